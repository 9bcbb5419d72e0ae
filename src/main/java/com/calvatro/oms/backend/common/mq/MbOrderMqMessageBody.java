/*
 * Serializable MQ message body about an order's status: internal and outside order codes, a
 * numeric order status, a channel code and a request time. The request time is a plain string, so
 * its format is whatever the sender wrote. orderStatus is a boxed Integer that may be null and
 * needs a check before unboxing.
 */
package com.calvatro.oms.backend.common.mq;

import java.io.Serializable;

public class MbOrderMqMessageBody implements Serializable {
    private String orderCode;
    private Integer orderStatus;
    private String channelCode;
    private String requestTime;
    private String outOrderCode;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }
}
