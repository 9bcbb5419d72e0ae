/*
 * Gathers order, package, item, city, authorization and delivery-rule data into one mutable
 * holder. Every field starts null and is filled through setters, so code that reads the context
 * depends on its builder having set the fields it uses. Collections and response objects are
 * stored by reference, so later changes made through them are visible to every holder of the
 * context.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.project.base.IEntity;
import java.util.List;
import java.util.Map;
import ody.soa.merchant.response.MerchantDeliveryRuleResponse;
import ody.soa.odts.response.AuthQueryAuthConfigListResponse;

public class SendLogisticsOrderContext implements IEntity {
    private SoVO so;
    private PreSoPO preSoPO;
    private List<SoPackageItemVO> soPackageItemVoList;
    private SoPackageVO packageVO;
    private String citycode;
    /**
     * Keys are plain strings, and the map is neither copied nor wrapped. A lookup for an absent
     * key returns null, and the map itself is null until setAuthDtoMap is called.
     */
    private Map<String,AuthQueryAuthConfigListResponse> authDtoMap;
    private MerchantDeliveryRuleResponse deliveryRuleResponse;
    /**
     * Both this field and sort are Integer rather than int, so an unset value reads as null and
     * unboxing it throws NullPointerException.
     */
    private Integer deliveryServiceCode;
    private Integer sort;

    public SoVO getSo() {
        return so;
    }

    public void setSo(SoVO so) {
        this.so = so;
    }

    public PreSoPO getPreSoPO() {
        return preSoPO;
    }

    public void setPreSoPO(PreSoPO preSoPO) {
        this.preSoPO = preSoPO;
    }

    public List<SoPackageItemVO> getSoPackageItemVoList() {
        return soPackageItemVoList;
    }

    public void setSoPackageItemVoList(List<SoPackageItemVO> soPackageItemVoList) {
        this.soPackageItemVoList = soPackageItemVoList;
    }

    public SoPackageVO getPackageVO() {
        return packageVO;
    }

    public void setPackageVO(SoPackageVO packageVO) {
        this.packageVO = packageVO;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public Map<String,AuthQueryAuthConfigListResponse> getAuthDtoMap() {
        return authDtoMap;
    }

    public void setAuthDtoMap(Map<String,AuthQueryAuthConfigListResponse> authDtoMap) {
        this.authDtoMap = authDtoMap;
    }

    public MerchantDeliveryRuleResponse getDeliveryRuleResponse() {
        return deliveryRuleResponse;
    }

    public void setDeliveryRuleResponse(MerchantDeliveryRuleResponse deliveryRuleResponse) {
        this.deliveryRuleResponse = deliveryRuleResponse;
    }

    public Integer getDeliveryServiceCode() {
        return deliveryServiceCode;
    }

    public void setDeliveryServiceCode(Integer deliveryServiceCode) {
        this.deliveryServiceCode = deliveryServiceCode;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
