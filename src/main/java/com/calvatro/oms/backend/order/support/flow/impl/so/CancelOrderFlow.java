/*
 * Cancels an order unless its after-sale returns are all finished. onFlow loads the order's return
 * records by order code. It skips cancelling only when at least one return exists and every return
 * has status 4099 or 4010. Otherwise it copies the order into a DTO, sets the cancel type taken
 * from the context, and calls the service's transactional cancel.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.MsgCenterService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 取消订单流程
 */
@Component
public class CancelOrderFlow implements IFlowable {

	@Resource
	private SoService soService;

	@Resource
	private SoReturnService soReturnService;

	@Resource
	private MsgCenterService msgCenterService;

	protected final Logger logger = LogUtils.getLogger(this.getClass());

	@Override
	public void onFlow(FlowContext ctx, String data) throws Exception {
		SoPO so=ctx.getData(FlowDataEnum.so);
		
		// The DTO is built up front but is used only in the cancel branch.
		SoDTO dto = BeanUtils.copyProperties(so, SoDTO.class);
		//如果已经售后完，则不需要取消。
		List<SoReturnPO> list = soReturnService.listPO(new Q().eq("orderCode", so.getOrderCode()));
		// The flag stays true only when every return is in one of the two statuses.
		boolean flag=true;
		// For example, statuses [4099, 4010] keep the flag true, so the cancel is skipped.
		// Statuses [4099, 1] clear it at the second record and stop the loop, so the order is
		// cancelled.
		if(list!=null&&list.size()!=0){
			for(SoReturnPO p:list){
				if(p.getReturnStatus().intValue() != 4099
						&& p.getReturnStatus().intValue() != 4010){
					flag=false;
					break;
				}
			}	
		}else{
			// An order with no returns is always cancelled.
			flag=false;
		}
		
		if(flag){		
			logger.info("订单"+so.getOrderCode()+"已完成售后，无需取消订单");
		}else{
			logger.info("CancelOrderFlow订单"+so.getOrderCode()+"取消，soDTO数据为:"+JSON.toJSONString(dto));
			// The cancel type comes from the context as an Integer; if it is absent, null is
			// passed through to the DTO.
			Integer orderCancelType = (Integer) ctx.get("orderCancelType");
			logger.info("【取消订单】【flow】{}【orderCode】{}【orderCancelType】{}",ctx.getFlowCode(),so.getOrderCode(),orderCancelType);
			dto.setOrderCancelType(orderCancelType);
			soService.cancelOrderWithTx(dto,true,true);
		}

	}

	@Override
	public FlowNode getNode() {
		return FlowNode.CANCEL_ORDER;
	}

}
