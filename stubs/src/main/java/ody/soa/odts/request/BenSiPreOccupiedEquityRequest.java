// Stand-in for the remote centre API type BenSiPreOccupiedEquityRequest (members its callers use).
package ody.soa.odts.request;

import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.odts.PopOrderService;
import ody.soa.odts.response.PopResponse;
import ody.soa.util.IBaseModel;

public class BenSiPreOccupiedEquityRequest implements SoaSdkRequest<PopOrderService, PopResponse>, IBaseModel<BenSiPreOccupiedEquityRequest> {
    private String cardNo;
    private String channelCode;
    private BigDecimal insuranceClaimsAmount;
    private String merchantOrderId;
    private List<JSONObject> merchantSkuList;
    private Integer orderType;
    private String planCode;
    private BigDecimal privilegeAmount;
    private String productCode;
    private Long serviceId;
    private String userCertNo;
    private String userPhone;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public BigDecimal getInsuranceClaimsAmount() {
        return insuranceClaimsAmount;
    }

    public void setInsuranceClaimsAmount(BigDecimal insuranceClaimsAmount) {
        this.insuranceClaimsAmount = insuranceClaimsAmount;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public List<JSONObject> getMerchantSkuList() {
        return merchantSkuList;
    }

    public void setMerchantSkuList(List<JSONObject> merchantSkuList) {
        this.merchantSkuList = merchantSkuList;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public BigDecimal getPrivilegeAmount() {
        return privilegeAmount;
    }

    public void setPrivilegeAmount(BigDecimal privilegeAmount) {
        this.privilegeAmount = privilegeAmount;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public Long getServiceId() {
        return serviceId;
    }

    public void setServiceId(Long serviceId) {
        this.serviceId = serviceId;
    }

    public String getUserCertNo() {
        return userCertNo;
    }

    public void setUserCertNo(String userCertNo) {
        this.userCertNo = userCertNo;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    @Override
    public String getClientMethod() {
        return "benSiPreOccupiedEquity";
    }
}
