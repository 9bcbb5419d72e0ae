/*
 * Holds one rx template: its name and URL, offset coordinates, two sign-area markers, a type
 * marker, a disabled flag and a sysSource. The accessors pass values straight through with no
 * checks. The offset fields are Strings, the same type as in SoRxSignTaskPO, so values can be
 * copied into a sign task without any conversion.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoRxTemplatePO extends BasePO {

    /**
     * Nullable Integer flag that accepts any int; compare it against the expected value instead of
     * unboxing it while it is unset.
     */
    private Integer isDisabled;
    private String offsetX;
    private String offsetY;
    /**
     * The two sign-area markers are independent Strings, and nothing here requires both or checks
     * that they differ.
     */
    private String signAreaMarker1;
    private String signAreaMarker2;
    private String sysSource;
    private String templateName;
    private String templateUrl;
    private String typeMarker;

    public Integer getIsDisabled() {
        return isDisabled;
    }

    public void setIsDisabled(Integer isDisabled) {
        this.isDisabled = isDisabled;
    }

    public String getOffsetX() {
        return offsetX;
    }

    /**
     * Stores the offset text unparsed, so a malformed number only fails later, wherever it is
     * parsed.
     */
    public void setOffsetX(String offsetX) {
        this.offsetX = offsetX;
    }

    public String getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(String offsetY) {
        this.offsetY = offsetY;
    }

    public String getSignAreaMarker1() {
        return signAreaMarker1;
    }

    public void setSignAreaMarker1(String signAreaMarker1) {
        this.signAreaMarker1 = signAreaMarker1;
    }

    public String getSignAreaMarker2() {
        return signAreaMarker2;
    }

    public void setSignAreaMarker2(String signAreaMarker2) {
        this.signAreaMarker2 = signAreaMarker2;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getTypeMarker() {
        return typeMarker;
    }

    public void setTypeMarker(String typeMarker) {
        this.typeMarker = typeMarker;
    }

}
