/*
 * Pairs a line reference with an error message for an import, both held as plain mutable strings.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoImportErrorInfoVO extends BaseVO {
    /**
     * This is a String rather than a number, so sorting by it is lexical.
     */
    private String line;
    private String info;

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
