package com.calvatro.oms.backend.order.support.flow;

import com.calvatro.util.flow.IFlowDataType;

/**
 * Data a flow node reads through ctx.getData; each type has one IFlowData bean in support.flow.data.
 */
public enum FlowDataEnum implements IFlowDataType {
    /**
     * Adding a type needs an IFlowData bean whose getType returns it.
     */
    so, soItem, soItemNonClosed, warehouseSoItem, soParent, soCreateParam, preSo, preSoItem, preSoReturn, preSoItemReturn,
    soReturn, soReturnItem
}
