/*
 * Serializable bean naming one points-mall order line: the product, its channel product, the
 * quantity bought and the activity rule that applies, exposed through plain accessors.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.social;

import java.io.Serializable;

public class PointMallProductOrderItemDTO implements Serializable {

    /**
     * Fixed serialization version. Changing it breaks deserialization of instances serialized
     * earlier.
     */
    private static final long serialVersionUID = -9186747983814599412L;

    /**
     * 积分商城商品ID
     */
    private Long mpId;//积分商城商品ID
    private Long vMpId;//积分商城渠道商品id
    
    /**
     * 购买数量
     */
    private Integer num;

    /**
     *积分商城活动规则id，当存在多个规则的时候区分
     */
    private Long ruleId;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }
}
