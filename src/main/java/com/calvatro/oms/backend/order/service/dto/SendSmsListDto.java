/*
 * Serializable holder of a template tag, a list of mobile numbers and a map of parameters. The
 * setters store whatever they are given, with no copy and no check.
 */
package com.calvatro.oms.backend.order.service.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SendSmsListDto implements Serializable {
    private String templateTag;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show through this
     * object.
     */
    private List<String> mobiles;
    /**
     * The values are typed Object, so any value stored here must itself be Serializable for the
     * whole object to serialize.
     */
    private Map<String, Object> paramsMap;

    public String getTemplateTag() {
        return templateTag;
    }

    public void setTemplateTag(String templateTag) {
        this.templateTag = templateTag;
    }

    public List<String> getMobiles() {
        return mobiles;
    }

    public void setMobiles(List<String> mobiles) {
        this.mobiles = mobiles;
    }

    public Map<String, Object> getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(Map<String, Object> paramsMap) {
        this.paramsMap = paramsMap;
    }
}
