/*
 * Splits an amount across order items in proportion to each item's cost price times its quantity,
 * taking cost prices from the product-center sub-product list keyed by sub product id. When that
 * list is empty, any weight is negative, or the weights sum to zero or less, the whole call goes
 * to the quantity-based strategy found in the injected strategy list. Otherwise each share is
 * rounded half-up and the last item absorbs the rounding remainder, so the shares add up exactly
 * to the input amount.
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

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class AmountShareByCostStrategy implements AmountShareStrategy {

    private static final Logger LOGGER = LogUtils.getLogger(AmountShareByCostStrategy.class);

    /**
     * Spring fills this with every AmountShareStrategy bean, this one included; it is searched
     * only for the quantity-based fallback.
     */
    @Resource
    private List<AmountShareStrategy> shareStrategies;

    @Override
    public Integer shareType() {
        return ShareEnum.SHARE_BY_COST.getCode();
    }

    @Override
    public Map<Integer, BigDecimal> accumulateShareByStrategy(BigDecimal waitSharePrice, List<SoItemPO> items, List<CombineProductShareSubDTO> combineInfoFromProduct,int scale) {
        LOGGER.info("销售金额按成本分摊入参-waitSharePrice={} combineInfoFromProduct={}",waitSharePrice, JSONObject.toJSONString(combineInfoFromProduct));
        //标记按照项数量分摊
        boolean numAllocateFlag = false;
        if(CollectionUtils.isEmpty(combineInfoFromProduct)){
            numAllocateFlag = true;
            LOGGER.error("销售金额按成本分摊异常-商品中心未返回对应子品信息");
        }
        // Duplicate sub product ids keep the later cost, and a null cost becomes zero; on fallback
        // the map stays empty and the combine list is not read.
        HashMap<Long, BigDecimal>  storeMapIdCostMap = numAllocateFlag ? new HashMap<>() : combineInfoFromProduct.stream().collect(Collectors.toMap(CombineProductShareSubDTO::getSubProductId,
                s-> Optional.ofNullable(s.getCostPrice()).orElse(BigDecimal.ZERO),(key1,key2)->key2,HashMap::new));
        // An item whose store product id has no cost entry weighs zero rather than being dropped,
        // so positions stay aligned with items.
        List<BigDecimal> weightList = items.stream()
                .map(o1 -> storeMapIdCostMap.get(o1.getStoreMpId()) == null ? BigDecimal.ZERO : storeMapIdCostMap.get(o1.getStoreMpId()).multiply(o1.getProductItemNum()))
                .collect(Collectors.toList());
        //1.校验权重项合法性
        boolean result = weightList.stream().allMatch(v ->v !=null && v.compareTo(BigDecimal.ZERO) >= 0);
        if(!result){
            LOGGER.warn("销售金额按成本分摊-校验单个价格合法性失败按数量进行分摊");
            numAllocateFlag = true;
        }
        BigDecimal weights = weightList.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        //2.校验总量合法性
        if (weights.compareTo(BigDecimal.ZERO) <= 0){
            LOGGER.warn("销售金额按成本分摊-校验整体价格合法性失败按数量进行分摊");
            numAllocateFlag = true;
        }
        if(numAllocateFlag){
            LOGGER.warn("销售金额按成本分摊-因成本价格存在问题按数量进行分摊");
            Optional<AmountShareStrategy> numStrategy=shareStrategies.stream().filter(strategy -> strategy.shareType().equals(ShareEnum.SHARE_BY_NUM.getCode())).findFirst();
            // get() throws NoSuchElementException if no bean reports the quantity share type.
            return numStrategy.get().accumulateShareByStrategy(waitSharePrice,items,combineInfoFromProduct,scale);
        }
        // Division scale is the larger of the requested scale and the weight sum's scale, or the
        // sum's own scale when that is negative; e.g. amount 10 over weights 1, 1, 1 at scale 2
        // gives 3.33 each.
        List<BigDecimal> results = weightList.stream()
                .map(w -> w.multiply(waitSharePrice)
                        //创建BigDecimal维护精度，中间值默认直接整除指定精度
                        .divide(weights, weights.scale() < 0 ? weights.scale() : Math.max(scale, weights.scale()), RoundingMode.HALF_UP))
                .collect(Collectors.toList());

        LOGGER.info("销售金额按成本分摊-价格计算信息：{}", JSONObject.toJSONString(results));

        BigDecimal sumAmounts = results.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        // Adds amount minus sum to the last share: 10 - 9.99 leaves 3.34 for the last item.
        results.set(results.size() - 1, results.get(results.size() - 1).add(waitSharePrice.subtract(sumAmounts)));
        // Pairs line numbers with shares by position; a repeated line number keeps the later
        // share.
        return Streams.zip( items.stream().map(SoItemPO::getLineNum), results.stream(), Pair::of).collect(Collectors.toMap(
                Pair::getLeft,
                Pair::getRight,
                (u, v) -> v, HashMap::new));
    }

}
