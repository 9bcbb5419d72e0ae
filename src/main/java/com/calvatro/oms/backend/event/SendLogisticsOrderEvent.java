package com.calvatro.oms.backend.event;

import org.springframework.context.ApplicationEvent;

/** Asks for a rider (logistics) order to be sent for an order. */
public class SendLogisticsOrderEvent extends ApplicationEvent {

    public SendLogisticsOrderEvent(String orderCode) {
        // The order code is stored as the event source, so getOrderCode can cast it back to
        // String.
        super(orderCode);
    }

    public String getOrderCode() {
        return (String) getSource();
    }
}
