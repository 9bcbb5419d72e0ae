/*
 * Reacts to a return by adjusting the order's invoice when the returned items include one that can
 * be invoiced. onFlow takes the return from the flow context and calls
 * checkIsAllReturnAndResendInvoice. That method holds one fixed project lock for the whole check,
 * maps the return lines to their order items, and keeps only the items with a positive amount.
 * Only if any of those items supports invoicing does it load the order's invoice. Depending on the
 * invoice status, it then does nothing, marks an invoice still being issued as affected by a
 * return, or reissues an invoice that was already issued.
 */
package com.calvatro.oms.backend.order.support.flow.impl.soreturn;

import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.po.SoInvoicePO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.SoInvoiceService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.OmsHelper;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * sendInvoiceFlowable
 * 售后时处理订单发票：售后商品中有支持开票的商品时，按发票状态决定是否重开
 */
@Component
public class SendInvoiceDataFlow implements IFlowable {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private SoInvoiceService soInvoiceService;
    @Resource
    private SoItemMapper soItemMapper;
    @Resource
    private SoReturnItemMapper soReturnItemMapper;
    @Resource
    private IProjectLock projectLock;

    @Override
    public void onFlow(FlowContext flowContext, String s) throws Exception {
        SoReturnPO soReturnPO = (SoReturnPO) flowContext.getData(FlowDataEnum.soReturn);
        checkIsAllReturnAndResendInvoice(soReturnPO);
    }


    /**
     * 检查售后商品是否支持开票，如果支持，则按发票状态处理或重开
     *
     * @param soReturn
     */
    public void checkIsAllReturnAndResendInvoice(SoReturnPO soReturn) throws Exception {
        // The key is a constant rather than one per order, so the invoice checks of all returns
        // run one at a time behind the same lock.
        String lockKey = "__INVOICE_LOCK";
        try {
            projectLock.lock(lockKey);
            Long returnId = soReturn.getId();
            // 查询当前售后有哪些商品
            List<SoReturnItemPO> returnItemList = soReturnItemMapper.list(new Q("soItemId").eq("returnId", returnId));
            List<Long> soItemIds = returnItemList.stream().map(SoReturnItemPO::getSoItemId).collect(Collectors.toList());
            // 根据售后商品列表，查询金额大于0的订单商品是否支持开发票
            List<SoItemPO> list = soItemMapper.list((new Q("supportInvoice")
                    .eq("orderCode", soReturn.getOrderCode()))
                    .in("id", soItemIds).gt("productItemAmount", BigDecimal.ZERO));
            // 售后商品中只要有一个支持开发票，则处理这单的发票
            List<Integer> collect = list.stream().map(SoItemPO::getSupportInvoice).collect(Collectors.toList());
            // OmsHelper::isTrue judges each item's flag, and one supporting item is enough to
            // process the invoice.
            boolean anyReturnItemSupportInvoice = collect.stream().anyMatch(OmsHelper::isTrue);
            if (anyReturnItemSupportInvoice) {
                // 订单是否开过发票
                SoInvoicePO invoice = soInvoiceService.getPO(new Q().selectAll().eq("orderCode", soReturn.getOrderCode()));
                if (invoice == null) {
                    logger.info("{}售后时发现压根没申请过开发票，直接过", soReturn.getOrderCode());
                    return;
                }
                // 如果本身已经是售后重开发票了，不用再进行下面逻辑
                if (invoice.getInvoiceStatus().equals(SoConstant.INVOICE_STATUS_RETURN)) {
                    logger.info("{}售后时发现已经在售后重开中，直接过", soReturn.getOrderCode());
                    return;
                }
                // 如果还未开票，则直接过
                if (invoice.getInvoiceStatus().equals(SoConstant.INVOICE_STATUS_WAITING)) {
                    logger.info("{}售后时还未开票，直接过", soReturn.getOrderCode());
                    return;
                }
                // 如果发票还在开票中，设置为有售后状态
                if (invoice.getInvoiceStatus().equals(SoConstant.INVOICE_STATUS_ING)) {
                    // Only the invoiceStatus field is written back, so no other invoice fields
                    // change in this branch.
                    invoice.setInvoiceStatus(SoConstant.INVOICE_STATUS_RETURN);
                    int affectedRows = soInvoiceService.updateFieldsByIdWithTx(invoice, "invoiceStatus");
                    logger.info("{}售后时发现已经在开票中，设置为有售后状态, affectedRows:{}", soReturn.getOrderCode(), affectedRows);
                    return;
                }
                logger.info("{}售后时发现有开过票, 再次申请开票", soReturn.getOrderCode());
                // 已经开过票了，走重开流程
                soInvoiceService.invoiceWithTx(invoice);
            } else {
                logger.info("{}售后时发现没有可以开票的售后商品", soReturn.getOrderCode());
            }

        } finally {
            // Unlocking in finally means an early return or an exception from any branch does not
            // leave the shared lock held.
            projectLock.unlock(lockKey);
        }
    }


    @Override
    public FlowNode getNode() {
        return FlowNode.SEND_INVOICE_DATA;
    }
}
