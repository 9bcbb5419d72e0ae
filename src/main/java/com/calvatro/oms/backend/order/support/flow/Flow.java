package com.calvatro.oms.backend.order.support.flow;

import com.calvatro.util.flow.IFlow;

/**
 * The order module's fixed flows; the order-type flows are {@link SoFlow}s named by so_type. Each has a
 * definition in resources/flow.
 */
public enum Flow implements IFlow {
    /**
     * Renaming a constant needs its definition in resources/flow renamed too.
     */
    CREATE_SO, CREATE_SO_SUCCESS, CREATE_SO_FAILURE, CHANNEL_SO, SO_CANCEL, SO_RETURN, PRE_SO_RETURN
}
