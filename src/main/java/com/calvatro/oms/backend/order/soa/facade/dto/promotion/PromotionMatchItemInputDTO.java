/*
 * Wraps a list of PromotionOrderDTO entries for promotion matching, with a Swagger description on
 * the field; the list is stored and returned by reference.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class PromotionMatchItemInputDTO {

    @ApiModelProperty(value ="促销匹配订单集合" )
    private List<PromotionOrderDTO> promOrderDTOs;

    public List<PromotionOrderDTO> getPromOrderDTOs() {
        return promOrderDTOs;
    }

    public void setPromOrderDTOs(List<PromotionOrderDTO> promOrderDTOs) {
        this.promOrderDTOs = promOrderDTOs;
    }
}
