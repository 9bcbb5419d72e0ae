/*
 * Serializable entry of a tracking result, the element type of CallbackVO.LastResult's data list.
 * Every field, times included, is a String, so no date or code parsing happens here and unset
 * fields stay null. The four area fields and location sit alongside the context text; nothing ties
 * them together.
 */
package com.calvatro.oms.backend.common.model.vo.kd;

import java.io.Serializable;

public class ResultItem implements Serializable {
    /**
     * statusCode and status are separate fields, and nothing here keeps them consistent with each
     * other.
     */
    private String statusCode;
    private String context;
    /**
     * time and ftime are two separate strings; this class keeps both as received and converts
     * neither to a date.
     */
    private String time;
    private String areaCenter;
    private String areaCode;
    private String location;
    private String ftime;
    private String status;
    private String areaName;
    private String areaPinYin;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAreaCenter() {
        return areaCenter;
    }

    public void setAreaCenter(String areaCenter) {
        this.areaCenter = areaCenter;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFtime() {
        return ftime;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaPinYin() {
        return areaPinYin;
    }

    public void setAreaPinYin(String areaPinYin) {
        this.areaPinYin = areaPinYin;
    }
}
