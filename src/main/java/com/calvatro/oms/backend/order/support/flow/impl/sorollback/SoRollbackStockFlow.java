/*
 * Unfreezes the virtual stock recorded for an order under the fv_stock_num key of the context's
 * ext_info. Each entry names an order item (id), an itemId, a stockNum and a billCode. An entry is
 * skipped when its order item's frozen virtual count is below stockNum. Each remaining entry
 * becomes an unfreeze request with its own message id, and the batch is sent through the stock MQ
 * service. After a successful send, the frozen counts of the sent entries are lowered and the key
 * is removed from ext_info. A response exception from the send becomes a FlowException with code
 * "070122".
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.service.DoItemService;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;
import com.calvatro.util.value.ValueUtils;

import golog.annotation.LogOperation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.SoaSdkException;
import ody.soa.product.request.model.StockStockVirtualUnFreezeDTO;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SoRollbackStockFlow implements IFlowable {

    private static final Logger log = LoggerFactory.getLogger(SoRollbackStockFlow.class);
    @Resource
    private SoItemService soItemService;

    @Resource
    private DoItemService doItemService;

    @Resource
    private SoService soService;

    @Resource
    private OmsStockOperateMqService omsStockOperateMqService;

    @Override
    @LogOperation("解冻库存")
    public void onFlow(FlowContext ctx, String data) throws Exception {
        // ext_info must be present in the context, since it is dereferenced without a check.
        Map<String, Object> extInfo = ctx.getMap("ext_info");
        String orderCode = (String) ctx.get("orderCode");

        // Without fv_stock_num there is nothing to unfreeze, so the step only logs.
        if (extInfo.get("fv_stock_num") != null) {
            log.info("订单{}需解冻库存{}", orderCode, extInfo.get("fv_stock_num"));
            List<Map<String, Object>> virtalStocList = (List<Map<String, Object>>) extInfo.get("fv_stock_num");
            List<StockStockVirtualUnFreezeDTO> stockVirtualUnFreezeList = new ArrayList<>();
            List<Map<String, Object>> unFreezeStocList = new ArrayList<>();
            // A present but empty list builds no requests, and neither removal branch below
            // matches, so the key stays in ext_info.
            if (CollectionUtils.isNotEmpty(virtalStocList)) {
                for (Map map : virtalStocList) {
                    Long soItemId = ValueUtils.convert(map.get("id"),Long.class);
                    LogUtils.getLogger(getClass()).info("SoRollbackStockFlow 解冻虚拟库存 soItemId {}", JSONObject.toJSONString(soItemId));
                    // Every entry must carry stockNum, because the converted Long is unboxed into
                    // the BigDecimal.
                    BigDecimal stockNum = new BigDecimal(ValueUtils.convert(map.get("stockNum"),Long.class));
                    StockStockVirtualUnFreezeDTO stockVirtualUnFreezeDTO = new StockStockVirtualUnFreezeDTO();
                    // An entry without an order item id skips the frozen-count check but is still
                    // sent.
                    if (soItemId != null) {
                        SoItemVO soItemById = soItemService.getById(soItemId);
                        stockVirtualUnFreezeDTO.setThirdMerchantProductCode(soItemById.getThirdMerchantProductCode());
                        // A null frozen count counts as zero, so any positive stockNum is skipped.
                        // For example, frozen 3 with stockNum 5 is skipped, while frozen 5 with
                        // stockNum 5 is sent.
                        BigDecimal frozenVirtalStockNum = soItemById.getFrozenVirtalStockNum() == null ? BigDecimal.ZERO : soItemById.getFrozenVirtalStockNum();
                        if (frozenVirtalStockNum.compareTo(stockNum) < 0) {
                            log.info("订单{}的明细{}已经不够解冻数量了，返回", orderCode, soItemById);
                            continue;
                        }
                    } else {
                        log.info("订单{}的soItemId 为null", orderCode);
                    }
                    stockVirtualUnFreezeDTO.setItemId(ValueUtils.convert(map.get("itemId"),Long.class));
                    // Each request gets a fresh message id from SEQUtil.
                    stockVirtualUnFreezeDTO.setMessageId(String.valueOf(SEQUtil.getUUID()));
                    stockVirtualUnFreezeDTO.setStockNum(new BigDecimal(ValueUtils.convert(map.get("stockNum"),Long.class)));
                    Long billCode = (Long) map.get("billCode");
                    stockVirtualUnFreezeDTO.setBillCode(String.valueOf(billCode));
                    stockVirtualUnFreezeDTO.setOrderCode(orderCode);

                    stockVirtualUnFreezeList.add(stockVirtualUnFreezeDTO);
                    unFreezeStocList.add(map);
                }
            }
            // Nothing is sent when every entry was skipped.
            if (CollectionUtils.isNotEmpty(stockVirtualUnFreezeList)) {
                try {
                    LogUtils.getLogger(getClass()).info("SoRollbackStockFlow 解冻虚拟库存 stockVirtualUnFreezeList {}", JSONObject.toJSONString(stockVirtualUnFreezeList));
                    // The send comes before the counts are lowered. If it throws
                    // SoaSdkResponseException, neither the item counts nor ext_info change, and
                    // the flow fails with the wrapped error.
                    omsStockOperateMqService.sendStockVirtualUnFreezeMqMsg(orderCode, stockVirtualUnFreezeList, "com.calvatro.oms.backend.order.service.imp."
                            + "SoServiceImpl.stockVirtualUnFreeze");
                    // Counts are lowered only for entries sent for unfreezing, not for entries
                    // skipped above for having too little frozen stock.
                    updateSOItemFrozenStockNum(unFreezeStocList, 1);
                    // Removing the key means a later pass over the same context finds nothing left
                    // to unfreeze.
                    extInfo.remove("fv_stock_num");
                } catch (SoaSdkException.SoaSdkResponseException e) {
                    LogUtils.getLogger(getClass()).error("调用回滚虚拟库存接口异常");
                    throw new FlowException(SoErrorErrorTypeEnum.OTHER , "070122", e.getMessage());
                }
            } else if (CollectionUtils.isEmpty(stockVirtualUnFreezeList) && CollectionUtils.isNotEmpty(virtalStocList)) {
                extInfo.remove("fv_stock_num");
            }

        } else {
            log.info("订单{}解冻虚拟库存", orderCode);
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.SO_ROLLBACK_STOCK;
    }

    //扣减明细的冻结库存数量：stockType为1时扣订单明细的虚拟冻结数，否则扣发货明细的实物冻结数
    public void updateSOItemFrozenStockNum(List<Map<String, Object>> list, Integer stockType) throws Exception {
        List<SoItemPO> result = new ArrayList<>();
        List<DoItemPO> doItems = new ArrayList<>();
        for (Map map : list) {
            BigDecimal stockNum = new BigDecimal(ValueUtils.convert(map.get("stockNum"),Long.class));
            // With stockType 1, the map's id is read as an order item id; any other value reads
            // doItemId and lowers the delivery item's frozen real stock instead. onFlow always
            // passes 1.
            if (stockType == 1) {
                Long soItemId = (Long) map.get("id");
                // Only id and the frozen count are loaded, and the batch update writes just that
                // one named field.
                SoItemPO soItem = soItemService.getPO(new Q("id", "frozenVirtalStockNum").eq("id", soItemId));
                BigDecimal frozenVirtalStockNum = soItem.getFrozenVirtalStockNum();
                // The new count is the stored count minus stockNum, so stored 5 and stockNum 2
                // write 3.
                soItem.setFrozenVirtalStockNum(frozenVirtalStockNum.subtract(stockNum));
                result.add(soItem);
            } else {
                Long doItemId = ValueUtils.convert(map.get("doItemId"),Long.class);
                DoItemPO po = doItemService.getPO(new Q("id", "frozenRealStockNum").eq("id", doItemId));
                BigDecimal frozenRealStockNum = po.getFrozenRealStockNum();
                po.setFrozenRealStockNum(frozenRealStockNum.subtract(stockNum));
                doItems.add(po);
            }
        }
        // Each batch is written only when it has entries, in a single call per item type.
        if (CollectionUtils.isNotEmpty(result)) {
            soItemService.batchUpdateFieldsByIdWithTx(result, "frozenVirtalStockNum");
        }
        if (CollectionUtils.isNotEmpty(doItems)) {
            doItemService.batchUpdateFieldsByIdWithTx(doItems, "frozenRealStockNum");
        }
    }
}
