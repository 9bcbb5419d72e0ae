/*
 * Describes one selectable group inside a combined product: its ID, its name, the required number
 * of picks, whether one item may be picked more than once, and the MpCombineOutVO candidates. It
 * is the outer level of the nesting, which continues through MpCombineOutVO to add-on groups and
 * add-ons. Nothing here checks selectNum against the size of mpCombineList.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.product;

import com.calvatro.soa.annotation.ApiModel;
import com.calvatro.soa.annotation.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel(desc = "MpCombineGroupOutVO")
@io.swagger.annotations.ApiModel
public class MpCombineGroupOutVO implements Serializable {

    /**
     * 组合商品分组主键ID
     */
    @ApiModelProperty(desc = "组合商品分组主键ID")
    @io.swagger.annotations.ApiModelProperty(value = "组合商品分组主键ID")
    private Long id;

    /**
     * 分组名称
     */
    @ApiModelProperty(desc = "分组名称")
    @io.swagger.annotations.ApiModelProperty(value = "分组名称")
    private String groupName;

    /**
     * 必选数量
     */
    @ApiModelProperty(desc = "必选数量")
    @io.swagger.annotations.ApiModelProperty(value = "必选数量")
    private Integer selectNum;

    /**
     * 是否允许选择同一商品：0不允许1允许
     */
    @ApiModelProperty(desc = "是否允许选择同一商品：0不允许1允许")
    @io.swagger.annotations.ApiModelProperty(value = "是否允许选择同一商品：0不允许1允许")
    private Integer isRepeatSame;

    /**
     * 子品列表
     */
    @ApiModelProperty(desc = "子品列表")
    @io.swagger.annotations.ApiModelProperty(value = "子品列表")
    private List<MpCombineOutVO> mpCombineList;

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

    /**
     * isRepeatSame is an Integer flag, where 0 forbids and 1 allows a repeat, as its description
     * says. With selectNum 2 and a value of 0, the same sub-product cannot fill both picks. The
     * field can be null, and unboxing null into int throws NullPointerException.
     */
    public Integer getIsRepeatSame() {
        return isRepeatSame;
    }

    public void setIsRepeatSame(Integer isRepeatSame) {
        this.isRepeatSame = isRepeatSame;
    }

    public List<MpCombineOutVO> getMpCombineList() {
        return mpCombineList;
    }

    public void setMpCombineList(List<MpCombineOutVO> mpCombineList) {
        this.mpCombineList = mpCombineList;
    }
}
