/*
 * A persistent log record extending BasePO for one callback exchange. It keeps the request and
 * response messages as text, plus a numeric result code, a server path and a business code, all
 * with plain accessors and no checks.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class DdjkCallbackLogPo extends BasePO {

    private String businessCode;
    private String repMsg;
    private String reqMsg;
    /**
     * Boxed Integer, so a missing result code is null rather than 0.
     */
    private Integer resCode;
    private String serverPath;

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getRepMsg() {
        return repMsg;
    }

    public void setRepMsg(String repMsg) {
        this.repMsg = repMsg;
    }

    public String getReqMsg() {
        return reqMsg;
    }

    public void setReqMsg(String reqMsg) {
        this.reqMsg = reqMsg;
    }

    public Integer getResCode() {
        return resCode;
    }

    public void setResCode(Integer resCode) {
        this.resCode = resCode;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

}
