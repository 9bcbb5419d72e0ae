/*
 * Carries a list of PromotionOrderDTO entries for the matching result; it has the same shape as
 * the input wrapper but is marked @ApiModel for Swagger, and it keeps the list by reference.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel
public class PromotionMatchItemOutputDTO {

    @ApiModelProperty(value ="促销匹配订单集合" )
    private List<PromotionOrderDTO> promOrderDTOs;

    public List<PromotionOrderDTO> getPromOrderDTOs() {
        return promOrderDTOs;
    }

    public void setPromOrderDTOs(List<PromotionOrderDTO> promOrderDTOs) {
        this.promOrderDTOs = promOrderDTOs;
    }
}
