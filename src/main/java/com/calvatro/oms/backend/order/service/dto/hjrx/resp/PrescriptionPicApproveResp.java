/*
 * Carries the result of signing a prescription image: the signed image's file id and its viewing
 * link, with plain getters and setters.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.resp;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value="PrescriptionPicApproveResp", description="处方图片加签")
public class PrescriptionPicApproveResp {

    /**
     * Both fields are marked not required and start as null, so a reply without a signed image
     * leaves them unset.
     */
    @ApiModelProperty(value = "加签完成的图片的AFTS的fileId", required = false, example = "sadffrgerdsf")
    private String signPicFileId;

    @ApiModelProperty(value = "加签完成的图片的访问链接", required = false, example = "https://mass.stable.alipay.net/healthstore/afts/img/Uj0CTKawFKMAAAAAAAAAABAAT2cpAQFr")
    private String signPicUrl;

    public String getSignPicFileId() {
        return signPicFileId;
    }

    public void setSignPicFileId(String signPicFileId) {
        this.signPicFileId = signPicFileId;
    }

    public String getSignPicUrl() {
        return signPicUrl;
    }

    public void setSignPicUrl(String signPicUrl) {
        this.signPicUrl = signPicUrl;
    }
}
