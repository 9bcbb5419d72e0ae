/*
 * Interns flow objects by name: get returns one shared SoFlow per distinct name, created on first
 * request and kept in a static map. getSoFlows maps a collection of names to these instances in
 * iteration order.
 */
package com.calvatro.oms.backend.order.support.flow;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.util.flow.IFlow;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SoFlow implements IFlow {
    /**
     * Concurrent map, so computeIfAbsent under concurrent first access creates one instance
     * per name.
     */
    private static Map<String, SoFlow> flowMap = Maps.newConcurrentMap();

    private String name;

    public static SoFlow get(String name) {
        return flowMap.computeIfAbsent(name, SoFlow::new);
    }

    // 将流程名称集合转换为对应的流程对象
    public static Collection<IFlow> getSoFlows(Collection<String> soFlows) {
        List<IFlow> result = Lists.newArrayListWithExpectedSize(soFlows.size());
        for (String flow: soFlows) {
            result.add(get(flow));
        }
        return result;
    }

    /**
     * Private, so instances come only from get, keeping one object per name.
     */
    private SoFlow(String name) {
        this.name = name;
    }

    @Override
    public String name() {
        return name;
    }
}
