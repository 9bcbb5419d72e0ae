/*
 * Request to sign a prescription image: it names the pharmacist, the prescription image file and a
 * separate signature image file, and gives where and how large to place the signature. Unlike the
 * PDF variant, position and size are required, an optional watermark text can be added, and there
 * is no requestId field.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@ApiModel(value = "PrescriptionPicApproveReq", description = "处方图片加签")
public class PrescriptionPicApproveReq {
    /**
     * The identity fields carry the same names and limits as in PrescriptionPdfApproveReq and
     * PharmacistSignQrUrlCreateReq.
     */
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

    @ApiModelProperty(value = "处方单图片的fileId", example = "YwYhQ4Rf5bcAAAAAAAAAABAAT2cpAQFr", required = true)
    @NotBlank
    @Size(min = 1, max = 100)
    private String picFileId;

    /**
     * A second file ID, this one for the signature image itself, distinct from picFileId, which
     * points at the prescription.
     */
    @ApiModelProperty(value = "药师签名图片的AFTS的fileId", example = "pJeBSpPQLSsAAAAAAAAAABAAT2cpAQFr", required = true)
    @NotBlank
    @Size(min = 1, max = 100)
    private String signNameFileId;

    @ApiModelProperty(value = "签名加签位置X轴px", example = "100", required = true)
    @NotNull
    @Min(0)
    @Max(10000)
    private Long signNameX;

    @ApiModelProperty(value = "签名加签位置Y轴px", example = "100", required = true)
    @NotNull
    @Min(0)
    @Max(10000)
    private Long signNameY;

    /**
     * A single scale value in 1..100 stands for the signature size; 0, 101 or null each fail.
     */
    @ApiModelProperty(value = "签名图比例(1-100]px", example = "5", required = true)
    @NotNull
    @Min(1)
    @Max(100)
    private Long signNameSize;

    @ApiModelProperty(value = "图片水印文本", example = "已使用", required = false)
    @Size(min = 1, max = 50)
    private String signMarkText;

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

    public String getPicFileId() {
        return picFileId;
    }

    public void setPicFileId(String picFileId) {
        this.picFileId = picFileId;
    }

    public String getSignNameFileId() {
        return signNameFileId;
    }

    public void setSignNameFileId(String signNameFileId) {
        this.signNameFileId = signNameFileId;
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

    public Long getSignNameSize() {
        return signNameSize;
    }

    public void setSignNameSize(Long signNameSize) {
        this.signNameSize = signNameSize;
    }

    public String getSignMarkText() {
        return signMarkText;
    }

    public void setSignMarkText(String signMarkText) {
        this.signMarkText = signMarkText;
    }
}
