/*
 * Splits each combo product line of an order being created into lines for its child products. For
 * every child order, or for the order itself when it has none, it finds the combo relations of the
 * ordered products and fetches the children's prices through SOA. It then spreads each combo
 * line's amount over the children, weighted by sale price times quantity, and builds child lines
 * that keep the combo's name, code and count. Lines that are not combos stay unchanged, and all
 * lines are then renumbered. Orders from MAYI_CHANNELS are not split.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.service.SoItemRelationService;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.oms.backend.util.PriceUtil;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.date.DateFormat;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.product.request.MerchantProductListMerchantProductPriceByChannelCodeRequest;
import ody.soa.product.response.MerchantProductListMerchantProductPriceByChannelCodeResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 创建订单, 组合套餐拆分(单个组合套餐拆分为多个子品) <br/>
 *
 */
@Component
public class CombineMerchantProductSplitFlow implements IFlowable {
    private static final Logger LOGGER = LogUtils.getLogger(CombineMerchantProductSplitFlow.class);

    @Resource
    private SoItemRelationService soItemRelationService;

    public void onFlow(FlowContext flowContext, String s) throws Exception {
        CreateSoDTO input = (CreateSoDTO) flowContext.get("input");
        if (InitializedSoConstant.MAYI_CHANNELS.contains(input.getSysSource())) {
            return;
        }
        List<CreateSoDTO> childOrderList = input.getChildOrderList();
        // When child orders exist, only they are split and the parent's own item list is left
        // alone.
        if (CollectionUtils.isNotEmpty(childOrderList)) {
            for (CreateSoDTO childOrder : childOrderList) {
                split(childOrder);
            }
        } else {
            split(input);
        }
    }

