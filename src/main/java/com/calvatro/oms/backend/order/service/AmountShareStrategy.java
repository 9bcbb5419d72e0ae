/*
 * Declares the contract for splitting one amount across order item lines: each implementation
 * reports a share-type code, and callers pick an implementation by that code and get back a map
 * from line number to allocated share.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoItemPO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import ody.soa.product.backend.response.CombineProductShareSubDTO;

public interface AmountShareStrategy {

    /**
     * 策略类型
     * @return
     */
    Integer shareType();

    /**
     * 金额根据指定策略分摊
     * @param waitSharePrice
     * @param items
     * @param combineInfoFromProduct
     * @param scale
     * @return
     */
    Map<Integer,BigDecimal> accumulateShareByStrategy(BigDecimal waitSharePrice, List<SoItemPO> items, List<CombineProductShareSubDTO> combineInfoFromProduct, int scale);

}
