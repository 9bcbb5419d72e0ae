/*
 * Query for a signing result, keyed by the earlier request's ID, the signing flow ID and a query
 * type.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

@ApiModel(value = "PharmacistSignQueryReq", description = "查询签约结果")
public class PharmacistSignQueryReq {
    /**
     * Of the request types here, only PharmacistSignQrUrlCreateReq and PrescriptionPdfApproveReq
     * carry a requestId that can be passed back in this field.
     */
    @NotBlank(message = "历史请求唯一标识不能为空")
    @ApiModelProperty(value = "历史请求唯一标识（取原先调用接口的requestId：1、创建二维码；2、处方PDF加签）", example = "DFdsfSPasdOfgHfgUYFGEI", required = true)
    private String historyRequestId;

    @NotBlank(message = "签署合同ID不能为空")
    @ApiModelProperty(value = "签署合同ID", example = "greiuhofwopsdflk", required = true)
    private String signFlowId;

    /**
     * Checked only as non-blank text; this class enforces no list of allowed types.
     */
    @NotBlank(message = "查询类型不能为空")
    @ApiModelProperty(value = "查询类型", example = "OPEN_API_PRESCRIPTION_SIGN", required = true)
    private String type;

    public String getHistoryRequestId() {
        return historyRequestId;
    }

    public void setHistoryRequestId(String historyRequestId) {
        this.historyRequestId = historyRequestId;
    }

    public String getSignFlowId() {
        return signFlowId;
    }

    public void setSignFlowId(String signFlowId) {
        this.signFlowId = signFlowId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
