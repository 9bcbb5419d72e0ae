/*
 * Mutable BasePO subclass holding a createDate, a log string, an orderCode and a route, each
 * stored and returned as given.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class SycnCallBackLogPO extends BasePO {

    /**
     * createDate keeps the Date passed in, and the getter returns that same object, so changing a
     * returned Date changes this bean; nothing here fills it automatically.
     */
    private Date createDate;
    private String log;
    private String orderCode;
    private String route;

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

}
