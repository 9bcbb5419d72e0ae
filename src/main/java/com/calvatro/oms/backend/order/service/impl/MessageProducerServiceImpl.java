/*
 * Builds message-center events from an order record, a return record or both, and sends them
 * through the injected OmsProducer as JSON. The two async overloads wrap the matching synchronous
 * push in a lambda handed to AfterTxExecutor.run, so the send happens when that executor runs it
 * rather than inline. The five-argument push delegates to the six-argument one with a null
 * refundment code. The DTO variant repeats the same build-and-send steps, reading its inputs from
 * OmsMsgCenterPushDTO and adding a shortCode parameter.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.oms.backend.core.omq.OmsProducer;
import com.calvatro.oms.backend.order.model.dto.OmsMsgCenterPushDTO;
import com.calvatro.oms.backend.order.model.dto.input.mq.OmsMsgCenterDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.MessageProducerService;
import com.calvatro.oms.backend.order.util.AfterTxExecutor;
import com.calvatro.soa.cloud.util.MD5Utils;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MessageProducerServiceImpl implements MessageProducerService {

	private final static Logger log = LoggerFactory.getLogger(MessageProducerServiceImpl.class);

	@Resource
	private OmsProducer omsMsgCenterProducer;

	@Override
	public void omsMsgCenterPushAsync(String orderNodeCode, String uniqueCode, SoPO soPO, SoReturnPO soReturnPO, String packageCode) {
		// The lambda captures references, so the order and return objects are read when the push
		// actually runs, not when this method returns.
		AfterTxExecutor.run(() -> omsMsgCenterPush(orderNodeCode, uniqueCode, soPO, soReturnPO, packageCode));
	}

	@Override
	public void omsMsgCenterPushAsync(String orderNodeCode, String uniqueCode, SoPO soPO, SoReturnPO soReturnPO, String packageCode, String refundmentCode) {
		AfterTxExecutor.run(() -> omsMsgCenterPush(orderNodeCode, uniqueCode, soPO, soReturnPO, packageCode, refundmentCode));
	}


	@Override
	public void omsMsgCenterPush(String orderNodeCode, String uniqueCode, SoPO soPO, SoReturnPO soReturnPO, String packageCode, String refundmentCode) {
		// A blank node code, or a call with neither an order nor a return record, is logged and
		// dropped: no message is sent and no exception reaches the caller.
		if (StringUtils.isBlank(orderNodeCode)) {
			log.error("orderNodeCode为空！");
			return;
		}
		if (soPO == null && soReturnPO == null) {
			log.error("orderNodeCode:{}，业务参数为空！", orderNodeCode);
			return;
		}
		OmsMsgCenterDTO omsMsgCenterDTO = new OmsMsgCenterDTO();
		omsMsgCenterDTO.setOrderNodeCode(orderNodeCode);
		// The unique code is hashed with MD5Utils.md5Hex before sending; the unhashed value
		// appears only in the start log line.
		omsMsgCenterDTO.setUniqueCode(MD5Utils.md5Hex(uniqueCode));
		JSONObject param = new JSONObject();
		// Package and refundment codes are put even when null, so the five-argument overload still
		// produces a refundmentCode key.
		param.put("packageCode", packageCode);
		param.put("refundmentCode", refundmentCode);
		if (soPO != null) {
			omsMsgCenterDTO.setOrderType(soPO.getOrderType());
			param.put("orderCode", soPO.getOrderCode());
			param.put("selfPickCode", soPO.getSelfPickCode());
			param.put("sysSource", soPO.getSysSource());
		}
		// This block runs after the order block, so when both records are given the return's
		// orderCode and sysSource overwrite the order's. An order with orderCode A and a return
		// with orderCode B send orderCode B, while orderType and selfPickCode still come from the
		// order.
		if (soReturnPO != null) {
			param.put("orderCode", soReturnPO.getOrderCode());
			param.put("sysSource", soReturnPO.getSysSource());
			param.put("returnCode", soReturnPO.getReturnCode()); //退货单号
		}

		omsMsgCenterDTO.setParams(param);
		// Only SendFailedException is caught and logged; any other runtime failure from the
		// producer propagates to the caller, or to whatever runs the async lambda.
		try {
			log.info("消息中心推送MQ开始:{},uniqueCode:{}", JSON.toJSONString(omsMsgCenterDTO), uniqueCode);
			String msgCenterMsgId = omsMsgCenterProducer.sendMessage(omsMsgCenterDTO, ProtocolType.JSON);
			log.info("消息中心推送MQ成功:{},msgId:{}", JSON.toJSONString(omsMsgCenterDTO), msgCenterMsgId);
		} catch (SendFailedException e) {
			log.error("消息中心推送MQ异常,参数:{}, 异常信息:{}", JSON.toJSONString(omsMsgCenterDTO), e.getMessage(), e);
		}
	}

	@Override
	public void omsMsgCenterPush(String orderNodeCode, String uniqueCode, SoPO soPO, SoReturnPO soReturnPO, String packageCode) {
		// Passing null makes this the six-argument push without a refundment code.
		omsMsgCenterPush(orderNodeCode, uniqueCode, soPO, soReturnPO, packageCode, null);
	}

	@Override
	public void omsMsgCenterPush(OmsMsgCenterPushDTO omsMsgCenterPushDTO) {
		// Same guards as the six-argument push plus a null check on the DTO itself; each failure
		// is logged and the method returns without sending.
		if (omsMsgCenterPushDTO == null) {
			log.error("omsMsgCenterPushDTO为null！");
			return;
		}
		String orderNodeCode = omsMsgCenterPushDTO.getOrderNodeCode();
		String uniqueCode = omsMsgCenterPushDTO.getUniqueCode();
		SoPO soPO = omsMsgCenterPushDTO.getSoPO();
		SoReturnPO soReturnPO = omsMsgCenterPushDTO.getSoReturnPO();
		if (StringUtils.isBlank(orderNodeCode)) {
			log.error("orderNodeCode为空！");
			return;
		}
		if (soPO == null && soReturnPO == null) {
			log.error("orderNodeCode:{}，业务参数为空！", orderNodeCode);
			return;
		}
		OmsMsgCenterDTO omsMsgCenterDTO = new OmsMsgCenterDTO();
		omsMsgCenterDTO.setOrderNodeCode(orderNodeCode);
		omsMsgCenterDTO.setUniqueCode(MD5Utils.md5Hex(uniqueCode));
		JSONObject param = new JSONObject();
		param.put("packageCode", omsMsgCenterPushDTO.getPackageCode());
		param.put("refundmentCode", omsMsgCenterPushDTO.getRefundmentCode());
		// shortCode is the only parameter this variant adds over the argument-list push. The rest
		// of the payload is built the same way, including the return record overriding orderCode
		// and sysSource.
		param.put("shortCode", omsMsgCenterPushDTO.getShortCode());
		if (soPO != null) {
			omsMsgCenterDTO.setOrderType(soPO.getOrderType());
			param.put("orderCode", soPO.getOrderCode());
			param.put("selfPickCode", soPO.getSelfPickCode());
			param.put("sysSource", soPO.getSysSource());
		}
		if (soReturnPO != null) {
			param.put("orderCode", soReturnPO.getOrderCode());
			param.put("sysSource", soReturnPO.getSysSource());
			param.put("returnCode", soReturnPO.getReturnCode()); //退货单号
		}

		omsMsgCenterDTO.setParams(param);
		try {
			log.info("消息中心推送MQ开始:{},uniqueCode:{}", JSON.toJSONString(omsMsgCenterDTO), uniqueCode);
			String msgCenterMsgId = omsMsgCenterProducer.sendMessage(omsMsgCenterDTO, ProtocolType.JSON);
			log.info("消息中心推送MQ成功:{},msgId:{}", JSON.toJSONString(omsMsgCenterDTO), msgCenterMsgId);
		} catch (SendFailedException e) {
			log.error("消息中心推送MQ异常,参数:{}, 异常信息:{}", JSON.toJSONString(omsMsgCenterDTO), e.getMessage(), e);
		}
	}

}
