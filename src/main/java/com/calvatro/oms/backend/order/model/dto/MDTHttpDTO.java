/*
 * Groups a business type, a list of orders each identified by order code and channel code, a
 * separate order-codes string and two status integers. The nested Order class is Serializable, so
 * the list elements can be serialized along with the outer object; the getter returns the stored
 * list itself.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.io.Serializable;
import java.util.List;

public class MDTHttpDTO implements IEntity {
    private Integer bizType;
    private List<Order> orders;
    /**
     * orderCodes is a single String kept apart from orders; it is neither derived from nor parsed
     * into the list, so the two can differ.
     */
    private String orderCodes;
    private Integer erpStatus;
    private Integer mdtStatus;

    public Integer getBizType() {
        return bizType;
    }

    public void setBizType(Integer bizType) {
        this.bizType = bizType;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public String getOrderCodes() {
        return orderCodes;
    }

    public void setOrderCodes(String orderCodes) {
        this.orderCodes = orderCodes;
    }

    public Integer getErpStatus() {
        return erpStatus;
    }

    public void setErpStatus(Integer erpStatus) {
        this.erpStatus = erpStatus;
    }

    public Integer getMdtStatus() {
        return mdtStatus;
    }

    public void setMdtStatus(Integer mdtStatus) {
        this.mdtStatus = mdtStatus;
    }

    /**
     * Order is a static nested class, so instances are created without an enclosing MDTHttpDTO and
     * then added to the orders list.
     */
    public static class Order implements Serializable {
        private String orderCode;
        private String channelCode;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }
    }
}
