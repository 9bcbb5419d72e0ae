/*
 * Looks up the merchant products for a pre-order's lines and stores their match data under
 * productItems in matchInfo, as one node of a flow. The pre-order and its lines come from the flow
 * context, and merchantId and storeId come from matchInfo. When productItems is already present,
 * the step returns without a remote call. Otherwise it sends one paged product query through
 * SoaSdk, pairs each line with a returned product by product code, and saves the built map back
 * through PreSoService. A missing product for a line, an empty result, a remote error or a failed
 * save each stop the flow with a FlowException.
 */
package com.calvatro.oms.backend.order.support.flow.impl.preso;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.soa.facade.dto.o2o.ChannelSkuVO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.order.util.MerchantProductUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 匹配商品
 */
@Component
public class PreSoNotMatchProductFlow implements IFlowable {

    private Logger logger = LogUtils.getLogger(PreSoNotMatchProductFlow.class);

    @Resource
    private PreSoService preSoService;


    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        logger.info("PreSoNotMatchProductFlow--start");
        PreSoPO preSo = (PreSoPO) ctx.getData(FlowDataEnum.preSo);
        if (preSo == null) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070018");
        }
        logger.info("PreSoNotMatchProductFlow--orderCode:{},outOrderCode:{}", preSo.getOrderCode(), preSo.getOutOrderCode());
        String matchInfo = preSo.getMatchInfo();
        if (StringUtils.isBlank(matchInfo)) {
            logger.error("PreSoNotMatchProductFlow--商家匹配不存在orderCode:{},outOrderCode:{}", preSo.getOrderCode(), preSo.getOutOrderCode());
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070179");
        }
        List<PreSoItemPO> items = (List<PreSoItemPO>) ctx.getData(FlowDataEnum.preSoItem);
        if (CollectionUtils.isEmpty(items)) {
            logger.error("PreSoNotMatchProductFlow--PreSoItemPO明细缺失orderCode:{},outOrderCode:{}", preSo.getOrderCode(), preSo.getOutOrderCode());
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070180");
        }

        JSONObject extInfo = JSON.<JSONObject>parseObject(matchInfo);
        // An existing productItems object, even an empty one, makes the step a no-op, so rerunning
        // the flow does not query products again.
        if(extInfo.get("productItems")!=null){
            return;
        }
        MerchantProductListMerchantProductByPageRequest merchantProductListByPageInDTO = new MerchantProductListMerchantProductByPageRequest();
        // Only page 1, with 100 items per page, is requested and no further pages are read; a line
        // whose product falls outside that page ends in 070127 below.
        merchantProductListByPageInDTO.setCurrentPage(1);
        merchantProductListByPageInDTO.setItemsPerPage(100);
        merchantProductListByPageInDTO.setMerchantId(extInfo.getLong("merchantId"));
        merchantProductListByPageInDTO.setStoreIds(Lists.newArrayList(extInfo.getLong("storeId")));
        merchantProductListByPageInDTO.setDataType(3);
        // The query filters by the lines' product codes, and duplicate codes are sent as they are.
        merchantProductListByPageInDTO.setCodes(items.stream().map(PreSoItemPO::getProductCode).collect(Collectors.toList()));
        Map<String, ChannelSkuVO> channelSkuVOMap = new HashMap<>();
        items.forEach(it -> {
            ChannelSkuVO channelSkuVO = new ChannelSkuVO();
            channelSkuVO.setChannelCode(it.getChannelItemCode());
            channelSkuVOMap.put(it.getProductCode(), channelSkuVO);
        });
        if (logger.isDebugEnabled()) {
            logger.debug("PreSoNotMatchProductFlow-查询商品(商品线查询商品)-入参：{}",
                    JSON.toJSONString(merchantProductListByPageInDTO));
        }
        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = new PageResponse<>();
        try {
            // Only SoaSdkResponseException is converted into a FlowException with its message;
            // other exceptions from the call propagate unchanged.
            invoke = (PageResponse<MerchantProductListMerchantProductByPageResponse>) SoaSdk.invoke((SoaSdkRequest) new MerchantProductListMerchantProductByPageRequest().copyFrom(merchantProductListByPageInDTO));
        } catch (SoaSdkException.SoaSdkResponseException er) {
            logger.error("PreSoNotMatchProductFlow-查询商品(商品线查询商品)-出错：{}", er.getMessage(), er);
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070120", er.getMessage());
        }
        if (logger.isDebugEnabled()) {
            logger.debug("PreSoNotMatchProductFlow-查询商品(商品线查询商品)-出参：{}", JSON.toJSONString(invoke));
        }
        List<MerchantProductListMerchantProductByPageResponse> merchantProductList = invoke.getListObj();
        Map<String, Object> itemMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(merchantProductList)) {
            // Collectors.toMap throws IllegalStateException if the response holds two products
            // with the same code.
            Map<String, MerchantProductListMerchantProductByPageResponse> productListByPageOutDTOHashMap = merchantProductList
                    .stream().collect(Collectors.toMap(MerchantProductListMerchantProductByPageResponse::getCode, Function.identity()));
            //赋值
            for (PreSoItemPO preSoItemPO : items) {
                MerchantProductListMerchantProductByPageResponse merchantProduct = productListByPageOutDTOHashMap.get(preSoItemPO.getProductCode());
                // Every line needs a returned product; the first line without one aborts before
                // anything is saved, so matchInfo stays unchanged.
                if (merchantProduct == null) {
                    throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070127", preSoItemPO.getProductCode());
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("获得渠道商品信息：{}",
                            JSON.toJSONString(merchantProduct));
                }
                // Results are keyed by channel item code, not product code, which is the key
                // PreSoMatchWarehouseFlow uses to read productItems; when two lines share a
                // channel code, only the last line's data is kept.
                itemMap.put(preSoItemPO.getChannelItemCode(), MerchantProductUtils.convertToMatchInfo(merchantProduct));
            }
            extInfo.put("productItems", itemMap);
            if (logger.isDebugEnabled()) {
                logger.debug("PreSoNotMatchProductFlow-保存到预订单的商品信息为：{}",
                        JSON.toJSONString(extInfo));
            }
            preSo.setMatchInfo(JSON.toJSONString(extInfo));
            try {
                preSoService.updateFieldsByIdWithTx(preSo, "matchInfo" );
            } catch (Exception e) {
                // The save's cause is not carried into the FlowException, only the code 070182.
                throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070182");
            }
        } else {
            logger.info("PreSoNotMatchProductFlow-查询商品(商品线查询商品)-结果为空");
            // An empty result reports the store id and the requested codes joined by commas, so
            // codes A1 and B2 give "A1,B2".
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070126",
                    extInfo.getLong("storeId"),
                    StringUtils.join(merchantProductListByPageInDTO.getCodes(), ","));
        }
    }

    @Override
    public FlowNode getNode() {
        // Identifies this step to the flow engine as the product-matching node.
        return FlowNode.PRE_SO_NOT_MATCH_PRODUCT;
    }

    
}