    private void split(CreateSoDTO userOrder) {
        // Distinct ids mean repeated lines of the same product lead to one relation lookup.
        List<Long> storeMpIds = userOrder.getOrderItemList().stream().map(SoItemDTO::getStoreMpId).distinct().collect(Collectors.toList());
        // Children are grouped by the combo product they belong to, so looking up an order line's
        // storeMpId returns that combo's children, or nothing if it is not a combo.
        Map<Long, List<SoItemDTO>> splitedItemMap = soItemRelationService.splitCombineProducts(storeMpIds)
                .stream().collect(Collectors.groupingBy(SoItemDTO::getRelationMpId));
        //没有组合商品进行拆单，直接返回即可
        if (splitedItemMap.isEmpty()) {
            return;
        }
        MerchantProductListMerchantProductPriceByChannelCodeRequest input = new MerchantProductListMerchantProductPriceByChannelCodeRequest();
        input.setDataType(3);
        // The price request has one entry per child of each combo line, and plain lines add none.
        input.setMerchantProductList(userOrder.getOrderItemList().stream().flatMap(oi -> {
            List<SoItemDTO> items = splitedItemMap.get(oi.getStoreMpId());
            if (CollectionUtils.isEmpty(items)) {
                return Stream.empty();
            }
            return items.stream().map(si -> {
                MerchantProductListMerchantProductPriceByChannelCodeRequest.MerchantProductPirceChannelInputDataVO p = new MerchantProductListMerchantProductPriceByChannelCodeRequest.MerchantProductPirceChannelInputDataVO();
                p.setMerchantProductId(si.getStoreMpId());
                // Customer id and contract code go into the request only when sysSource is exactly
                // the empty string.
                if (userOrder != null && "".equals(userOrder.getSysSource())) {
                    p.setCustomerId(userOrder.getCustomerId());
                    p.setContractCode(oi.getContractCode());
                }
                return p;
            });
        }).collect(Collectors.toList()));
        if (LOGGER.isDebugEnabled()) {
            LOGGER.info("获取商品价格入参的值为:" + JsonUtils.objectToJsonString(input));
        }
        List<MerchantProductListMerchantProductPriceByChannelCodeResponse> out = null;
        try {
            // A failed SOA response is wrapped in a RuntimeException, which ends the flow.
            out = (List) SoaSdk.invoke((SoaSdkRequest) new MerchantProductListMerchantProductPriceByChannelCodeRequest().copyFrom(input));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            throw new RuntimeException("获取商品价格失败", e);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.info("获取商品价格返回的值为:" + JsonUtils.objectToJsonString(out));
        }
        // Prices are keyed by product id, and when an id repeats (the same combo on two lines) the
        // first response is kept.
        Map<Long, MerchantProductListMerchantProductPriceByChannelCodeResponse> storeMpPriceMap = out.stream().collect(
                Collectors.toMap(MerchantProductListMerchantProductPriceByChannelCodeResponse::getId, Function.identity(), (a, b) -> a));

        // 处理套餐明细
        List<CreateSoItemDTO> processedItems = userOrder.getOrderItemList().stream().flatMap(oi -> {
            List<SoItemDTO> items = splitedItemMap.get(oi.getStoreMpId());
            if (CollectionUtils.isNotEmpty(items)) {
                // 根据商品分摊订单金额到套餐子品
                Map<Long, BigDecimal> productItemAmounts = PriceUtil.splitByWeight(
                        oi.getProductItemAmount(),
                        items, SoItemDTO::getStoreMpId,
                        si -> {
                            // The weight of each child is its sale price with tax times its
                            // quantity per combo, and a child with no price raises business error
                            // 070263 with its code. The market price is written onto the child as
                            // a side effect.
                            MerchantProductListMerchantProductPriceByChannelCodeResponse price = storeMpPriceMap.get(si.getStoreMpId());
                            if (price == null) {
                                throw OdyExceptionFactory.businessException("070263", si.getCode());
                            }
                            si.setProductPriceMarket(price.getMarketPrice());
                            return price.getSalePriceWithTax().multiply(si.getProductItemNum());
                        }
                );
                return items.stream().map(si -> {
                    CreateSoItemDTO csi = new CreateSoItemDTO();
                    // The order line is copied first and the child second, so child fields
                    // overwrite shared ones, and the explicit setters below overwrite both.
                    BeanUtils.copyProperties(oi, csi);
                    BeanUtils.copyProperties(si, csi);
                    csi.setProductItemAmount(productItemAmounts.get(si.getStoreMpId()));
                    // The amount before discount equals the apportioned amount, because no
                    // discounts are shared onto child lines here.
                    csi.setProductItemBeforeAmount(csi.getProductItemAmount());
                    // 根据套餐个数计算套餐子品实际销售数量
                    csi.setProductItemNum(si.getProductItemNum().multiply(oi.getProductItemNum()));
                    // Example: an amount of 50 over 6 units gives a sale price of 8.33 at 2
                    // places, while the original price at 6 places is 8.333333. A zero quantity
                    // makes divide throw ArithmeticException.
                    BigDecimal salePrice = csi.getProductItemAmount().divide(csi.getProductItemNum(), 2, RoundingMode.HALF_UP);
                    csi.setProductPriceSale(salePrice);
                    csi.setProductPriceOriginal(csi.getProductItemAmount().divide(csi.getProductItemNum(), 6, RoundingMode.HALF_UP));
                    // intValue drops any fraction of the combo count.
                    csi.setSetmealNum(oi.getProductItemNum().intValue());
                    csi.setSetmealName(oi.getProductCname());
                    csi.setSetmealCode(oi.getCode());
                    // The undelivered and unprocessed counts start at the full child quantity.
                    csi.setUnDeliveryNum(csi.getProductItemNum());
                    csi.setUnDoNum(csi.getProductItemNum());
                    csi.setVirtalWarehouseId(-1L);
                    // 生成明细ID，失败时用时间戳加随机数替代
                    try {
                        csi.setId(SEQUtil.getUUID());
                    } catch (Exception e) {
                        OdyExceptionFactory.log(e);
                        SecureRandom RAND = new SecureRandom();
                        // In the fallback id, the random part fills the low eight decimal digits
                        // below the timestamp value.
                        csi.setId(Long.parseLong(DateFormat.DATE_TIME_COMPACT.format(new Date())) * 100_000_000 + RAND.nextInt(100_000_000));
                        LOGGER.error(String.format("SEQUtil生成so_item_id报错，使用随机数 %d 替代", csi.getId()), e);
                    }
                    // The whole amount goes into the share record, and every discount and payment
                    // share is zero.
                    csi.setSoShareAmountDTO(buildSoShareAmountDTO(csi.getProductItemAmount()));
                    return csi;
                });
            } else {
                // Lines that are not combos pass through as the same object.
                return Stream.of(oi);
            }
        }).collect(Collectors.toList());

        // Numbering restarts at 1 over the expanded list, because splitting moves later lines
        // down.
        int lineNum = 0;
        for (CreateSoItemDTO csi : processedItems) {
            csi.setLineNum(++lineNum);
        }
        // The order's item list is replaced, so later nodes see child lines instead of combo
        // lines.
        userOrder.setOrderItemList(processedItems);
    }

    /**
     * 构建套餐子品的金额分摊信息
     */
    private SoShareAmountDTO buildSoShareAmountDTO(BigDecimal amount) {
        SoShareAmountDTO soShareAmountDTO = new SoShareAmountDTO();
        soShareAmountDTO.setAmount(amount);
        soShareAmountDTO.setAmountShareCoupon(BigDecimal.ZERO);
        soShareAmountDTO.setOrderReferralAmount(BigDecimal.ZERO);
        soShareAmountDTO.setPlatformAmountShareCoupon(BigDecimal.ZERO);
        soShareAmountDTO.setPmGiftCardAmount(BigDecimal.ZERO);
        soShareAmountDTO.setPmPaidByAccount(BigDecimal.ZERO);
        soShareAmountDTO.setPmUsedMoney(BigDecimal.ZERO);
        soShareAmountDTO.setPmUsedPoints(0L);
        soShareAmountDTO.setSellerAmountShareCoupon(BigDecimal.ZERO);
        return soShareAmountDTO;
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.COMBINE_MERCHANT_PRODUCT_SPLIT;
    }

}
