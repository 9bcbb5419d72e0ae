/*
 * Carries the reply to creating a pharmacist signing QR code: the id of the signing flow and the
 * link the QR code opens, each with a plain getter and setter.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.resp;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value="PharmacistSignQrUrlCreateResp", description="创建药师入驻签约二维码")
public class PharmacistSignQrUrlCreateResp implements Serializable {

    /**
     * Both fields are marked not required and start as null, so callers should expect either one
     * to be missing.
     */
    @ApiModelProperty(value = "签署合同ID", required = false, example = "32sdkljhfsdklfad")
    private String sign_flow_id;

    @ApiModelProperty(value = "二维码链接", required = false, example = "http://renderdev.alipay.net/p/yuyan/180020010001199440-dev-sprint_antlaw-h5_S09001672497_20230815/caSign.html?type=1&sign=l+4UEbsItEx8tVIg1")
    private String qr_url;

    public String getSign_flow_id() {
        return sign_flow_id;
    }

    public void setSign_flow_id(String sign_flow_id) {
        this.sign_flow_id = sign_flow_id;
    }

    public String getQr_url() {
        return qr_url;
    }

    public void setQr_url(String qr_url) {
        this.qr_url = qr_url;
    }
}
