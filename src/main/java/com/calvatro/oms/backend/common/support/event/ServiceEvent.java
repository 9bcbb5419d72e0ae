package com.calvatro.oms.backend.common.support.event;

import org.springframework.context.ApplicationEvent;

/** A service-level change of an entity (source), named by action. */
public class ServiceEvent extends ApplicationEvent {

    private final String action;

    /**
     * action is fixed at construction. The source is held exactly as given.
     */
    public ServiceEvent(Object source, String action) {
        super(source);
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
