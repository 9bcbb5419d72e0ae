// Stand-in for the flow engine's flow identity: a flow is known by its name.
package com.calvatro.util.flow;

public interface IFlow {
    String name();
}
