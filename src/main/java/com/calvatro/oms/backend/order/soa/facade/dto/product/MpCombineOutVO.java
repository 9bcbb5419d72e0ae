/*
 * Describes one candidate sub-product inside a combine group: which product, how many units, an
 * added price, its sort position, its name, and its own add-on groups. Each instance sits in
 * MpCombineGroupOutVO.mpCombineList and points back to that group through combineGroupId. Its
 * mpChargingGroupList opens the next level, the add-on groups. The fields are plain data annotated
 * twice, once for each documentation framework.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.product;

import com.calvatro.soa.annotation.ApiModel;
import com.calvatro.soa.annotation.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@ApiModel(desc = "MpCombineOutVO")
@io.swagger.annotations.ApiModel
public class MpCombineOutVO implements Serializable {


    /**
     * 组合商品主键ID
     */
    @ApiModelProperty(desc = "组合商品主键ID")
    @io.swagger.annotations.ApiModelProperty(value = "组合商品主键ID")
    private Long id;

    /**
     * 组合商品分组ID
     */
    @ApiModelProperty(desc = "组合商品分组ID")
    @io.swagger.annotations.ApiModelProperty(value = "组合商品分组ID")
    private Long combineGroupId;

    /**
     * 子商品ID
     */
    @ApiModelProperty(desc = "子商品ID")
    @io.swagger.annotations.ApiModelProperty(value = "子商品ID")
    private Long subMpId;

    /**
     * 子商品数量
     */
    @ApiModelProperty(desc = "子商品数量")
    @io.swagger.annotations.ApiModelProperty(value = "子商品数量")
    private Integer subNum;

    /**
     * 子商品加价
     */
    @ApiModelProperty(desc = "子商品加价")
    @io.swagger.annotations.ApiModelProperty(value = "子商品加价")
    private BigDecimal subAddPrice;

    /**
     * 顺序编号
     */
    @ApiModelProperty(desc = "顺序编号")
    @io.swagger.annotations.ApiModelProperty(value = "顺序编号")
    private Integer orderNum;

    /**
     * 子商品名称
     */
    @ApiModelProperty(desc = "子商品名称")
    @io.swagger.annotations.ApiModelProperty(value = "子商品名称")
    private String chineseName;

    /**
     * 加料分组列表
     */
    @ApiModelProperty(desc = "加料分组列表")
    @io.swagger.annotations.ApiModelProperty(value = "加料分组列表")
    private List<MpChargingGroupOutVO> mpChargingGroupList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * combineGroupId duplicates the parent group's id. Once the lists are flattened, it is the
     * only link back to the group.
     */
    public Long getCombineGroupId() {
        return combineGroupId;
    }

    public void setCombineGroupId(Long combineGroupId) {
        this.combineGroupId = combineGroupId;
    }

    public Long getSubMpId() {
        return subMpId;
    }

    public void setSubMpId(Long subMpId) {
        this.subMpId = subMpId;
    }

    /**
     * The class never combines subNum with subAddPrice. Given subNum 2 and subAddPrice 3.00, a
     * consumer must decide for itself whether the extra charge is 3.00 or 6.00.
     */
    public Integer getSubNum() {
        return subNum;
    }

    public void setSubNum(Integer subNum) {
        this.subNum = subNum;
    }

    public BigDecimal getSubAddPrice() {
        return subAddPrice;
    }

    public void setSubAddPrice(BigDecimal subAddPrice) {
        this.subAddPrice = subAddPrice;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public List<MpChargingGroupOutVO> getMpChargingGroupList() {
        return mpChargingGroupList;
    }

    /**
     * The list reference is stored as passed. A null list and an empty list may both mean no
     * add-on groups, but only the empty one can be iterated without a null check.
     */
    public void setMpChargingGroupList(List<MpChargingGroupOutVO> mpChargingGroupList) {
        this.mpChargingGroupList = mpChargingGroupList;
    }
}
