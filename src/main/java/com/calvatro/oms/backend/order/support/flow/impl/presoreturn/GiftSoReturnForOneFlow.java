/*
 * Adds an order's returnable gift lines as items to a return order that already exists, instead of
 * creating new return orders. onFlow reads the pre-return record from the context and calls
 * insertSoReturnItem. Any exception that is not a FlowException becomes a SYSTEM error carrying at
 * most 2000 characters of stack trace. insertSoReturnItem finds the order, then the existing
 * return order for the record's refund id within that order, and keeps the gift lines with
 * quantity left. getSoReturnItemList then turns those lines into zero-amount items bound to that
 * return's id, and all of them are saved in one batch.
 */
package com.calvatro.oms.backend.order.support.flow.impl.presoreturn;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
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
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 赠品售后明细：将赠品明细追加到已有的售后单中。
 */
@Component
public class GiftSoReturnForOneFlow implements IFlowable {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private SoService soService;

    @Resource
    private SoReturnItemService returnItemService;

    @Resource
    private SoReturnService soReturnService;

    @Override
    public void onFlow(FlowContext ctx, String expression) throws Exception {
        PreSoReturnPO preSoReturnPO =  (PreSoReturnPO)ctx.getData(FlowDataEnum.preSoReturn);
        if (null == preSoReturnPO) {
            // A missing record is a validation error. It uses its own code, separate from the one
            // in the other gift node.
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070165");
        }

        try {
            insertSoReturnItem(preSoReturnPO);
        } catch (FlowException e) {
            throw e;
        } catch (Exception e) {
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "232006", ExceptionUtils.getFullStackTrace(e).length()>=2000?ExceptionUtils.getFullStackTrace(e).substring(0,2000):ExceptionUtils.getFullStackTrace(e));
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.GIFT_SO_RETURN_FOR_ONE;
    }


    private void insertSoReturnItem(PreSoReturnPO preSoReturnPO) throws Exception{
        // The order is resolved by external order code plus sysSource, the same lookup the other
        // gift node uses.
        SoVO oldSoVO = soService.get(new Q().eq("outOrderCode", preSoReturnPO.getOutTid()).eq("sysSource", preSoReturnPO.getSysSource()));
        if (oldSoVO == null) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070105", preSoReturnPO.getOutTid());
        }
        // The return order must match both the refund id and the resolved order code, so a return
        // with the same refund id under another order is not used. Only its id is read afterward.
        SoReturnVO oldSoReturnVO = soReturnService.get(new Q("outReturnCode", "id").eq("outReturnCode", preSoReturnPO.getOutRefundId()).eq("orderCode", oldSoVO.getOrderCode()));
        if (oldSoReturnVO == null) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070106", preSoReturnPO.getOutRefundId());
        }
        // 赠品明细（productSaleType = 4）
        List<SoItemVO> giftOrderItems = returnItemService.listOrderItemsForReturnType(new Q().eq("productSaleType", 4).asc("lineNum"), oldSoVO.getOrderCode(), null, null, false, null);
        // The log shows every gift line before filtering, including lines with no quantity left.
        logger.info("正在执行GIFT_SO_RETURN_FOR_ONE,赠品数据为{}", JSONObject.toJSONString(giftOrderItems));

        // A missing gift line or a fully returned gift only logs a warning. The existing return
        // order stays as it was.
        if (CollectionUtils.isEmpty(giftOrderItems)) {
            logger.warn("售后单对应商品中不存在赠品，outReturnCode: {}", preSoReturnPO.getOutRefundId());
            return;
        }

        List<SoItemVO> results = giftOrderItems.stream()
                .filter(so -> so.getAvailableReturnProductItemNum().compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(results)) {
            logger.warn("售后单对应赠品已无可售后数量，outReturnCode: {}", preSoReturnPO.getOutRefundId());
            return;
        }

        // Every item is given the existing return's id. Two returnable gifts therefore add two
        // items under that one return order.
        List<SoReturnItemDTO> soReturnItemDTOS = getSoReturnItemList(results, oldSoReturnVO.getId());
        returnItemService.batchAddWithTx(soReturnItemDTOS);
    }

    /**
     * Builds items in the same order as the input, zeroes both amounts on each and binds each to
     * returnId. The caller only passes a non-empty list.
     */
    private List<SoReturnItemDTO> getSoReturnItemList(List<SoItemVO> soItems, Long returnId){
        List<SoReturnItemDTO> results = new ArrayList<>();
        soItems.forEach(si -> {
            SoReturnItemDTO soReturnItem = returnItemService.getSoReturnItem(si);
            soReturnItem.setActualReturnAmount(BigDecimal.ZERO);
            soReturnItem.setApplyReturnAmount(BigDecimal.ZERO);
            soReturnItem.setReturnId(returnId);
            results.add(soReturnItem);
        });
        return results;
    }
}
