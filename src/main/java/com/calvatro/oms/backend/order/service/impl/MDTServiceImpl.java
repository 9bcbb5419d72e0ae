/*
 * Handles three store-side SOA calls, each keyed by an order code: closing an order, cancelling
 * its delivery order, and asking the platform for pickup. cancelOrder copies the stored order into
 * a DTO, marks it closed and cancelled, and passes it to soService. It then moves matching
 * after-sale records and, for one channel, writes a single cancel flow log. cancelLogisticsOrder
 * checks the order, its package and the courier auth config, then hands a JSONObject to
 * omsDecouplingService and reads the resulting PopVO back from it. On success it sets a 600-second
 * Redis marker and clears the package's delivery fields.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.date.DateUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.OrderFlowLogTypeEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.O2OLogisticsCompanyEnum;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.po.OrderFlowLogPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.PopVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.LogisticsOrderService;
import com.calvatro.oms.backend.order.service.OrderFlowLogService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.service.OdtsService;
import com.calvatro.oms.backend.util.SOAs;
import com.calvatro.oms.backend.util.SendLogisticsOrderUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.util.Validator;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.soa.annotation.SoaServiceRegister;
import com.calvatro.util.BeanUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.odts.response.AuthQueryAuthConfigListResponse;
import ody.soa.oms.MDTService;
import ody.soa.oms.request.CancelLogisticsOrderRequest;
import ody.soa.oms.request.CancelOrderRequest;
import ody.soa.oms.request.MdtNotifyPickupRequest;
import ody.soa.oms.response.CancelLogisticsOrderResponse;
import ody.soa.oms.response.CancelOrderResponse;
import ody.soa.oms.response.MdtNotifyPickupResponse;
import ody.soa.util.CommonConstant;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 门店通SOA服务：取消订单、取消配送单、通知取货
 */
@Service("mdtServiceImpl_")
@SoaServiceRegister(interfaceClass = MDTService.class)
public class MDTServiceImpl implements MDTService {

	@Resource
	private SoReturnService soReturnService;
	@Resource
	private SoService soService;
	@Autowired
	private RedisCacheProxy redisCacheProxy;
	@Resource
	private OrderFlowLogService orderFlowLogService;
	@Autowired
	private PopClientServiceImpl popClientService;
	@Autowired
	private OrderManager orderManager;
	/**
	 * Base for the notify-pickup URL in mdtNotifyPickup, where the path "orders/notify-pickup" is
	 * appended directly, so any separator must be part of this property.
	 */
	@Value("${api.pop.baseURL:}")
	private String baseURL;
	@Resource
	private OmsDecouplingService omsDecouplingService;
	final Logger logger = LogUtils.getLogger(this.getClass());
	@Resource
	private OdtsService odtsService;
	@Resource
	private SoPackageService soPackageService;
	@Resource
	private LogisticsOrderService logisticsOrderService;
	@Resource
	private SoErrorService soErrorService;

