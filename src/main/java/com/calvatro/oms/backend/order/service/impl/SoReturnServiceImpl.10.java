package com.calvatro.oms.backend.order.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.OmsMsgCenterEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.MessageProducerService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.ddjk.FeignSoReturnService;
import com.calvatro.oms.backend.order.soa.ddjk.query.ReturnParam;
import com.calvatro.oms.backend.order.soa.model.dto.RefundCallbackDTO;
import com.calvatro.oms.backend.order.soa.model.dto.RefundDetailsDTO;
import com.calvatro.oms.backend.util.ValidationUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.util.ValidUtils;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

	@Resource
	private SoReturnMapper mapper;

	@Resource
	private SoReturnItemMapper soReturnItemMapper;

    @Resource
    private SoMapper soMapper;

	@Resource
	private SoItemMapper soItemMapper;
	
    @Resource
    private SoReturnItemService soReturnItemService;
    
    @Resource
    private RefundmentService refundmentService;

    @Resource
    private SoService soService;

    @Resource
    private OrderStatusService orderStatusService;

	@Resource(name = "soReturnServiceImpl")
    private SoReturnService soReturnService;

    @Resource
    private SoOrderRxServiceImpl soOrderRxService;

    @Resource
    OmsDecouplingService omsDecouplingService;

    @Resource
    MessageProducerService messageProducerService;

    @Resource
    private FeignSoReturnService feignSoReturnService;

    @Override
    public void refundCallbackWithTx(RefundCallbackDTO refundCallbackDto) throws Exception {
        logger.info("refundCallbackWithTx start...");
        // Only returnCode and refundDetailsDTOList are passed as fields to leave out of the
        // not-null check, so either may be null or empty here.
        String[] ignores = {"returnCode", "refundDetailsDTOList"};
        ValidationUtils.checkNotNull(refundCallbackDto, ignores);
        String returnCode = refundCallbackDto.getReturnCode();
        List<RefundDetailsDTO> refundDetailsDtoList = refundCallbackDto.getRefundDetailsDTOList();
        SoPO soPO = null;
        String refundmentCode = null;
        if (CollectionUtils.isNotEmpty(refundDetailsDtoList)) {
            for (RefundDetailsDTO details : refundDetailsDtoList) {
                refundmentCode = details.getRefundmentCode();
                String voucher = details.getRefundNo();

                RefundmentPO refundmentPO = new RefundmentPO();
                refundmentPO.setRefundmentTime(new Date());
                refundmentPO.setVoucher(voucher);
                refundmentPO.setRefundmentStatus(ReturnConstant.REFUND_STATUS_2);

                refundmentPO.setRefundmentCode(refundmentCode);
                // The existing record is read before the update so that a repeated callback for an
                // already refunded code is skipped and sends no second message.
                RefundmentPO refundmentPO1 = refundmentService.getPO(new Q().eq("refundmentCode", refundmentCode).selectAll());
                // 已退款成功的退款单不重复处理
                if (refundmentPO1 != null && Objects.equals(refundmentPO1.getRefundmentStatus(), ReturnConstant.REFUND_STATUS_2)) {
                    continue;
                }
                // The update is keyed by refundmentCode and refundmentTime, with voucher and
                // refundmentStatus as the fields written.
                refundmentService.updateFieldsWithTx(refundmentPO, "refundmentCode", "refundmentTime", new String[]{"voucher", "refundmentStatus"});
                try {
                    // 退款成功推送消息中心
                    if (!com.calvatro.common.utils.object.ObjectUtil.isBlank(refundmentPO1)) {
                        String orderCode = refundmentPO1.getOrderCode();
                        soPO = soService.getPO(new Q().eq("orderCode", orderCode).selectAll());
                        if (soPO != null) {
                            String orderNodeCode = OmsMsgCenterEnum.RETURN_COMPLETE.code;
                            messageProducerService.omsMsgCenterPush(orderNodeCode, orderNodeCode + refundmentPO1.getRefundmentCode(), soPO, null, null, refundmentPO1.getRefundmentCode());
                        }
                    }
                } catch (Exception e) {
                    // A failed message push is only logged, so the refund status written above is
                    // kept.
                    LogUtils.getLogger(this.getClass()).error("退款成功发送短信异常", e);
                }
            }
        }
        if (org.apache.commons.lang.StringUtils.isNotEmpty(returnCode)) {
            logger.info("isNotEmpty returnCode:{}", returnCode);
            SoReturnPO soReturnPo = getPO(new Q().eq("returnCode", returnCode).selectAll());
            ValidUtils.entityNotNull(soReturnPo, SoReturnPO.class);
            // A return already at refund status 2 is rejected with an exception, which stops a
            // second completion for the same return.
            if (ReturnConstant.REFUND_STATUS_2.equals(soReturnPo.getRefundStatus())) {
                logger.info("2 == refundStatus");
                throw OdyExceptionFactory.businessException("070251");
            }

            List<RefundmentPO> refundmentList = refundmentService.listPO(new Q().eq("returnCode", returnCode).selectAll());
            // The return is completed when it has no refundment rows at all, or when none of them
            // is still at refund status 1.
            if (CollectionUtils.isEmpty(refundmentList) || isRefundFinish(refundmentList)) {
                logger.info("isEmpty refundmentList || isRefundFinish refundmentList");
                completeUpdateReturnById(soReturnPo.getId(), refundCallbackDto);
            }
        }

        // soPO and refundmentCode hold values from the last detail processed, so with several
        // details only the last order and code reach this event; both are null when no detail was
        // handled.
        JSONObject request = new JSONObject();
        //所属系统
        request.put("sysSource",Objects.isNull(soPO) ? null:soPO.getSysSource());
        //订单编号
        request.put("orderCode",Objects.isNull(soPO) ? null:soPO.getOrderCode());
        //退货申请单号
        request.put("returnCode",returnCode);
        //退款单号(可为null)
        request.put("refundmentCode",refundmentCode);
        //订单
        request.put("soPO",soPO);

        omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_REFUND_COMPLETESTATUS_SYNC,"com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.refundCallbackWithTx");
        logger.info("refundCallbackWithTx end...");
    }

    /**
     * 售后完成后推送ddjk
     * @param soReturnPo
     */
    public void afterSaleRefundedDDJK(SoReturnPO soReturnPo){
        logger.info("afterSaleRefundedDDJK start...");
        String returnCode = soReturnPo.getReturnCode();
        String orderCode = soReturnPo.getOrderCode();
        logger.info("returnCode:{},orderCode:{}",returnCode,orderCode);
        if(org.apache.commons.lang.StringUtils.isBlank(returnCode) || org.apache.commons.lang.StringUtils.isBlank(orderCode)){
            logger.info("isBlank returnCode || orderCode");
            return;
        }
        Integer orderSource = soMapper.getForInteger(new QueryParam().select("orderSource").eq("orderCode", orderCode));
        logger.info("orderSource:{}",orderSource);
        if (Objects.equals(orderSource, OrderSourceEnum.DDJK_WENZHEN.getCode()) ||
                Objects.equals(orderSource, OrderSourceEnum.DDJK_CYWENZHEN.getCode()) ||
                Objects.equals(orderSource, OrderSourceEnum.DDJK_DIRECTIONAL_WENZHEN.getCode())) {
            logger.info("问诊订单推送 start...");
            ReturnParam returnParam = new ReturnParam();
            returnParam.setAfterSaleNo(returnCode);
            //已完成
            returnParam.setReturnStatus(ReturnConstant.RETURN_STATUS_COMPLETED);
            String code=feignSoReturnService.afterSaleRefunded(returnParam);
            logger.info("问诊订单推送 end...:{}",code);
        }
        logger.info("afterSaleRefundedDDJK end...");
    }

	/**
	 * @Description:自动取消订单
	 * @param so
	 */
	private void cancelOrderForReturn(SoPO so) throws Exception{
		logger.info("准备自动取消订单：" + so.getOrderCode());
		SoDTO soCancelDTO = BeanUtils.copyProperties(so, SoDTO.class);
		soCancelDTO.setOrderCsCancelReason("退款未发货系统取消");
		soCancelDTO.setOrderCancelReasonId(SoConstant.ORDER_RETURN_CANCEL);
		soCancelDTO.setOrderStatus(OrderStatus.CLOSED.code);
		soCancelDTO.setOrderCanceOperateType(SoConstant.ORDER_CANCEL_TYPE_SYS);
		soService.cancelOrderWithTx(soCancelDTO, false, false);
	}
    
	@Override
	public boolean canCancelOrder(String orderCode, List<SoItemPO> soItems, Long currentReturnId) {
		if (CollectionUtils.isEmpty(soItems)) {
			return false;
		}
		List<Long> returnIds = getAuditPassReturnIdWithOrderCode(orderCode);
		if (CollectionUtils.isEmpty(returnIds)) {
			// The result list may be empty, so a new list is made in case the one returned cannot
			// take the current id.
			returnIds = Lists.newArrayList();
		}
		// The current return is counted even though its status may not yet be in the passed set.
		returnIds.add(currentReturnId);
		// 获取申请数量
		Map<Long, BigDecimal> returnNumMap = getReturnIdAndNumMap(returnIds);
		if (returnNumMap.isEmpty()) {
			return false;
		}
		List<Long> soItemIds = Lists.newArrayList();
		for (SoItemPO item : soItems) {
			BigDecimal returnNum = returnNumMap.get(item.getId());
			// Objects.equals on BigDecimal also compares scale, so 3 and 3.00 do not match here
			// and the order is not cancelled.
			if (returnNum != null && Objects.equals(item.getProductItemNum(), returnNum)) {
				soItemIds.add(item.getId());
			} else {
				// 申请售后单数据异常 || 售后数量尚未达到购买数量
				return false;
			}
		}
		return returnNumMap.keySet().containsAll(soItemIds);
	}

	/**
	 * @Description: 获取售后商品id对应的申请数量
	 * @param returnIds
	 * @return
	 */
	private Map<Long, BigDecimal> getReturnIdAndNumMap(List<Long> returnIds) {
		Map<Long, BigDecimal> returnNumMap = new HashMap<>();
		List<SoReturnItemPO> returnItems = soReturnItemMapper.list(new Q(new String[]{"productItemNum", "returnProductItemNum", "soItemId"}).in("returnId", returnIds));
		if (CollectionUtils.isEmpty(returnItems)) {
			return returnNumMap;
		}
		List<Long> returnSoItemIds = Lists.newArrayList();
		returnItems.forEach(item -> {
			Long soItemId = item.getSoItemId();
			returnSoItemIds.add(soItemId);
			BigDecimal returnNum = item.getReturnProductItemNum();
			if (returnNumMap.containsKey(soItemId)) {
				// A null returnProductItemNum on a row would throw here.
				returnNum = returnNum.add(returnNumMap.get(item.getSoItemId()));
			}
			returnNumMap.put(soItemId, returnNum);
		});
		return returnNumMap;
	}

	private List<Long> getAuditPassReturnIdWithOrderCode(String orderCode) {
		List<Long> returnIds = mapper.listForLong(new Q(new String[]{"id"}).eq("orderCode", orderCode).in("returnStatus", Lists.newArrayList(ReturnConstant.RETURN_STATUS_AUDIT_PASS,
				ReturnConstant.RETURN_STATUS_COMPLETED, ReturnConstant.RETURN_STATUS_CHECK_PASS)));
		return returnIds;
	}

	/**
	 * Any refundment still at status 1 means the refund is not finished; every other status counts
	 * as finished, and an empty list counts as finished.
	 */
	private boolean isRefundFinish(List<RefundmentPO> refundmentList) {
		for (RefundmentPO refundment : refundmentList) {
			if (ReturnConstant.REFUND_STATUS_1.equals(refundment.getRefundmentStatus())) {
				return false;
			}
		}
		return true;
	}

    /**
     * 售后完成后，将已完成售后的退货数量达到购买数量的订单明细更新为完成状态，并推送处方中心。
     *
     * @param returnId
     */
    @Override
    public void tryCloseSoItemFromCompleteAftersaleWithTx(Long returnId) {
        SoReturnPO soReturnPO = soReturnService.getPOById(returnId);
        List<SoReturnItemPO> partialItems = soReturnItemService.listPO(new Q(new String[]{"orderCode", "soItemId"}).eq("returnId", returnId));
        if (CollectionUtils.isEmpty(partialItems)) {
            return;
        }
        // All items of one return are taken to share an order code, so the first one is used.
        Optional<String> first = partialItems.stream().map(SoReturnItemPO::getOrderCode).findFirst();
        String orderCode = null;
        if (first.isPresent()) {
            orderCode = first.get();
        }
        // Sums only rows of completed returns for the same order, across every return that touched
        // these lines, not only this one.
        EntityQueryParam q = new EQ(SoReturnItemPO.class, "sri").selects(new String[]{"returnProductItemNum", "soItemId"})
                .eq("orderCode", orderCode)
                .in("soItemId", partialItems.stream().map(SoReturnItemPO::getSoItemId).collect(Collectors.toList()))
                .join(new EQ(SoReturnPO.class, "sr").eq("orderCode", orderCode).eq("returnStatus", ReturnConstant.RETURN_STATUS_COMPLETED))
                .on("returnId", "id").get();
        // 按订单明细累计已完成售后的退货数量
        Map<Long, BigDecimal> completedItemSum = soReturnItemService.listPO(q).stream().collect(Collectors.groupingBy(SoReturnItemPO::getSoItemId, Collectors.mapping(SoReturnItemPO::getReturnProductItemNum, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
        if (MapUtils.isEmpty(completedItemSum)) {
            return;
        }
        List<Long> aftersaleCompletedItems = soItemMapper.list(new Q(new String[]{"id", "productItemNum", "itemStatus"})
                .eq("orderCode", orderCode)
                .in("id", partialItems.stream().map(SoReturnItemPO::getSoItemId).collect(Collectors.toList())))
                .stream()
                .filter(si -> si.getProductItemNum().compareTo(completedItemSum.getOrDefault(si.getId(), BigDecimal.ZERO)) <= 0)
                .map(SoItemPO::getId).collect(Collectors.toList());
        if (logger.isInfoEnabled()) {
            logger.info("更新订单明细为CLOSED，订单号：{}，订单行id：{}", orderCode, StringUtils.join(aftersaleCompletedItems.toArray(new Long[0])));
        }
        if (CollectionUtils.isNotEmpty(aftersaleCompletedItems)) {
            // Sources listed in RETURN_PASS_SO_ORDER_STATUS, or a missing return, skip the status
            // update but still get the prescription push.
            if(!Objects.isNull(soReturnPO) && !InitializedSoConstant.RETURN_PASS_SO_ORDER_STATUS.contains(soReturnPO.getSysSource())){
                orderStatusService.updateItemByIdListWithTx(OrderStatus.COMPLETED, aftersaleCompletedItems);
            }
            try {
                //处方中心推送
                soOrderRxService.orderRxPushCfzxUpdate(orderCode,2,"0");
            }catch (Exception ex) {
                logger.error("推送处方中心失败:{}",ex.getStackTrace());
            }

        }
    }

    @Override
    public void batchUpdateReturnStatusWithTx(SoReturnDTO soReturnDTO) throws Exception {
        List<SoReturnDTO> returnDTOS = soReturnDTO.getSoReturnDTOS();
        if(CollectionUtils.isNotEmpty(returnDTOS)){
            if(ReturnConstant.RETURN_STATUS_AUDIT_PASS.equals(soReturnDTO.getReturnStatus())){
                for(SoReturnDTO returnDTO : returnDTOS){
                    AuditReturnApplyRequestDTO requestDTO = new AuditReturnApplyRequestDTO();
                    requestDTO.setReturnId(returnDTO.getId());
                    requestDTO.setReturnStatus(soReturnDTO.getReturnStatus());
                    requestDTO.setActualReturnAmount(returnDTO.getActualReturnAmount());
                    // The item amount is set to the same value as the return amount.
                    requestDTO.setActualReturnItemAmount(returnDTO.getActualReturnAmount());
                    auditPassWithTx(requestDTO,null);
                }
            }
            if(ReturnConstant.RETURN_STATUS_AUDIT_REJECT.equals(soReturnDTO.getReturnStatus())){
                for(SoReturnDTO returnDTO : returnDTOS){
                    AuditReturnApplyRequestDTO requestDTO = new AuditReturnApplyRequestDTO();
                    requestDTO.setReturnId(returnDTO.getId());
                    requestDTO.setReturnStatus(soReturnDTO.getReturnStatus());
                    requestDTO.setActualReturnAmount(returnDTO.getActualReturnAmount());
                    requestDTO.setActualReturnItemAmount(returnDTO.getActualReturnAmount());
                    auditReturnApplyNotPassWithTx(requestDTO,null);
                }
            }
            if(ReturnConstant.RETURN_STATUS_CHECK_PASS.equals(soReturnDTO.getReturnStatus())){
                for(SoReturnDTO dto : returnDTOS){
                    SoReturnDTO returnDTO = new SoReturnDTO();
                    returnDTO.setId(dto.getId());
                    returnDTO.setActualReturnAmount(dto.getActualReturnAmount());
                    // Inspection result 1 passes the goods check and 0 rejects it, both through
                    // checkGoodsWithTx.
                    returnDTO.setInspectionResult(1);
                    checkGoodsWithTx(returnDTO);
                }
            }
            if(ReturnConstant.RETURN_STATUS_CHECK_REJECT.equals(soReturnDTO.getReturnStatus())){
                for(SoReturnDTO dto : returnDTOS){
                    SoReturnDTO returnDTO = new SoReturnDTO();
                    returnDTO.setId(dto.getId());
                    returnDTO.setActualReturnAmount(dto.getActualReturnAmount());
                    returnDTO.setInspectionResult(0);
                    checkGoodsWithTx(returnDTO);
                }
            }
        }
    }

}
