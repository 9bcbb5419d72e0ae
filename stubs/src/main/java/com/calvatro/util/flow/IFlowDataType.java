// Stand-in for the flow engine's data type key: names the IFlowData bean that loads a context's data.
package com.calvatro.util.flow;

public interface IFlowDataType {
    String name();
}
