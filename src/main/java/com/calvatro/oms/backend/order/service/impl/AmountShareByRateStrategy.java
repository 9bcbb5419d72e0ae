/*
 * Splits an amount by fixed share rates taken from the product-center sub-product list, matching
 * each item's store product id to a sub product id. Each share is rate times amount with no
 * rounding, and the last item absorbs whatever the rates leave over, so the shares always sum to
 * the amount. An empty sub-product list is rejected with a business exception instead of falling
 * back.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Streams;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.omsenum.ShareEnum;
import com.calvatro.oms.backend.order.service.AmountShareStrategy;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ody.soa.product.backend.response.CombineProductShareSubDTO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class AmountShareByRateStrategy implements AmountShareStrategy {

    private static final Logger LOGGER = LogUtils.getLogger(AmountShareByRateStrategy.class);

    @Override
    public Integer shareType() {
        return ShareEnum.SHARE_BY_RATE.getCode();
    }

    @Override
    public Map<Integer, BigDecimal> accumulateShareByStrategy(BigDecimal waitSharePrice, List<SoItemPO> items, List<CombineProductShareSubDTO> combineInfoFromProduct, int rate) {
        LOGGER.info("销售金额按比例分摊入参-waitSharePrice={} combineInfoFromProduct={}",waitSharePrice, JSONObject.toJSONString(combineInfoFromProduct));
        if(CollectionUtils.isEmpty(combineInfoFromProduct)){
            LOGGER.error("销售金额按比例分摊异常-商品中心未返回对应子品信息");
            throw new OdyBusinessException("999999", new Object[]{"销售金额按比例分摊异常"});
        }
        // Duplicate sub product ids keep the later rate; a null rate makes Collectors.toMap throw
        // NullPointerException.
        Map<Long, BigDecimal> subStoreMpIdWithRateMap=combineInfoFromProduct.stream().collect(Collectors.toMap(CombineProductShareSubDTO::getSubProductId,CombineProductShareSubDTO::getShareRate,(key1,key2)->key2));

        // Items without a matching rate get zero.
        List<BigDecimal> results = items.stream()
                .map(w -> (subStoreMpIdWithRateMap.get(w.getStoreMpId()) == null ? BigDecimal.ZERO : subStoreMpIdWithRateMap.get(w.getStoreMpId())).multiply(waitSharePrice))
                .collect(Collectors.toList());

        LOGGER.info("销售金额按比例分摊-价格计算信息：{}", JSONObject.toJSONString(results));

        BigDecimal sumAmounts = results.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        // Example: amount 100 with rates 0.3 and 0.3 gives 30 and 30, then the last becomes 70; an
        // empty item list fails here with an index error.
        results.set(results.size() - 1, results.get(results.size() - 1).add(waitSharePrice.subtract(sumAmounts)));
        // A repeated line number keeps the later share.
        return Streams.zip( items.stream().map(SoItemPO::getLineNum), results.stream(), Pair::of).collect(Collectors.toMap(
                Pair::getLeft,
                Pair::getRight,
                (u, v) -> v, HashMap::new));
    }

}
