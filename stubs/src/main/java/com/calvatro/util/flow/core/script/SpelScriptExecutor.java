// Stand-in for the flow engine's script executor: scripts are Spring expressions; #ctx is the context, run data are
// #variables, #data['so'] is ctx.getData of that data type.
package com.calvatro.util.flow.core.script;

import com.calvatro.util.flow.FlowContext;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Component;

@Component("scriptExecutor")
public class SpelScriptExecutor implements IScriptExecutor {
    private final ExpressionParser parser = new SpelExpressionParser();

    @Override
    public Object execute(String script, FlowContext ctx) {
        StandardEvaluationContext ec = new StandardEvaluationContext(ctx);
        ec.setVariables(ctx.getRunData());
        ec.setVariable("ctx", ctx);
        ec.setVariable("data", new AbstractMap<String, Object>() {
            @Override
            public Object get(Object type) {
                return ctx.getData(() -> (String) type);
            }

            @Override
            public Set<Map.Entry<String, Object>> entrySet() {
                return Collections.emptySet();
            }
        });
        return parser.parseExpression(script).getValue(ec);
    }
}
