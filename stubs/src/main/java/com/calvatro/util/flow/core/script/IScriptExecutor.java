// Stand-in for the flow engine's node script executor (bean "scriptExecutor").
package com.calvatro.util.flow.core.script;

import com.calvatro.util.flow.FlowContext;

public interface IScriptExecutor {
    Object execute(String script, FlowContext ctx);
}
