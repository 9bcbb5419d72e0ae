/*
 * Describes one group of add-on options: its ID, its name, the number to select, and the
 * MpChargingOutVO entries it contains. Instances sit inside MpCombineOutVO.mpChargingGroupList, so
 * the nesting runs combine group, sub-product, add-on group, add-on. Each field carries both the
 * in-house soa annotation and Swagger's, so a new or renamed field needs both descriptions.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.product;

import com.calvatro.soa.annotation.ApiModel;
import com.calvatro.soa.annotation.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel(desc = "MpChargingGroupOutVO")
@io.swagger.annotations.ApiModel
public class MpChargingGroupOutVO implements Serializable {

    /**
     * 加料分组ID
     */
    @ApiModelProperty(desc = "加料分组ID")
    @io.swagger.annotations.ApiModelProperty(value = "加料分组ID")
    private Long id;

    /**
     * 分组名称
     */
    @ApiModelProperty(desc = "分组名称")
    @io.swagger.annotations.ApiModelProperty(value = "分组名称")
    private String groupName;

    /**
     * 选择数量
     */
    @ApiModelProperty(desc = "选择数量")
    @io.swagger.annotations.ApiModelProperty(value = "选择数量")
    private Integer selectNum;

    /**
     * 商品加料列表
     */
    @ApiModelProperty(desc = "商品加料列表")
    @io.swagger.annotations.ApiModelProperty(value = "商品加料列表")
    private List<MpChargingOutVO> mpChargingList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(Integer selectNum) {
        this.selectNum = selectNum;
    }

    public List<MpChargingOutVO> getMpChargingList() {
        return mpChargingList;
    }

    /**
     * The list reference is stored as given, so null stays null and the caller's later edits stay
     * visible.
     */
    public void setMpChargingList(List<MpChargingOutVO> mpChargingList) {
        this.mpChargingList = mpChargingList;
    }
}
