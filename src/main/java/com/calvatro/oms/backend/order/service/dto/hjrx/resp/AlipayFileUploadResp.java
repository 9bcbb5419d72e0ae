/*
 * Holds the reply to a file upload: the file id used by later calls, an optional external video
 * id, and a file type that the caller sets, which isPdf checks.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.resp;

import cn.hutool.core.util.StrUtil;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value="AlipayFileUploadResp", description="图片上传返回值")
public class AlipayFileUploadResp {

    /**
     * 文件id
     */
    @ApiModelProperty(value = "文件id，用于提供后后续业务调用使用", example = "A*6XqwQKpS1t0AAAAAAAAAAAAADi92AA")
    private String file_id;

    @ApiModelProperty(value = "视频资源id，同步外部渠道后，外部渠道返回的id。目前支持同步优酷场景，返回优酷视频id，用于支付宝客户端播放视频使用", example = "XNTk0NjE5NjI4OA==")
    private String extern_id;

    /**
     * 文件类型
     */
    private String fileType;

    /**
     * 是否为pdf
     */
    public boolean isPdf(){
        // Matches "pdf" ignoring case, so "PDF" gives true. A null or any other fileType gives
        // false, and since fileType changes only through its setter, isPdf stays false until that
        // setter is called.
        return StrUtil.equalsAnyIgnoreCase(this.fileType, new CharSequence[]{"pdf"});
    }


    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getExtern_id() {
        return extern_id;
    }

    public void setExtern_id(String extern_id) {
        this.extern_id = extern_id;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
