/*
 * Reports the coupons used by a new order to the promotion service so they are marked as used, and
 * marks the order for coupon rollback on success. onFlow first fills the company id from the
 * session when the input has none. getOrderCouponList then merges coupon usage from every child
 * order, or from the order itself, into one entry per coupon id. Item-level shares are summed, and
 * order-level coupons are placed directly. useCoupon sends all coupons in one request and stores
 * the returned coupon themes on the input. A false result records ODY-1001-71-005 and throws
 * FlowException 070169; success puts rollback key 7.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoCouponDTO;
import com.calvatro.oms.backend.order.model.dto.SoCouponItemDTO;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.SoaSdkException;
import ody.soa.promotion.CouponBackWrite;
import ody.soa.promotion.request.CouponUsedCouponRequest;
import ody.soa.promotion.response.CouponUsedCouponResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

@Component
public class CreateSoCouponFlow implements IFlowable {

	protected final Logger logger = LogUtils.getLogger(this.getClass());

	@Resource
	private CouponBackWrite couponBackWrite;

	@Override
	public void onFlow(FlowContext ctx, String data) throws Exception {
		CreateSoDTO input = ctx.get("input");
		CreateOrderOutput output = ctx.get("output");

		Long userId = input.getUserId();

		LogUtils.getLogger(this.getClass()).debug("调用优惠券订单信息：{" + JSON.toJSONString(input) + "}");

		Long companyId = input.getCompanyId();
		// The session company id is written back to the input, so it is also there for later use
		// of the same input.
		if (companyId == null) {
			companyId = SessionHelper.getCompanyId();
			input.setCompanyId(companyId);
		}

		List<SoCouponDTO> orderCouponList = getOrderCouponList(input);
		// No coupons means no service call and no rollback mark.
		if (CollectionUtils.isEmpty(orderCouponList)) {
			return;
		}
		boolean successFlag = useCoupon(companyId, userId, input.getOrderCode(), orderCouponList, input);
		if (!successFlag) {
			output.recordException("ODY-1001-71-005", "调用优惠券服务失败");
			throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070169");
		} else {
			output.getRollBackMark().put(7, "调用优惠券服务成功,如果下单失败，需要回滚");
		}

	}

	@Override
	public FlowNode getNode() {
		return FlowNode.CREATE_SO_COUPON;
	}

	/**
	 * Child orders share one map, so a coupon used across several children becomes a single entry.
	 * The returned list is never null.
	 */
	private List<SoCouponDTO> getOrderCouponList(CreateSoDTO userOrder) {
		// 优惠券最终list
		List<SoCouponDTO> couponList = null;
		Map<Long, SoCouponDTO> couponMap = new HashMap<>();
		List<CreateSoDTO> childOrderList = userOrder.getChildOrderList();
		if (CollectionUtils.isNotEmpty(childOrderList)) {
			for (CreateSoDTO childOrder : childOrderList) {
				caculateCouponMap(couponMap, childOrder);
			}
		} else {
			caculateCouponMap(couponMap, userOrder);
		}
		couponList = new ArrayList<>();
		couponList.addAll(couponMap.values());
		return couponList;
	}

	/**
	 * Adds this order's item-level coupon shares and its order-level coupons into the shared map,
	 * keyed by coupon id.
	 */
	private void caculateCouponMap(Map<Long, SoCouponDTO> couponMap, CreateSoDTO userOrder) {
		// 传入商品优惠券池
		List<CreateSoItemDTO> orderItemList = userOrder.getOrderItemList();
		if (CollectionUtils.isNotEmpty(orderItemList)) {
			for (CreateSoItemDTO orderItem : orderItemList) {
				List<SoCouponItemDTO> orderCouponItemList = orderItem.getOrderCouponItemList();
				if (CollectionUtils.isNotEmpty(orderCouponItemList)) {
					for (SoCouponItemDTO couponItem : orderCouponItemList) {
						// The item id is stamped on the coupon line before copying, so a merged
						// coupon keeps the item id of its first occurrence.
						couponItem.setSoItemId(orderItem.getId());

						Long couponId = couponItem.getCouponId();
						SoCouponDTO coupon;
						if (couponMap.get(couponId) == null) {
							coupon = new SoCouponDTO();
							// The first occurrence is copied by matching property names into a new
							// SoCouponDTO, so the item-level DTO itself is not stored in the map.
							BeanUtils.copyProperties(couponItem, coupon);
							couponMap.put(couponId, coupon);
						} else {
							coupon = couponMap.get(couponId);
							// 优惠金额和优惠数量叠加
							coupon.setCouponAmount(coupon.getCouponAmount().add(couponItem.getCouponAmount()));
							coupon.setCouponNum(coupon.getCouponNum() + couponItem.getCouponNum());
							couponMap.put(couponId, coupon);
						}
					}
				}
			}
		}

		// 订单优惠券
		List<SoCouponDTO> orderCouponList = userOrder.getOrderCouponList();
		// Order-level coupons are stored as the same objects, with share type 0 and this order's
		// codes. Their put replaces any item-level entry with the same coupon id.
		if (CollectionUtils.isNotEmpty(orderCouponList)) {
			for (SoCouponDTO orderCoupon : orderCouponList) {
				orderCoupon.setCouponShareType(0);
				orderCoupon.setOrderCode(userOrder.getOrderCode());
				orderCoupon.setParentOrderCode(userOrder.getParentOrderCode());
				couponMap.put(orderCoupon.getCouponId(), orderCoupon);
			}
		}

	}

	/**
	 * 使用优惠券.
	 *
	 * @param companyId
	 *            商家id
	 * @param userId
	 *            用户id
	 * @param orderCode
	 *            订单编号
	 * @param input
	 * @return
	 */
	private boolean useCoupon(Long companyId, Long userId, String orderCode, List<SoCouponDTO> orderCouponList, CreateSoDTO input) {
		// 请求参数
		InputDTO<CouponUsedCouponRequest> inputDTO = new InputDTO<>();
		CouponUsedCouponRequest request = new CouponUsedCouponRequest();
		if (!CollectionUtils.isEmpty(orderCouponList)) {
			List<CouponUsedCouponRequest.CouponDTO> couponDTOs = new ArrayList<>();
			for (SoCouponDTO orderCoupon : orderCouponList) {
				CouponUsedCouponRequest.CouponDTO couponDTO = new CouponUsedCouponRequest.CouponDTO();
				BeanUtils.copyProperties(orderCoupon, couponDTO);
				couponDTOs.add(couponDTO);
			}
			request.setCoupons(couponDTOs);
			request.setOrderCode(orderCode);
			request.setUsedTime(new Date());
			request.setStoreId(input.getStoreId());
			// Missing amounts are defaulted to zero on the input itself. The request total is the
			// product amount plus the original delivery fee, for example 100 + 8 = 108.
			if (input.getProductAmount() == null) {
				input.setProductAmount(BigDecimal.ZERO);
			}
			if (input.getOriginalDeliveryFee() == null) {
				input.setOriginalDeliveryFee(BigDecimal.ZERO);
			}
			request.setTotalAmount(input.getProductAmount().add(input.getOriginalDeliveryFee()));
			inputDTO.setData(request);
			// 请求参数end
			OutputDTO<List<CouponUsedCouponResponse>> outputDTO = null;
			try {
				outputDTO = couponBackWrite.usedCoupon(inputDTO);
				if (null != outputDTO) {
					List<CouponUsedCouponResponse> responses = outputDTO.getData();
					if(CollectionUtils.isNotEmpty(responses)){
						logger.info("responses:{}",JSONObject.toJSONString(responses));
						// 记录优惠券主题信息
						input.setCouponTheme(responses);
					}
				}
			} catch (SoaSdkException.SoaSdkResponseException e) {
				OdyExceptionFactory.log(e);
				LogUtils.getLogger(this.getClass()).info("调用优惠券接口中途出错", e);
				return Boolean.FALSE;
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
				LogUtils.getLogger(this.getClass()).info("调用优惠券接口出错", e);
				return Boolean.FALSE;
			}
			return Boolean.TRUE;
		} else {
			LogUtils.getLogger(this.getClass()).info("无优惠券信息");
		}
		// Only reached with an empty coupon list, which onFlow never passes because it returns
		// early in that case.
		return Boolean.FALSE;
	}
}
