/*
 * Seeds the run data for the order rollback flow. When the node's data holds script text, it is
 * run against the context, and a map result has each entry copied into run data; any other result
 * is ignored. It then makes sure an ext_info map exists, because the other rollback nodes read
 * ext_info and call methods on it directly.
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.google.common.collect.Maps;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;
import com.calvatro.util.flow.core.script.IScriptExecutor;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class SoBackDataStartFlow implements IFlowable {

    @Resource(name = "scriptExecutor")
    private IScriptExecutor scriptExecutor;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        if (StringUtils.hasText(data)) {
            Object scriptData = scriptExecutor.execute(data, ctx);
            if (scriptData != null && Map.class.isAssignableFrom(scriptData.getClass())) {
                Map<String, Object> map = (Map<String, Object>) scriptData;
                for (String key : map.keySet()) {
                    ctx.setRunData(key, map.get(key));
                }
            }
        }

        // A map returned by the script may already have supplied ext_info, so the empty map is
        // only added when none is present.
        Object extInfo = ctx.get("ext_info");
        //扩展信息传参
        if (extInfo == null) {
            ctx.setRunData("ext_info", Maps.newHashMap());
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.SO_BACK_DATA_START;
    }
}
