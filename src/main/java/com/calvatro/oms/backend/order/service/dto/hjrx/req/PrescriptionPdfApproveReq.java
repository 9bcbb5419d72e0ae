/*
 * Request to stamp a pharmacist's signature onto a prescription PDF that is referenced by file ID.
 * Identity and tracking fields are mandatory, while the signature position and size are optional
 * numbers that are range-checked only when present. The requestId is the value a later
 * PharmacistSignQueryReq passes back as historyRequestId.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Size;

/**
 * 处方PDF加签
 */
@ApiModel(value = "PrescriptionPdfApproveReq", description = "处方PDF加签")
public class PrescriptionPdfApproveReq {
    @ApiModelProperty(value = "请求唯一标识（与后续的结果消费和主动查询对应，需要存储）", example = "DFdsfSPasdOfgHfgUYFGEI", required = true)
    @NotBlank
    @Size(min = 1, max = 100)
    private String requestId;

    @ApiModelProperty(value = "药师UID", example = "pharmacist_34543789", required = true)
    @NotBlank
    @Size(min = 1, max = 100)
    private String pharmacistCode;

    @ApiModelProperty(value = "药师姓名", example = "张三", required = true)
    @NotBlank
    @Size(min = 1, max = 50)
    private String name;

    @ApiModelProperty(value = "身份证号", example = "157946193810295395", required = true)
    @NotBlank
    @Size(min = 1, max = 50)
    private String idCardNo;

    /**
     * The file ID is opaque here; only its length of 1 to 100 characters is checked.
     */
    @ApiModelProperty(value = "处方单PDF的fileId", example = "vnLDTLMb7IIAAAAAAAAAABAAT2cpAQFr", required = true)
    @NotBlank
    @Size(min = 1, max = 100)
    private String pdfFileId;

    @ApiModelProperty(value = "签名加签位置X轴px", example = "100", required = false)
    @Min(0)
    @Max(10000)
    private Long signNameX;

    @ApiModelProperty(value = "签名加签位置Y轴px", example = "100", required = false)
    @Min(0)
    @Max(10000)
    private Long signNameY;

    /**
     * Width and height are bounded separately to 1..100, unlike PrescriptionPicApproveReq, which
     * takes one size value; 0 fails here and null passes.
     */
    @ApiModelProperty(value = "签名图宽度px", example = "5", required = false)
    @Min(1)
    @Max(100)
    private Long signNameWidth;

    @ApiModelProperty(value = "签名图高度px", example = "5", required = false)
    @Min(1)
    @Max(100)
    private Long signNameHeight;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getPharmacistCode() {
        return pharmacistCode;
    }

    public void setPharmacistCode(String pharmacistCode) {
        this.pharmacistCode = pharmacistCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getPdfFileId() {
        return pdfFileId;
    }

    public void setPdfFileId(String pdfFileId) {
        this.pdfFileId = pdfFileId;
    }

    public Long getSignNameX() {
        return signNameX;
    }

    public void setSignNameX(Long signNameX) {
        this.signNameX = signNameX;
    }

    public Long getSignNameY() {
        return signNameY;
    }

    public void setSignNameY(Long signNameY) {
        this.signNameY = signNameY;
    }

    public Long getSignNameWidth() {
        return signNameWidth;
    }

    public void setSignNameWidth(Long signNameWidth) {
        this.signNameWidth = signNameWidth;
    }

    public Long getSignNameHeight() {
        return signNameHeight;
    }

    public void setSignNameHeight(Long signNameHeight) {
        this.signNameHeight = signNameHeight;
    }
}
