/*
 * Serializable name/value pair for one template parameter. The name is a String and the value a
 * WxTemplateParamValue, set through a constructor or setters, and toString prints both.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.message;

import java.io.Serializable;

public class WxTemplateParam implements Serializable {
    private static final long serialVersionUID = 8331060096799699681L;
    private String paramName;
    private WxTemplateParamValue paramValue;

    public WxTemplateParam() {
    }

    /**
     * Sets only the name, so paramValue stays null until setParamValue is called.
     */
    public WxTemplateParam(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public WxTemplateParamValue getParamValue() {
        return paramValue;
    }

    public void setParamValue(WxTemplateParamValue paramValue) {
        this.paramValue = paramValue;
    }

    @Override
    public String toString() {
        // The concatenation calls paramValue's own toString, or prints "null" when no value has
        // been set.
        return "WxTemplateParam [paramName="
                + paramName
                + ", paramValue="
                + paramValue
                + "]";
    }
}
