// Stand-in for the flow engine's data provider: loads the data of one type for a running flow.
package com.calvatro.util.flow.data;

import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowDataType;

public interface IFlowData<T> {
    T getData(FlowContext ctx);

    IFlowDataType getType();
}
