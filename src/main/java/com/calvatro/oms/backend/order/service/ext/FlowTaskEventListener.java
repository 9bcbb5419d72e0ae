/*
 * Fans every FlowStatusEvent out to all FlowTaskEventHandler beans in the Spring application
 * context. When Spring passes in the context, the static handler map is replaced by all beans of
 * that type, keyed by bean name. Until then the map is empty, and events reach no handler.
 * Handlers run one after another, and an exception from one propagates out of processFlowTask and
 * skips the handlers after it.
 */
package com.calvatro.oms.backend.order.service.ext;

import com.alibaba.fastjson.JSON;
import com.calvatro.util.flow.event.FlowStatusEvent;

import java.util.Collection;
import java.util.Map;

import org.apache.curator.shaded.com.google.common.collect.Maps;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.event.EventListener;

public class FlowTaskEventListener implements ApplicationContextAware {

    protected static final Logger logger = LoggerFactory
            .getLogger(FlowTaskEventListener.class);
    /**
     * Static, so the map set through one listener instance is the map every instance reads.
     */
    private static Map<String, FlowTaskEventHandler> HANDLER_RESPONSITY = Maps.newHashMap();

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        HANDLER_RESPONSITY = applicationContext.getBeansOfType(FlowTaskEventHandler.class);
    }

    @EventListener(classes = FlowStatusEvent.class)
    public void processFlowTask(FlowStatusEvent event) throws Exception {
        Collection<FlowTaskEventHandler> handlers = HANDLER_RESPONSITY.values();
        if (logger.isDebugEnabled()) {
            logger.debug("收到流程状态变更的事件：{}", JSON.toJSONString(event));
        }
        // No matching is done here: each handler receives every event and decides for itself
        // whether the event applies to it.
        for (FlowTaskEventHandler flowTaskEventHandler : handlers) {
            flowTaskEventHandler.process(event);
        }
    }
}
