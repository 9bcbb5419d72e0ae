/*
 * Turns an order item into a virtual-stock deduction request. It copies the item's store product
 * ID, ID, order code and third-party merchant product code, and adds the caller's quantity and a
 * fresh message ID.
 */
package com.calvatro.oms.backend.order.soa.facade.backproduct;

import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;

import java.math.BigDecimal;

import ody.soa.product.request.model.StockStockVirtualDeductionDTO;

public class AssembleStockDeductionParam {

    /**
     * Returns null when item is null or has no frozen virtual stock, so callers have to check for
     * null before sending.
     */
    public static StockStockVirtualDeductionDTO assembleStockVirtualDeduction(SoItemVO item, String sysSource,BigDecimal stockNum) throws Exception {
        StockStockVirtualDeductionDTO deductionDTO = new StockStockVirtualDeductionDTO();
        if (item == null) {
            return null;
        }
        //itemId
        deductionDTO.setItemId(item.getStoreMpId());
        //扣减数量
        deductionDTO.setStockNum(stockNum);
        // A new ID is drawn on every call, so two requests built for the same item carry different
        // message IDs.
        deductionDTO.setMessageId(String.valueOf(SEQUtil.getUUID()));
        //业务单据单号
        deductionDTO.setBillCode(String.valueOf(item.getId()));
        //业务单据code
        deductionDTO.setOrderCode(item.getOrderCode());
        //第三方商家商品编码
        deductionDTO.setThirdMerchantProductCode(item.getThirdMerchantProductCode());
        // 没有冻结的虚拟库存时不需要扣减
        if (item.getFrozenVirtalStockNum() == null || item.getFrozenVirtalStockNum().compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }
        return deductionDTO;
    }
}
