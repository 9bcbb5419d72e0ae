package com.calvatro.oms.backend.order.support.flow;

/**
 * Keys of the flow managers in FlowManagerHolder: ANT for the ANTS_CHANNELS, DEFAULT for every other channel.
 */
public enum FlowManagerEnum {
    /**
     * These names double as the manager names given to FlowManager in FlowConfiguration.
     */
    DEFAULT, ANT
}
