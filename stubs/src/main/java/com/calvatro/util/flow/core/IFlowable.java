// Stand-in for the flow engine's node contract: a Spring bean that runs one node with the node's configured data string.
package com.calvatro.util.flow.core;

import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;

public interface IFlowable {
    void onFlow(FlowContext ctx, String data) throws Exception;

    IFlowNode getNode();
}
