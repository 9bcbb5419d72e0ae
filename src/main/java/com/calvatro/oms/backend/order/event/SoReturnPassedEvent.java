package com.calvatro.oms.backend.order.event;

import java.util.Map;

import org.springframework.context.ApplicationEvent;

/**
 * A return passed audit (type 0, source SoReturnPO) or goods check (type 1, source SoReturnDTO).
 */
public class SoReturnPassedEvent extends ApplicationEvent {

    /**
     * type decides the class of getSource(). Check it before casting.
     */
    private final int type;
    /**
     * Optional: null unless withData was called. withData returns this, so it can be chained.
     */
    private Map<String, Object> data;

    public SoReturnPassedEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public SoReturnPassedEvent withData(Map<String, Object> data) {
        this.data = data;
        return this;
    }

    public int getType() {
        return type;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
