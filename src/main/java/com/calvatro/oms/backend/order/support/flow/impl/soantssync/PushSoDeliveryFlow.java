/*
 * Flow step bound to FlowNode.PUSH_SO_DELIVERY whose onFlow only writes a start log line and an
 * end log line. It reads nothing from the context or the data argument and changes no state, so
 * running it leaves the order untouched.
 */
package com.calvatro.oms.backend.order.support.flow.impl.soantssync;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class PushSoDeliveryFlow implements IFlowable {
	private static final Logger logger = LogUtils.getLogger(PushSoDeliveryFlow.class);

	@Override
	public void onFlow(FlowContext flowContext, String data) throws Exception {
		logger.info("PushSoDeliveryFlow start...");

		logger.info("PushSoDeliveryFlow end...");
	}

	@Override
	public IFlowNode getNode() {
		return FlowNode.PUSH_SO_DELIVERY;
	}

}
