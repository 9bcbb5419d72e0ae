/*
 * Creates one zero-amount return order for each gift line of an order that still has returnable
 * quantity, using the pre-return record stored in the flow context. onFlow reads that record and
 * hands it to insertSoReturn. insertSoReturn finds the original order and lists its gift lines by
 * line number, keeping only those with quantity left to return. It fills each return order's
 * header from the record and the order, and its single item from the gift line, then saves them
 * all in one batch call. An order with no returnable gifts ends with a warning, not an error, so
 * the flow goes on.
 */
package com.calvatro.oms.backend.order.support.flow.impl.presoreturn;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.enums.ReasonEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 赠品售后单：为订单中仍可售后的赠品分别生成售后单。
 */
@Component
public class GiftSoReturnFlow implements IFlowable {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private SoReturnService soReturnService;

    @Resource
    private SoService soService;

    @Resource
    private SoReturnItemService returnItemService;

    @Override
    public void onFlow(FlowContext ctx, String expression) throws Exception {
        // The cast assumes the context slot holds a PreSoReturnPO. An absent record is reported as
        // a validation error rather than a system one.
        PreSoReturnPO preSoReturnPO =  (PreSoReturnPO)ctx.getData(FlowDataEnum.preSoReturn);
        if (null == preSoReturnPO) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070168");
        }

