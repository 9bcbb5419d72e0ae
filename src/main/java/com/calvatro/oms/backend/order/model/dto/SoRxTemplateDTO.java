/*
 * Carries one template record: an id, a name, templateUrl text, a source label, three marker
 * strings, an x/y offset pair and an isDisabled flag. Setters store each value unchanged, with no
 * parsing or checks, so any field may be null.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoRxTemplateDTO implements IEntity {
    private String templateName;
    private Long id;
    private String templateUrl;
    private String sysSource;
    private String typeMarker;
    /**
     * The two sign-area markers are independent fields. Nothing here requires both to be set or
     * requires them to differ.
     */
    private String signAreaMarker1;
    private String signAreaMarker2;
    /**
     * The offsets are kept as text, so any numeric parsing happens in the code that reads them.
     * Non-numeric text only fails there.
     */
    private String offsetX;
    private String offsetY;
    /**
     * isDisabled has the same name and type as in SoRxTemplateStatusSaveDTO, so a value can be
     * copied straight across.
     */
    private Integer isDisabled;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getTypeMarker() {
        return typeMarker;
    }

    public void setTypeMarker(String typeMarker) {
        this.typeMarker = typeMarker;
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

    public String getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(String offsetX) {
        this.offsetX = offsetX;
    }

    public String getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(String offsetY) {
        this.offsetY = offsetY;
    }

    public Integer getIsDisabled() {
        return isDisabled;
    }

    public void setIsDisabled(Integer isDisabled) {
        this.isDisabled = isDisabled;
    }
}
