/*
 * Splits an amount across order items in proportion to sale unit price times quantity. A negative
 * weight or a non-positive total hands the whole call to the quantity-based strategy from the
 * injected strategy list. Otherwise each share is rounded half-up and the last item takes the
 * rounding remainder, so the shares sum exactly to the amount. Unlike the cost-based split it does
 * not read the sub-product list, which is only logged and passed on.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Streams;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.omsenum.ShareEnum;
import com.calvatro.oms.backend.order.service.AmountShareStrategy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.product.backend.response.CombineProductShareSubDTO;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class AmountShareByPriceStrategy implements AmountShareStrategy {

    private static final Logger LOGGER = LogUtils.getLogger(AmountShareByPriceStrategy.class);

    /**
     * Holds every AmountShareStrategy bean Spring finds, used here to look up the quantity-based
     * fallback.
     */
    @Resource
    private List<AmountShareStrategy> shareStrategies;

    @Override
    public Integer shareType() {
        return ShareEnum.SHARE_BY_PRICE.getCode();
    }


    @Override
    public Map<Integer,BigDecimal> accumulateShareByStrategy(BigDecimal waitSharePrice, List<SoItemPO> items, List<CombineProductShareSubDTO> combineInfoFromProduct,int scale) {
        LOGGER.info("销售金额按售价分摊入参-waitSharePrice={} combineInfoFromProduct={}",waitSharePrice, JSONObject.toJSONString(combineInfoFromProduct));
        //标记按照项数量分摊
        boolean numAllocateFlag = false;

        // A null sale price counts as zero, so such an item gets no share unless the call falls
        // back.
        List<BigDecimal> weightList = items.stream()
                .map(o1 -> (o1.getProductPriceSale() == null ? BigDecimal.ZERO : o1.getProductPriceSale()).multiply(o1.getProductItemNum()))
                .collect(Collectors.toList());
        //1.校验权重项合法性
        boolean result = weightList.stream().allMatch(v ->v!=null && v.compareTo(BigDecimal.ZERO) >= 0);
        if(!result){
            LOGGER.warn("销售金额按售价分摊-校验单个价格合法性失败按数量进行分摊");
            numAllocateFlag = true;
        }
        BigDecimal weights = weightList.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        //2.校验总量合法性
        if (weights.compareTo(BigDecimal.ZERO) <= 0){
            LOGGER.warn("销售金额按售价分摊-校验整体价格合法性失败按数量进行分摊");
           numAllocateFlag = true;
        }
        if(numAllocateFlag){
            LOGGER.warn("销售金额按售价分摊-因销售单价存在问题按数量进行分摊");
            Optional<AmountShareStrategy> numStrategy=shareStrategies.stream().filter(strategy -> strategy.shareType().equals(ShareEnum.SHARE_BY_NUM.getCode())).findFirst();
            // get() throws NoSuchElementException when no quantity strategy bean is registered.
            return numStrategy.get().accumulateShareByStrategy(waitSharePrice,items,combineInfoFromProduct,scale);
        }
        // Example: amount 100, weights 20 and 10 (sum scale 0), scale 2 gives 66.67 and 33.33.
        List<BigDecimal> results = weightList.stream()
                .map(w -> w.multiply(waitSharePrice)
                        //创建BigDecimal维护精度，中间值默认直接整除指定精度
                        .divide(weights, weights.scale() < 0 ? weights.scale() : Math.max(scale, weights.scale()), RoundingMode.HALF_UP))
                .collect(Collectors.toList());

        LOGGER.info("销售金额按售价分摊-价格计算信息：{}", JSONObject.toJSONString(results));

        BigDecimal sumAmounts = results.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        // With weights 1, 1, 1 and amount 10 the shares of 3.33 each sum to 9.99, so the last
        // becomes 3.34.
        results.set(results.size() - 1, results.get(results.size() - 1).add(waitSharePrice.subtract(sumAmounts)));
        HashMap<Integer, BigDecimal> lineNumSharePriceMap = Streams.zip( items.stream().map(SoItemPO::getLineNum), results.stream(), Pair::of).collect(Collectors.toMap(
                Pair::getLeft,
                Pair::getRight,
                (u, v) -> v, HashMap::new));
        return lineNumSharePriceMap;
    }

}
