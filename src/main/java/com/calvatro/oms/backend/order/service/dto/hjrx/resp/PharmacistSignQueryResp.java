/*
 * Carries the result of a signing query: the signing status, file ids for the signature image and
 * the signed PDF, and a link to that PDF. Every field is a plain string with a getter and setter.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.resp;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value="PharmacistSignQueryResp", description="查询签约结果")
public class PharmacistSignQueryResp {

    /**
     * Status is a plain string, not an enum, so checks must compare against SIGNED, SIGNING or
     * REJECTED exactly. Per its description, the other three fields are filled only once the
     * status is SIGNED, so they stay null for the other two states.
     */
    @ApiModelProperty(value = "签署状态：SIGNED-签署完成，SIGNING-签署中，REJECTED-拒绝签署（SIGNED签署完成才会其他返回值）", example = "SIGNED")
    private String signStatus;

    @ApiModelProperty(value = "药师签名图片的AFTS的fileId（创建药师入驻二维码的时候才会有值）", example = "sdkfljherwhf")
    private String signNameFileId;

    @ApiModelProperty(value = "签署完成的PDF的AFTS的fileId", example = "efghjkksadf")
    private String signPdfFileId;

    @ApiModelProperty(value = "签署完成的PDF的访问链接", example = "https://img.88tph.com/87/c9/h8m8dbbfEeyEcQAWPgWqLw-0.jpg!/fw/700/watermark/url/L3BhdGgvbG9nby5wbmc/align/center/repeat/true")
    private String signPdfUrl;

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getSignNameFileId() {
        return signNameFileId;
    }

    public void setSignNameFileId(String signNameFileId) {
        this.signNameFileId = signNameFileId;
    }

    public String getSignPdfFileId() {
        return signPdfFileId;
    }

    public void setSignPdfFileId(String signPdfFileId) {
        this.signPdfFileId = signPdfFileId;
    }

    public String getSignPdfUrl() {
        return signPdfUrl;
    }

    public void setSignPdfUrl(String signPdfUrl) {
        this.signPdfUrl = signPdfUrl;
    }

}
