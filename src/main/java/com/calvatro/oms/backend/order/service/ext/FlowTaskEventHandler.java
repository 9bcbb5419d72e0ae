/*
 * Contract for beans that react to a workflow status change event, each matching its own flow
 * node.
 */
package com.calvatro.oms.backend.order.service.ext;

import com.calvatro.util.flow.event.FlowStatusEvent;

public interface FlowTaskEventHandler {

    /**
     * 工作流任务状态变更事件处理器, 根据具体流程节点进行处理匹配
     *
     * @param event 流程状态变更事件
     */
    void process(FlowStatusEvent event);
}
