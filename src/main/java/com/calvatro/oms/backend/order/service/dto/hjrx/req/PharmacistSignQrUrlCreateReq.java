/*
 * Request to create a QR code for a pharmacist's sign-up signing, giving the pharmacist code, name
 * and ID card number plus a caller-chosen request ID that is kept for later result lookup.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Size;

@ApiModel(value = "PharmacistSignQrUrlCreateReq", description = "创建药师入驻签约二维码")
public class PharmacistSignQrUrlCreateReq {
    @ApiModelProperty(value = "药师UID", example = "pharmacist_34543789", required = true)
    @NotBlank
    @Size(min = 1, max = 100)
    private String pharmacistCode;

    @ApiModelProperty(value = "药师姓名", example = "张三", required = true)
    @NotBlank
    @Size(min = 1, max = 50)
    private String name;

    /**
     * Only length is checked; no ID number format rule applies.
     */
    @ApiModelProperty(value = "身份证号", example = "157946193810295395", required = true)
    @NotBlank
    @Size(min = 1, max = 50)
    private String idCardNo;

    /**
     * This value is later passed back as historyRequestId in PharmacistSignQueryReq.
     */
    @ApiModelProperty(value = "请求唯一标识（与后续的结果消费和主动查询对应，需要存储）", example = "DFdsfSPasdOfgHfgUYFGEI", required = true)
    @NotBlank
    @Size(min = 1, max = 100)
    private String requestId;

    public PharmacistSignQrUrlCreateReq() {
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

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
