/*
 * Request body carrying one file address to upload, which per its validation message is an image
 * or a PDF.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

@ApiModel(value = "AlipayFileUploadReq", description = "图片上传")
public class AlipayFileUploadReq {
    @NotBlank(message = "图片或者pdf文件地址不能为空")
    @ApiModelProperty(value = "图片或者pdf文件地址", required = true)
    private String fileUrl;

    public AlipayFileUploadReq() {

    }

    public AlipayFileUploadReq(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
