/*
 * Splits an amount across order items in proportion to item quantity, each share being amount
 * times quantity divided by total quantity, rounded half-up to the given scale. The sub-product
 * list is only logged. Shares are not adjusted afterwards, so their sum may differ from the amount
 * by rounding.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Streams;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.omsenum.ShareEnum;
import com.calvatro.oms.backend.order.service.AmountShareStrategy;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ody.soa.product.backend.response.CombineProductShareSubDTO;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class AmountShareByNumStrategy implements AmountShareStrategy {

    private static final Logger LOGGER = LogUtils.getLogger(AmountShareByNumStrategy.class);

    @Override
    public Integer shareType() {
        return ShareEnum.SHARE_BY_NUM.getCode();
    }

    @Override
    public Map<Integer, BigDecimal> accumulateShareByStrategy(BigDecimal waitSharePrice, List<SoItemPO> items, List<CombineProductShareSubDTO> combineInfoFromProduct,int scale) {
        LOGGER.info("销售金额按数量分摊入参-waitSharePrice={} combineInfoFromProduct={}",waitSharePrice, JSONObject.toJSONString(combineInfoFromProduct));
        List<BigDecimal> itemList = items.stream().map(o -> o.getProductItemNum()).collect(Collectors.toList());
        // A zero total with a non-empty item list makes divide throw ArithmeticException; an empty
        // item list returns an empty map.
        BigDecimal combinesumItem=itemList.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        // Example: amount 10, quantities 1 and 2, scale 2 gives 3.33 and 6.67, summing to 10.00;
        // quantities 1, 1, 1 give 3.33 each, summing to 9.99.
        List<BigDecimal> results = items.stream()
                .map(w -> waitSharePrice.multiply(w.getProductItemNum())
                        //创建BigDecimal维护精度，中间值默认直接整除指定精度
                        .divide(combinesumItem, scale, BigDecimal.ROUND_HALF_UP))
                .collect(Collectors.toList());

        LOGGER.info("销售金额按数量分摊-价格计算信息：{}", JSONObject.toJSONString(results));

        // Line numbers and shares are zipped by position; a repeated line number keeps the later
        // share.
        return Streams.zip( items.stream().map(SoItemPO::getLineNum), results.stream(), Pair::of).collect(Collectors.toMap(
                Pair::getLeft,
                Pair::getRight,
                (u, v) -> v, HashMap::new));
    }

}