        // FlowException is rethrown untouched so validation codes raised inside insertSoReturn
        // keep their type. Only other exceptions are turned into a SYSTEM error.
        try {
            insertSoReturn(preSoReturnPO);
        } catch (FlowException e) {
            throw e;
        } catch (Exception e) {
            // The stack trace is cut to its first 2000 characters. For example, a 3500-character
            // trace keeps characters 0 to 1999, and a 1500-character trace is passed whole.
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "232006", ExceptionUtils.getFullStackTrace(e).length()>=2000? ExceptionUtils.getFullStackTrace(e).substring(0,2000) : ExceptionUtils.getFullStackTrace(e));
        }
    }

    public void insertSoReturn(PreSoReturnPO preSoReturnPO) throws Exception {
        // The order is matched on both external order code and sysSource, so the same external
        // code coming from another source system does not match.
        SoVO oldSoVO = soService.get(new Q().eq("outOrderCode", preSoReturnPO.getOutTid()).eq("sysSource", preSoReturnPO.getSysSource()));
        if (oldSoVO == null) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070107", preSoReturnPO.getOutTid());
        }
        // 赠品明细（productSaleType = 4）
        List<SoItemVO> giftOrderItems = returnItemService.listOrderItemsForReturnType(new Q().eq("productSaleType", 4).asc("lineNum"), oldSoVO.getOrderCode(), null, null, false, null);
        // Returning normally instead of throwing lets the rest of the flow run when the order has
        // no gift lines.
        if (CollectionUtils.isEmpty(giftOrderItems)) {
            logger.warn("售后单不存在赠品，outReturnCode: {}", preSoReturnPO.getOutRefundId());
            return;
        }

        // Only lines whose available return quantity is strictly above zero are kept. A gift
        // already fully returned, with 0 left, is dropped.
        List<SoItemVO> results = giftOrderItems.stream()
                .filter(so -> so.getAvailableReturnProductItemNum().compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(results)) {
            logger.warn("售后单的赠品已无可售后数量，outReturnCode: {}", preSoReturnPO.getOutRefundId());
            return;
        }
        List<SoReturnDTO> soReturnDTOList = new ArrayList<>();
        // Each remaining gift line gets its own return order holding one item. Three returnable
        // gifts therefore produce three return orders in the batch.
        for (SoItemVO soItem : results) {
            //赠品售后单
            SoReturnDTO soReturnUtil = new SoReturnDTO();
            //1、售后信息
            soReturnUtil.setParentOrderCode(soItem.getParentOrderCode());
            soReturnUtil.setOrderCode(soItem.getOrderCode());
            soReturnUtil.setUserId(soItem.getUserId());
            soReturnUtil.setMerchantId(soItem.getMerchantId());
            soReturnUtil.setCustomerId(oldSoVO.getCustomerId());
            // The refund status is fixed here and does not depend on the record.
            soReturnUtil.setRefundStatus(ReturnConstant.REFUND_STATUS_1);
            soReturnUtil.setReturnStatus(preSoReturnPO.getReturnStatus());
            // A record waiting for audit that is also flagged as an appeal is stored under the
            // separate audit-appeal status. Every other status is copied as it is.
            if (ReturnConstant.RETURN_STATUS_TO_AUDIT.equals(preSoReturnPO.getReturnStatus()) && ReturnConstant.IS_APPEAL_1.equals(preSoReturnPO.getIsAppeal())) {
                soReturnUtil.setReturnStatus(ReturnConstant.RETURN_STATUS_TO_AUDIT_APPEAL);
            }
            // Header amounts are forced to zero, so no refund value is carried by these return
            // orders.
            soReturnUtil.setActualReturnAmount(BigDecimal.ZERO);
            soReturnUtil.setApplyReturnAmount(BigDecimal.ZERO);
            soReturnUtil.setActualReturnAmount(BigDecimal.ZERO);
            soReturnUtil.setApplyReturnAmount(BigDecimal.ZERO);
            // The apply time is the moment this node runs, not a time taken from the record.
            soReturnUtil.setApplyTime(new Date());
            soReturnUtil.setReturnReason(ReasonEnum.getCode(preSoReturnPO.getReason()));
            soReturnUtil.setReturnRemark(preSoReturnPO.getOutDesc());
            soReturnUtil.setLogisticsCompany(preSoReturnPO.getCompanyName());
            soReturnUtil.setCourierNumber(preSoReturnPO.getSid());
            // This equals the record's sysSource, because the lookup above matched on it.
            soReturnUtil.setSysSource(oldSoVO.getSysSource());
            soReturnUtil.setType(preSoReturnPO.getType());
            // The outer order code comes from getOutOid, while the order lookup used getOutTid.
            soReturnUtil.setOutOrderCode(preSoReturnPO.getOutOid());
            soReturnUtil.setOutReturnCode(preSoReturnPO.getOutRefundId());

            soReturnUtil.setMerchantName(oldSoVO.getMerchantName());
            // The store id comes from the gift line and the store name from the order.
            soReturnUtil.setStoreId(soItem.getStoreId());
            soReturnUtil.setStoreName(oldSoVO.getStoreName());

            soReturnUtil.setCompanyId(oldSoVO.getCompanyId());

            //2、售后详情
            List<SoReturnItemDTO> soReturnItemLists = new ArrayList<>();//赠品
            // The service builds the item from the gift line. Its amounts are then zeroed to match
            // the zero header.
            SoReturnItemDTO giftItemUtil = returnItemService.getSoReturnItem(soItem);
            giftItemUtil.setActualReturnAmount(BigDecimal.ZERO);
            giftItemUtil.setApplyReturnAmount(BigDecimal.ZERO);
            soReturnItemLists.add(giftItemUtil);

            // The list holds a reference to this DTO, so setting the items on the next line still
            // shows in the saved batch.
            soReturnDTOList.add(soReturnUtil);
            soReturnUtil.setReturnItems(soReturnItemLists);
        }
        // The full batch is logged as JSON before saving, tagged with the refund id.
        logger.info("正在执行GIFT_SO_RETURN,outRefundId:{},最终数据为:{}", preSoReturnPO.getOutRefundId(), JSONObject.toJSONString(soReturnDTOList));
        // All return orders built for this record are saved in a single batch call.
        soReturnService.dealBatchAddWithTx(soReturnDTOList);
    }

    @Override
    public IFlowNode getNode() {
        // This is the node identity the flow engine uses to place this step.
        return FlowNode.GIFT_SO_RETURN;
    }
}
