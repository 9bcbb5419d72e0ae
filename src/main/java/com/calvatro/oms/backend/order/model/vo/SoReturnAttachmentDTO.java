/*
 * Holds a single path string for a return attachment, set and read as given with no format check.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoReturnAttachmentDTO extends BaseVO {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
