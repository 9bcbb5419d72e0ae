/*
 * Binds gift cards for an order by calling a remote gift-card service once for each item whose
 * type is in the virtual-card set. onFlow reads the order and its items from the flow context and
 * builds one bind request per matching item. readMobile adds the bound user's mobile before each
 * request is sent. A ServiceException from either remote call ends the loop at that item and
 * becomes a system-type FlowException; requests for earlier items have already been sent by then.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableList;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.GiftCardConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.exception.ServiceException;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;

import ody.soa.SoaSdk;
import ody.soa.crm.request.GiftCardBindGiftCardRequest;
import ody.soa.ouser.request.UserGetUserInfoListByUserAPIRequest;
import ody.soa.ouser.response.UserGetUserInfoListByUserAPIResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 绑定电子卡
 */
@Component
public class BindGiftCardFlow implements IFlowable {

	private static final Logger LOGGER = LogUtils.getLogger(BindGiftCardFlow.class);
	
	@Override
	public void onFlow(FlowContext ctx, String data) throws Exception {
		SoPO so = ctx.getData(FlowDataEnum.so);
		List<SoItemPO> items = ctx.getData(FlowDataEnum.soItem);
		// An order with no items is rejected as a validation error before any remote call is made.
		if (CollectionUtils.isEmpty(items)) {
			LOGGER.error(String.format("订单无商品明细: %s", JSON.toJSONString(so)));
			throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070196");
		}
		try {
			for (SoItemPO si : items) {// 虚拟卡绑定
				// Items of any other type are skipped, so an order with no card items finishes
				// without calling the service.
				if (GiftCardConstant.VIRUTAL_CARDS.contains(si.getType())) {
					GiftCardBindGiftCardRequest dto=new GiftCardBindGiftCardRequest();
					dto.setCardMpId(si.getMpId());
					dto.setCardMpCode(si.getCode());
					dto.setBindUserId(si.getUserId());
					dto.setGiftStoreId(si.getStoreId());
					dto.setOrderCode(so.getOrderCode());
					dto.setCardPayAmount(si.getProductPriceSale());
					dto.setItemNum(si.getProductItemNum().intValue());
					// The lookup must run before the bind call so the request carries the mobile
					// when it is sent.
					readMobile(dto);
					SoaSdk.invoke(new GiftCardBindGiftCardRequest().copyFrom(dto));
				}
			}
			
		} catch (ServiceException se) {
			// Only ServiceException is caught here; any other exception leaves onFlow unchanged.
			LOGGER.error(String.format("绑定电子卡报错：%s", se.getMessage()), se);
			throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070197");
		}	
		
		
	}


	/**
	 * Asks the user service for the one bind user id and sets the mobile only when exactly one
	 * user comes back. No result or several results leave the mobile unset without an error. A
	 * ServiceException is logged and rethrown so that onFlow's catch turns it into a
	 * FlowException.
	 */
	private void readMobile(GiftCardBindGiftCardRequest dto) {
		try {
			UserGetUserInfoListByUserAPIRequest input =new UserGetUserInfoListByUserAPIRequest();
			input.setIds(ImmutableList.of(dto.getBindUserId()));
			List<UserGetUserInfoListByUserAPIResponse> users = SoaSdk.invoke(new UserGetUserInfoListByUserAPIRequest().copyFrom(input));
			if(users!=null&&users.size()==1){
				dto.setBindUserMobile(users.get(0).getMobile());
			}
		} catch (ServiceException se) {
			LOGGER.error(String.format("查询用户mobile报错：%s", se.getMessage()), dto);
			throw se;
		}
		
	}


	/**
	 * This node value identifies the step this class handles in the flow.
	 */
	@Override
	public IFlowNode getNode() {
		return FlowNode.BIND_GIFT_CARD;
	}

}