	/**
	 * Returns a success result with no body, or an error result. Business exceptions keep their
	 * code through resultError, while any other exception returns only its message.
	 */
	@Override
	public OutputDTO<CancelOrderResponse> cancelOrder(InputDTO<CancelOrderRequest> inputDTO) {

		logger.info("门店通SOA取消订单,请求参数：{}", JSON.toJSONString(inputDTO));

		// 上下文中没有公司ID时使用默认公司
		if (SystemContext.getCompanyId() == null) {
			SystemContext.setCompanyId(2915L);
		}

		// These checks run before the try block, so anything they throw bypasses the catch
		// handlers below and reaches the caller.
		Validator.fieldNotNull("data").accept(inputDTO);
		Validator.fieldNotNull("orderCode", "cancelReason").accept(inputDTO.getData());
		CancelOrderRequest request = inputDTO.getData();


		try {
			SoPO soPO = soService.getPO(new Q().eq("orderCode", request.getOrderCode()));
			if (Objects.isNull(soPO)) {
				return SOAs.error("没有找到该订单！三方订单号：" + request.getOrderCode());
			}
			logger.info("门店通SOA取消订单！中台订单号:{}, 三方订单号:{}", soPO.getOrderCode(), soPO.getOutOrderCode());
			// The copied DTO, not the PO, carries the cancellation fields into cancelOrderWithTx.
			SoDTO dto = BeanUtils.copyProperties(soPO, SoDTO.class);
			//设置取消原因
			dto.setOrderCsCancelReason(request.getCancelReason());
			dto.setOrderStatus(OrderStatus.CLOSED.code);
			dto.setOrderCanceOperateType(SoConstant.ORDER_CANCEL_TYPE_SYS); //系统取消

			// The current time stays the default for the flow log. The cancel date is only set on
			// the DTO when cancelTime is present and parses as yyyy-MM-dd HH:mm:ss; a parse
			// failure prints the stack trace and keeps the current time.
			Date newDate = new Date();//取当前服务器时间
			if (StringUtils.isNotBlank(request.getCancelTime())) {
				try {
					newDate = DateUtils.parseDate(request.getCancelTime(), "yyyy-MM-dd HH:mm:ss");
					dto.setOrderCancelDate(newDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dto.setOrderCancelType(OmsEnums.ORDER_CANCEL_TYPE_MERCHANT_OPER.getCode());  // 设置取消类型为商家取消
			dto.setOrderCanceOperateType(request.getOrderCancelOperateType());
			String defineCancelReason = request.getCancelReason();
			dto.setDefineCancelReason(defineCancelReason);
			dto.setIsCancelled(1);//订单取消标识（0未取消1已取消 ）
			dto.setOrderCancelReasonId(request.getCancelReasonId());//订单取消Id
			// A request without judgePayStatus is treated as true; the value is passed to
			// cancelOrderWithTx together with a fixed true flag.
			Boolean judgePayStatus = request.getJudgePayStatus();
			if (judgePayStatus == null) {
				judgePayStatus = true;
			}
			// 取消订单
			soService.cancelOrderWithTx(dto, judgePayStatus, true);

			// 更新该订单状态为4000的售后单为4020
			soReturnService.updateFieldsByParamWithTx(new UF("returnStatus", Integer.valueOf(4020), "auditReason", "商家拒绝接单")
					.eq("orderCode", soPO.getOrderCode())
					.eq("returnStatus", 4000));

			// Only orders from this channel get a flow log, and only when no type-109 entry exists
			// yet for the order, so a repeated cancel request does not add a second entry.
			if (InitializedSoConstant.CHANNEL_CODE_0000240003.equals(soPO.getSysSource())) {
				List<OrderFlowLogPO> orderFlowLogPOlist = orderFlowLogService.listPO(new Q().eq("orderCode", soPO.getOrderCode()).eq("flowType", OrderFlowLogTypeEnum.FLOW_TYPE_109.getFlowType())); // 109  第三方取消订单
				if (CollectionUtils.isEmpty(orderFlowLogPOlist)) {//为空添加取消日志
					// The type's description template has its "{}" placeholder replaced by the
					// request's cancel reason.
					String canalRes = OrderFlowLogTypeEnum.FLOW_TYPE_109.getFlowDesc().replace("{}", request.getCancelReason());
					OrderFlowLogPO orderFlowLogPO = new OrderFlowLogPO();
					orderFlowLogPO.setOrderCode(soPO.getOrderCode());
					orderFlowLogPO.setFlowType(OrderFlowLogTypeEnum.FLOW_TYPE_109.getFlowType());
					orderFlowLogPO.setFlowDesc(canalRes);
					orderFlowLogPO.setFlowTypeDesc(OrderFlowLogTypeEnum.FLOW_TYPE_109.getFlowTypeDesc());
					orderFlowLogPO.setCreateTimeDb(new Date());
					// CreateTime records the cancel time (parsed or default), while CreateTimeDb
					// is always the moment the row is built.
					orderFlowLogPO.setCreateTime(newDate == null ? new Date() : newDate);      //取消时间
					orderFlowLogPO.setCompanyId(soPO.getCompanyId());
					orderFlowLogService.addWithTx(orderFlowLogPO);
				}
			}
			return SOAs.sucess(null);
		} catch (OdyBusinessException e) {
			logger.error("【SOA取消订单发生异常】参数:{},异常:{}", JSONObject.toJSONString(inputDTO), ExceptionUtils.getFullStackTrace(e));
			return SOAs.resultError(e.getMessage(), e.getCode());
		} catch (Exception e) {
			logger.error("门店通SOA取消订单发生异常！ 订单号：" + request.getOrderCode());
			OdyExceptionFactory.log(e);
			return SOAs.error(e.getMessage());
		}
	}


	/**
	 * Wraps the bare request in an InputDTO and delegates, so both overloads share the same
	 * validation and flow.
	 */
	@Override
	public OutputDTO<CancelLogisticsOrderResponse> cancelLogisticsOrder(CancelLogisticsOrderRequest logisticsOrderRequest) {
		InputDTO<CancelLogisticsOrderRequest> inputDTO_ = new InputDTO<>();
		inputDTO_.setData(logisticsOrderRequest);
		return cancelLogisticsOrder(inputDTO_);
	}

	/**
	 * Every early exit first records the reason through soErrorService.addSoErrorData and then
	 * returns the same text as an error result. Unlike cancelOrder, nothing here is wrapped in
	 * try/catch, so exceptions reach the caller.
	 */
	@Override
	public OutputDTO<CancelLogisticsOrderResponse> cancelLogisticsOrder(InputDTO<CancelLogisticsOrderRequest> inputDTO) {
		logger.info("门店通SOA取消配送单,请求参数：{}", JSON.toJSONString(inputDTO));

		Validator.fieldNotNull("data").accept(inputDTO);
		Validator.fieldNotNull("orderCode", "cancelReason").accept(inputDTO.getData());
		CancelLogisticsOrderRequest request = inputDTO.getData();
		SoPO soPO = soService.getPO(new Q().eq("orderCode", request.getOrderCode()));
		if (Objects.isNull(soPO)) {
			soErrorService.addSoErrorData(request.getOrderCode(), null, "没有找到该订单！");
			return SOAs.error("没有找到该订单！订单号：" + request.getOrderCode());
		}

		// The package is looked up by order code alone. A package whose delivery company is blank
		// means no delivery order was sent, so there is nothing to cancel.
		SoPackageVO packageVO = soPackageService.get(new Q().eq("orderCode", request.getOrderCode()).selectAll());
		if (Objects.isNull(packageVO)) {
			soErrorService.addSoErrorData(request.getOrderCode(), null, "没有生成包裹信息，无法取消！");
			return SOAs.error("没有生成包裹信息，无法取消！");
		}
		if (StringUtils.isBlank(packageVO.getDeliveryCompanyId())) {
			soErrorService.addSoErrorData(request.getOrderCode(), null, "配送单没有发送成功，无法取消！");
			return SOAs.error("配送单没有发送成功，无法取消！");
		}

		// storeAuthDTO is only filled for MTPS and DDPS. Any other courier reaches the
		// missing-config check below with null and returns an error naming the courier code.
		O2OLogisticsCompanyEnum logisticCompanyEnum = O2OLogisticsCompanyEnum.getByCode(packageVO.getDeliveryCompanyId());
		AuthQueryAuthConfigListResponse storeAuthDTO = null;
		if (logisticCompanyEnum.getCode().equals(O2OLogisticsCompanyEnum.MTPS.getCode())) {
			// 如果是美团配送  thirdCode 为null则不在美团平台 ，不进行取消配送单处理
			storeAuthDTO = odtsService.queryStoreAuthByStoreId("210007", Objects.toString(soPO.getStoreId()));

			if (StringUtils.isBlank(packageVO.getThirdCode())) {
				soErrorService.addSoErrorData(request.getOrderCode(), null, "美团配送单没有发送成功(thirdCode为空)，无法取消！");
				return SOAs.error("美团配送单没有发送成功(thirdCode为空)，无法取消！");
			}
		}
		if (logisticCompanyEnum.getCode().equals(O2OLogisticsCompanyEnum.DDPS.getCode())) {
			storeAuthDTO = odtsService.queryStoreAuthByStoreId("210208", Objects.toString(soPO.getStoreId()));
		}


		if (Objects.isNull(storeAuthDTO)) {
			soErrorService.addSoErrorData(request.getOrderCode(), null, "没有找到" + logisticCompanyEnum.getCode() + "的秘钥配置！");
			return SOAs.error("没有找到" + logisticCompanyEnum.getCode() + "的秘钥配置！");
		}

		// The payload carries everything the cancel handler needs, including the enum and auth
		// response objects themselves. The handler's outcome is read back from the popVO key of
		// this same object after businessDo returns.
		JSONObject omqReq = new JSONObject();
		omqReq.put("orderCode", request.getOrderCode());
		omqReq.put("sysSource", soPO.getSysSource());
		omqReq.put("cancelLogisticsOrderRequest", request);
		omqReq.put("soPackageVO", packageVO);
		omqReq.put("authQueryAuthConfigListResponse", storeAuthDTO);
		omqReq.put("o2oLogisticsCompanyEnum", logisticCompanyEnum);
		omqReq.put("storeId", soPO.getStoreId());
		omqReq.put("channelMode", soPO.getChannelMode());
		omsDecouplingService.businessDo(omqReq, OmqTopicSceneEnum.OMQ_OMS_CANCEL_DELIVERYORDER_SYNC,
				"com.calvatro.oms.backend.order.service.impl.MDTServiceImpl.cancelLogisticsOrder(com.calvatro.soa.InputDTO<ody.soa.oms.request.CancelLogisticsOrderRequest>)");
		// popVO can be null here; the failure branch then reports a fixed message instead of the
		// POP message.
		PopVO popVO = (PopVO)omqReq.get("popVO");
		boolean success = SendLogisticsOrderUtils.isSuccessSendLogisticsOrder(popVO);
		if (success) {
			//发送成功，设置一个600秒过期的标记
			SystemContext.setCompanyId(CommonConstant.COMPANY_ID);
			// The key is the prefix plus the order code, for example "cancel_logistics_order:SO1"
			// for order SO1, stored with the order code as value for 600 seconds.
			redisCacheProxy.add(MDT_CANCEL_LOGISTICS_ORDER_PRE + soPO.getOrderCode(), soPO.getOrderCode(), 600);
			logger.info("取消配送单redisKey设置成功， key={}", MDT_CANCEL_LOGISTICS_ORDER_PRE + soPO.getOrderCode());

			// Only the five listed fields are written, matched on the DTO's orderCode and
			// packageCode. Because deliveryCompanyId becomes empty, a second cancel call for the
			// same order stops at the blank delivery company check.
			SoPackageDTO soPackageDTO = new SoPackageDTO();
			soPackageDTO.setPackageCode(packageVO.getPackageCode());
			soPackageDTO.setOrderCode(soPO.getOrderCode());
			soPackageDTO.setThirdCode("");//美团原单号
			soPackageDTO.setDeliveryExpressNbr("");
			soPackageDTO.setDeliveryCompanyId("");
			soPackageDTO.setDeliveryCompanyName("");
			soPackageDTO.setUpdateTime(new Date());
			soPackageService.updateFieldsWithTx(soPackageDTO,
					param -> param.eqField("orderCode").eqField("packageCode"),
					"thirdCode", "deliveryCompanyId", "deliveryCompanyName", "deliveryExpressNbr", "updateTime");
			return SOAs.sucess(null);
		} else {
			soErrorService.addSoErrorData(request.getOrderCode(), null, popVO != null ? popVO.getMsg() : "取消配送单失败（POP没有返回具体错误原因）");
			return SOAs.error(popVO != null ? popVO.getMsg() : "取消配送单失败（POP没有返回具体错误原因）");
		}
	}

	/**
	 * Prefix for the Redis marker set after a successful delivery-order cancel.
	 */
	private static final String MDT_CANCEL_LOGISTICS_ORDER_PRE = "cancel_logistics_order:";

	/**
	 * Reads only four columns of the non-deleted order. Only its third-party order code is sent,
	 * as platformOrderId, to the POP "JDJK" endpoint. On success the POP message is returned in
	 * the response body; on failure it becomes the error text.
	 */
	@Override
	public OutputDTO<MdtNotifyPickupResponse> mdtNotifyPickup(InputDTO<MdtNotifyPickupRequest> inputDTO) {
		Validator.fieldNotNull("data").accept(inputDTO);
		Validator.fieldNotNull("orderCode").accept(inputDTO.getData());
		SoVO so = soService.get(new Q(new String[]{"orderCode","sysSource","storeId","outOrderCode"}).eq("orderCode", inputDTO.getData().getOrderCode()).eq("isDeleted", 0));
		// 有线上订单信息且有三方订单号
		if (so != null && so.getOutOrderCode() != null) {
			Map map = new HashMap<String, String>();
			map.put("platformOrderId", so.getOutOrderCode());

			PopVO popVO = popClientService.exectue(map, "JDJK", null, baseURL + "orders/notify-pickup",
					"orders/notify-pickup", so.getOrderCode());
			boolean success = SendLogisticsOrderUtils.isSuccessSendLogisticsOrder(popVO);
			if (success) {
				MdtNotifyPickupResponse mdt = new MdtNotifyPickupResponse();
				mdt.setMsg(popVO.getMsg());
				return SOAs.sucess(mdt);
			} else {
				return SOAs.error(popVO.getMsg());
			}
		} else {
			return SOAs.error("订单信息不存在或者订单没有三方订单号");
		}
	}
}
