/*
 * Describes one add-on entry: the raw-material product it draws on, the store, its display names,
 * a consumption amount with its measurement unit, and a sort number. The raw-material product is
 * identified by both merchantProductId and merchantMpId. It is the innermost level of the
 * combine-product nesting and is reached through MpChargingGroupOutVO.mpChargingList. The fields
 * hold values only. Nothing here checks that chargingGroupId matches the enclosing group or that
 * orderNum values differ.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.product;

import com.calvatro.soa.annotation.ApiModel;
import com.calvatro.soa.annotation.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;

@ApiModel(desc = "MpChargingOutVO")
@io.swagger.annotations.ApiModel
public class MpChargingOutVO implements Serializable {

    /**
     * 加料主键ID
     */
    @ApiModelProperty(desc = "加料主键ID")
    @io.swagger.annotations.ApiModelProperty(value = "加料主键ID")
    private Long id;

    /**
     * 加料分组ID
     */
    @ApiModelProperty(desc = "加料分组ID")
    @io.swagger.annotations.ApiModelProperty(value = "加料分组ID")
    private Long chargingGroupId;

    /**
     * 关联原料商品ID
     */
    @ApiModelProperty(desc = "关联原料商品ID")
    @io.swagger.annotations.ApiModelProperty(value = "关联原料商品ID")
    private Long merchantProductId;

    /**
     * 关联原料商品的商家商品ID
     */
    @ApiModelProperty(desc = "关联原料商品的商家商品ID")
    @io.swagger.annotations.ApiModelProperty(value = "关联原料商品的商家商品ID")
    private Long merchantMpId;

    /**
     * 店铺ID
     */
    @ApiModelProperty(desc = "店铺ID")
    @io.swagger.annotations.ApiModelProperty(value = "店铺ID")
    private Long storeId;

    /**
     * 关联原料商品名称
     */
    @ApiModelProperty(desc = "关联原料商品名称")
    @io.swagger.annotations.ApiModelProperty(value = "关联原料商品名称")
    private String chineseName;

    /**
     * 加料名称
     */
    @ApiModelProperty(desc = "加料名称")
    @io.swagger.annotations.ApiModelProperty(value = "加料名称")
    private String chargingName;

    /**
     * 消耗量值
     */
    @ApiModelProperty(desc = "消耗量值")
    @io.swagger.annotations.ApiModelProperty(value = "消耗量值")
    private BigDecimal wastageNum;

    /**
     * 顺序编号
     */
    @ApiModelProperty(desc = "顺序编号")
    @io.swagger.annotations.ApiModelProperty(value = "顺序编号")
    private Integer orderNum;

    /**
     * 消耗量计量单位信息
     */
    @ApiModelProperty(desc = "消耗量计量单位信息")
    @io.swagger.annotations.ApiModelProperty(value = "消耗量计量单位信息")
    private MeasurementUnitOutVO measurementUnitOutVO;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * chargingGroupId repeats the owning group's ID, so an entry can still be tied to its group
     * after the lists are flattened. The two values match only if whoever fills them keeps them in
     * step.
     */
    public Long getChargingGroupId() {
        return chargingGroupId;
    }

    public void setChargingGroupId(Long chargingGroupId) {
        this.chargingGroupId = chargingGroupId;
    }

    /**
     * merchantProductId and merchantMpId are separate IDs, and neither setter fills the other. Set
     * whichever field the consumer reads, or both.
     */
    public Long getMerchantProductId() {
        return merchantProductId;
    }

    public void setMerchantProductId(Long merchantProductId) {
        this.merchantProductId = merchantProductId;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getChargingName() {
        return chargingName;
    }

    public void setChargingName(String chargingName) {
        this.chargingName = chargingName;
    }

    /**
     * wastageNum is read together with measurementUnitOutVO, because the number alone carries no
     * unit. The same 0.5 means a different quantity under a different unit.
     */
    public BigDecimal getWastageNum() {
        return wastageNum;
    }

    public void setWastageNum(BigDecimal wastageNum) {
        this.wastageNum = wastageNum;
    }

    /**
     * orderNum only stores a position. Sorting by it is left to callers, and null or repeated
     * values are not rejected.
     */
    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public MeasurementUnitOutVO getMeasurementUnitOutVO() {
        return measurementUnitOutVO;
    }

    public void setMeasurementUnitOutVO(MeasurementUnitOutVO measurementUnitOutVO) {
        this.measurementUnitOutVO = measurementUnitOutVO;
    }

    public Long getMerchantMpId() {
        return merchantMpId;
    }

    public void setMerchantMpId(Long merchantMpId) {
        this.merchantMpId = merchantMpId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }
}
