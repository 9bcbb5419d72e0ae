/*
 * Returns the signing flow id from signing a prescription PDF; Lombok @Data generates its
 * accessors, equals, hashCode and toString, and Swagger lists it as ContractSignDTO.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.resp;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel(value="ContractSignDTO", description="处方PDF加签")
@Data
public class PrescriptionPdfApproveResp {

    @ApiModelProperty(value = "签署合同ID", required = false, example = "sdhgdgfjhewfrw")
    private String signFlowId;

}
