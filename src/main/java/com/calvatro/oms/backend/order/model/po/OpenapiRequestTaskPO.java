/*
 * Holds a request description: url, method and parameters as text, an interface and system code,
 * the status and time of the last request, and an Integer upper limit; it extends BasePO.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class OpenapiRequestTaskPO extends BasePO {

    private String interfaceCode;
    /**
     * lastRequestStatus is a String and lastRequestTime a Date, set by separate calls, so one can
     * be updated without the other.
     */
    private String lastRequestStatus;
    private Date lastRequestTime;
    /**
     * requestMethod and url are plain Strings; nothing here checks the method name or that the url
     * parses.
     */
    private String requestMethod;
    private String requestParam;
    private String systemCode;
    /**
     * upperLimit reads as null until set, so comparing a count against it with unboxing throws
     * NullPointerException.
     */
    private Integer upperLimit;
    private String url;

    public String getInterfaceCode() {
        return interfaceCode;
    }

    public void setInterfaceCode(String interfaceCode) {
        this.interfaceCode = interfaceCode;
    }

    public String getLastRequestStatus() {
        return lastRequestStatus;
    }

    public void setLastRequestStatus(String lastRequestStatus) {
        this.lastRequestStatus = lastRequestStatus;
    }

    public Date getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(Date lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public Integer getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(Integer upperLimit) {
        this.upperLimit = upperLimit;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
