// Stand-in for the flow engine's node identity: a node bean is found by this name.
package com.calvatro.util.flow;

public interface IFlowNode {
    String name();
}
