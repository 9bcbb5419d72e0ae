/*
 * Holds one tracking entry for a return parcel as four Strings: time, ftime, context and location.
 * Each accessor passes its value through unchanged, so no time parsing happens here.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class ReturnExpressPackageVo extends BaseVO {
    /**
     * time and ftime are both text; nothing here converts or compares them.
     */
    private String time;
    private String ftime;
    private String context;
    private String location;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFtime() {
        return ftime;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
