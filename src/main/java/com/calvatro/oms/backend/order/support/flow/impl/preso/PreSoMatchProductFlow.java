/*
 * Runs one step of a pre-order flow that matches each pre-order item to a store product, reading
 * the order and its items from the FlowContext. The item codes are sent to a remote mapping lookup
 * for the order's store, and every code must come back with a store product id. Product details
 * for those ids are then fetched and written into the order's matchInfo JSON. For sysSource
 * CHANNEL_CODE_0000430007 the item and order amounts are also recomputed from the tax-inclusive
 * sale price. Calls run onFlow, executeFlow, queryChannelSku, then saveOutPutDto, which calls
 * injectItemOrSkuMap and queryProductList; any failure is recorded as an exception work order in
 * onFlow and then rethrown.
 */
package com.calvatro.oms.backend.order.support.flow.impl.preso;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.enums.DutyEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.ewo.ExceptionTypeEnum;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.PreSoItemService;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.soa.SoaHelper;
import com.calvatro.oms.backend.order.soa.facade.dto.o2o.AbstractChannelEntityVO;
import com.calvatro.oms.backend.order.soa.facade.dto.o2o.ChannelItemVO;
import com.calvatro.oms.backend.order.soa.facade.dto.o2o.ChannelSkuVO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.order.support.flow.data.ExceptionWorkExceptionDTO;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;
import com.calvatro.oms.backend.order.util.MerchantProductUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.odts.request.ThirdProductMappingListRequest;
import ody.soa.odts.request.model.ThirdProductCodeDTO;
import ody.soa.odts.response.ThirdProductMappingListResponse;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.request.ThirdSkuQueryProductsRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.ThirdSkuQueryProductsResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/*
 * 匹配商品节点
 */

@Component
public class PreSoMatchProductFlow implements IFlowable   {
    /**
     * Shared by all calls of this component; it holds no per-order state, so concurrent flows only
     * share the injected services.
     */
    private Logger logger = LogUtils.getLogger(PreSoMatchProductFlow.class);

    /**
     * Persists the rewritten matchInfo and, for the special channel, the recomputed order amounts.
     */
    @Resource
    private PreSoService preSoService;

    /**
     * Batch-updates item extInfo and productItemAmount, and only on the CHANNEL_CODE_0000430007
     * path.
     */
    @Resource
    private PreSoItemService preSoItemService;

    /**
     * Builds and stores the exception work order when any step of this node fails.
     */
    @Resource
    private ExceptionWorkOrderService exceptionWorkOrderService;

    /**
     * Entry point called by the flow engine; data is not read, and all input comes from ctx.
     */
    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        // The whole context is serialized to JSON here, so its size shows up in the log on every
        // run.
        logger.info("PreSoMatchProductFlow--start,FlowContext:{}",  JSON.toJSONString(ctx));
        // A missing order is rejected before the thread-local context is set, so no work order is
        // written for this case.
        PreSoPO preSo = (PreSoPO) ctx.getData(FlowDataEnum.preSo);
        if (preSo == null) {
            logger.error("PreSoMatchAreaFlow--PreSoPO数据为空");
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006", "PreSoMatchProductFlow-PreSoPO数据为空");
        }
        // A fresh InvokeContextDTO is bound to the current thread for this run. It is read back in
        // the catch block and removed in finally, so a pooled thread never carries one order's
        // context into the next.
        SoaHelper.flowInvokeContextDTO.set(new InvokeContextDTO());
        try {
            // Every failure below, including FlowException, reaches the catch and is turned into a
            // work order before it propagates.
            executeFlow(ctx, preSo);
        } catch (Exception e) {
            // Taken before the finally clause clears the thread-local, so the work order gets this
            // run's context.
            InvokeContextDTO invokeContextDTO = SoaHelper.flowInvokeContextDTO.get();
            ExceptionWorkExceptionDTO workExceptionDTO = null;
            // Only OdyBusinessException codes are sorted into the ZDYC types; every other
            // exception, or an unlisted code, falls through with workExceptionDTO still null.
            if (e instanceof OdyBusinessException){
                OdyBusinessException obe = (OdyBusinessException)e;
                // Code "070275" maps to ZDYC_001 and comes from the blank-code checks in
                // queryChannelSku when it arrives as an OdyBusinessException.
                if (Objects.equals(obe.getCode(),"070275")){
                    workExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.ZDYC_001.getCode(), ExceptionTypeEnum.ZDYC_001.getName(),e.getMessage(), DutyEnum.BUSINESS_PARTY.getCode());
                }else if (Objects.equals(obe.getCode(),"070141") || Objects.equals(obe.getCode(), "070142")){
                    workExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.ZDYC_002.getCode(), ExceptionTypeEnum.ZDYC_002.getName(),e.getMessage(), DutyEnum.BUSINESS_PARTY.getCode());
                }else if (Objects.equals(obe.getCode(),"070276") || Objects.equals(obe.getCode(), "870003")){
                    workExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.ZDYC_003.getCode(), ExceptionTypeEnum.ZDYC_003.getName(),e.getMessage(), DutyEnum.BUSINESS_PARTY.getCode());
                }
            }

            // Unclassified failures become QTYC_000 with technical duty and are written through
            // updateWorkOrderWithTx rather than the new-transaction save used for classified ones.
            if (workExceptionDTO == null){
                workExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.QTYC_000.getCode(), ExceptionTypeEnum.QTYC_000.getName(),e.getMessage(), DutyEnum.TECHNICAL_PARTY.getCode());
                ExceptionWorkOrderPO po = this.exceptionWorkOrderService.convertOrderFlowWorkOrder(preSo,workExceptionDTO,invokeContextDTO);
                exceptionWorkOrderService.updateWorkOrderWithTx(po);
            }else {
                // Classified failures are saved in a new transaction.
                ExceptionWorkOrderPO po = this.exceptionWorkOrderService.convertOrderFlowWorkOrder(preSo,workExceptionDTO,invokeContextDTO);
                exceptionWorkOrderService.saveWorkOrderWithNewTx(po);
            }
            // The original exception is rethrown unchanged, so the flow engine still sees the
            // failure after the work order is recorded.
            throw e;
        }finally {
            // Runs on success and on failure.
            SoaHelper.flowInvokeContextDTO.remove();
        }

    }

    /**
     * Checks the inputs, resolves the item codes, makes sure every code matched with a store
     * product id, and then hands off to saveOutPutDto.
     */
    private void executeFlow(FlowContext ctx, PreSoPO preSo){
        logger.info("PreSoMatchProductFlow--orderCode:{},outOrderCode:{}", preSo.getOrderCode(), preSo.getOutOrderCode());
        // 查商家匹配信息
        String matchInfoStr = preSo.getMatchInfo();
        // A blank matchInfo is rejected because saveOutPutDto adds product data to the parsed
        // object and writes it back.
        if (StringUtils.isBlank(matchInfoStr)){
            logger.error("PreSoMatchAreaFlow--商家匹配不存在orderCode:{},outOrderCode:{}", preSo.getOrderCode(), preSo.getOutOrderCode());
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070179");
        }
        List<PreSoItemPO> items = (List<PreSoItemPO>) ctx.getData(FlowDataEnum.preSoItem);
        // An empty or missing item list fails with "070180"; queryChannelSku also reads get(0) and
        // would fail on an empty list.
        if (CollectionUtils.isEmpty(items)){
            logger.error("PreSoMatchAreaFlow--PreSoItemPO明细缺失orderCode:{},outOrderCode:{}", preSo.getOrderCode(), preSo.getOutOrderCode());
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070180");
        }
        JSONObject matchInfo = JSON.parseObject(matchInfoStr);
        // 商品匹配:查询中台商品
        List<ChannelSkuVO> channelSkuVOs;
        // A FlowException keeps its own code; any other exception is logged with its full stack
        // and replaced by a SYSTEM "232006" FlowException.
        try {
            channelSkuVOs = queryChannelSku(ctx,preSo,items);
            logger.info("订单:{}, preSoItem商品匹配中台，返回值：{}",preSo.getOrderCode(),JSON.toJSONString(channelSkuVOs));
        } catch (FlowException e){
            throw e;
        } catch (Exception e){
            logger.error("PreSoMatchProductFlow--error订单号：{},外部订单号：{}错误详情: {}", preSo.getOrderCode(), preSo.getOutOrderCode(), ExceptionUtils.getFullStackTrace(e));
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "232006","PreSoMatchProductFlow-queryChannelSku，出错");
        }

        // Finds the item codes that did not resolve. removeAll drops every occurrence of a
        // returned skuId, so item codes [A, B, B] with returned skuIds [B] leave [A], and the
        // error "070141" lists "A".
        List<String> codeList = items.stream().map(PreSoItemPO::getChannelItemCode).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(channelSkuVOs)){
            List<String> skuIds = channelSkuVOs.stream().map(ChannelSkuVO::getSkuId).collect(Collectors.toList());
            codeList.removeAll(skuIds);
        }
        // When nothing came back at all, every item code stays in codeList, so an empty lookup
        // result also ends here.
        if (CollectionUtils.isNotEmpty(codeList)) {
            logger.error("PreSoMatchProductFlow--error订单号：{},外部订单号：{}错误详情: {}", preSo.getOrderCode(), preSo.getOutOrderCode(), "商品明细缺少对应的商品，itemId/skuId：" + StringUtils.join(codeList, ", "));
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070141",StringUtils.join(codeList, ", "));
        }
        List<AbstractChannelEntityVO> channelEntityList = Lists.newArrayList();
        List<String> notMatchProductCode = Lists.newArrayList();
        // Only SKU results are added to the entity list, so saveOutPutDto always sees ChannelSkuVO
        // instances from this path.
        if (CollectionUtils.isNotEmpty(channelSkuVOs)){
            channelEntityList.addAll(channelSkuVOs);
            // A code that resolved without a storeMpId cannot be looked up in the product service,
            // so any such code fails the node with "070142".
            notMatchProductCode.addAll(channelSkuVOs.stream().filter(item -> Objects.isNull(item.getStoreMpId())).map(ChannelSkuVO::getSkuId).collect(Collectors.toList()));
        }
        if (CollectionUtils.isNotEmpty(notMatchProductCode)) {
            logger.error("PreSoMatchProductFlow--error订单号：{},外部订单号：{}错误详情: {}", preSo.getOrderCode(), preSo.getOutOrderCode(), "商品明细缺少对应的商品映射，itemId/skuId：{}：" + StringUtils.join(notMatchProductCode, ", "));
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070142",StringUtils.join(notMatchProductCode, ", "));
        }
        // Same wrapping as above: a FlowException passes through, and other exceptions become
        // SYSTEM "232006".
        try {
            saveOutPutDto(channelEntityList, matchInfo, preSo,items);
        } catch (FlowException e){
            throw e;
        } catch (Exception e){
            logger.error("PreSoMatchProductFlow--error订单号：{},外部订单号：{}错误详情: {}", preSo.getOrderCode(), preSo.getOutOrderCode(), ExceptionUtils.getFullStackTrace(e));
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "232006","PreSoMatchProductFlow-saveOutPutDto，出错");
        }
    }

    /**
     * Turns the item codes into ChannelSkuVOs carrying skuId, storeId, storeMpId and channelCode.
     * The first item's itemUsedMode chooses one of two remote lookups for the whole order. An
     * empty remote result returns an empty list, which executeFlow then reports as unmatched
     * codes.
     */
    private List<ChannelSkuVO>  queryChannelSku(FlowContext ctx,PreSoPO preSo, List<PreSoItemPO> preSoItemList) {
        List<ChannelSkuVO> copyResult = new ArrayList<>();
        Integer itemUsedMode = preSoItemList.get(0).getItemUsedMode();
        List<String> codeList = preSoItemList.stream().map(PreSoItemPO::getChannelItemCode).collect(Collectors.toList());
        // In mode 1 only channelItemCode is sent, so every item must have a non-blank code; one
        // blank code fails the order with "070275".
        if (null != itemUsedMode  && Objects.equals(itemUsedMode,Integer.valueOf(1))){
            if (codeList.stream().anyMatch(e->StringUtils.isBlank(e))){
                logger.info("订单{}明细的三方sku或自定义sku不能为空",preSo.getOrderCode());
                throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070275");
            }
            ThirdSkuQueryProductsRequest request = new ThirdSkuQueryProductsRequest();
            request.setThirdStoreCode(preSo.getStoreCode());
            request.setThirdProductCodes(codeList);
            logger.info("订单{}根据三方商品获取三方商品映射关系-入参：{}",preSo.getOrderCode(),JSON.toJSONString(request));
            // The SKU query result is a plain list; a null or empty list returns the empty
            // copyResult.
            List<ThirdSkuQueryProductsResponse> result = SoaHelper.proxyInvoke(request);
            logger.info("订单{}根据三方商品获取三方商品映射关系--入参：{}; 出参：{}",preSo.getOrderCode(),JSON.toJSONString(request),JSON.toJSONString(result));
            if (CollectionUtils.isEmpty(result)){
                return copyResult;
            }
            for (ThirdSkuQueryProductsResponse response:result){
                ChannelSkuVO channelSkuVO = new ChannelSkuVO();
                // The returned thirdProductCode becomes the skuId that executeFlow compares
                // against the item codes.
                channelSkuVO.setSkuId(response.getThirdProductCode());
                channelSkuVO.setStoreId(response.getStoreId());
                channelSkuVO.setStoreMpId(response.getStoreMpId());
                channelSkuVO.setChannelCode(response.getChannelCode());
                copyResult.add(channelSkuVO);
            }
        }else{
            // In the other mode an item passes if either channelItemCode or outMpCusSkuId is
            // non-blank; it fails only when both are blank.
            if(preSoItemList.stream().anyMatch(e->StringUtils.isBlank(e.getChannelItemCode()) && StringUtils.isBlank(e.getOutMpCusSkuId()))){
                logger.info("订单{}明细的三方sku或自定义sku不能为空",preSo.getOrderCode());
                throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070275");
            }
            List<ThirdProductCodeDTO> thirdProductCodeList = new ArrayList<>();
            ThirdProductCodeDTO thirdProductCodeDTO = null;
            // Each item becomes one code pair (third-party code plus custom sku id), in item
            // order.
            for (PreSoItemPO preSoItemPO : preSoItemList) {
                thirdProductCodeDTO = new ThirdProductCodeDTO();
                thirdProductCodeDTO.setThirdProductCode(preSoItemPO.getChannelItemCode());
                thirdProductCodeDTO.setSkuId(preSoItemPO.getOutMpCusSkuId());
                thirdProductCodeList.add(thirdProductCodeDTO);
            }

            ThirdProductMappingListRequest request = new ThirdProductMappingListRequest();
            request.setThirdStoreCode(preSo.getStoreCode());
            request.setThirdProductCodeList(thirdProductCodeList);
            logger.info("订单{}根据三方商品获取三方商品映射关系-入参：{}",preSo.getOrderCode(),JSON.toJSONString(request));
            // The call is made with a copy built by copyFrom, while the original request object is
            // what gets logged.
            PageResponse<ThirdProductMappingListResponse> invoke = SoaHelper.proxyInvoke(new ThirdProductMappingListRequest().copyFrom(request));
            logger.info("订单{}根据三方商品获取三方商品映射关系--入参：{}; 出参：{}",preSo.getOrderCode(),JSON.toJSONString(request),JSON.toJSONString(invoke));
            // Only the list inside the page response is used; its rows are converted the same way
            // as in the mode 1 branch.
            List<ThirdProductMappingListResponse> result = invoke.getListObj();
            if (CollectionUtils.isEmpty(result)){
                return copyResult;
            }
            for (ThirdProductMappingListResponse response:result){
                ChannelSkuVO channelSkuVO = new ChannelSkuVO();
                channelSkuVO.setSkuId(response.getThirdProductCode());
                channelSkuVO.setStoreId(response.getStoreId());
                channelSkuVO.setStoreMpId(response.getStoreMpId());
                channelSkuVO.setChannelCode(response.getChannelCode());
                copyResult.add(channelSkuVO);
            }
        }

        return copyResult;
    }

    /**
     * Fetches product details for the matched storeMpIds and stores one match-info entry per
     * product code in matchInfo under "productItems". It also updates the items in place, so their
     * new amounts are visible to the sum at the end.
     */
    private void saveOutPutDto(List<AbstractChannelEntityVO> channelEntityList, JSONObject matchInfo, PreSoPO preSo,List<PreSoItemPO> items) {
        Map<String, Object> itemMap = Maps.newHashMap();

        // Keys the entities by storeMpId; these keys are the ids sent to the product query.
        Map<Long, AbstractChannelEntityVO> channelItemVOMpMap = injectItemOrSkuMap(channelEntityList,preSo.getSysSource());

        List<MerchantProductListMerchantProductByPageResponse> merchantProductList = queryProductList(channelItemVOMpMap);
        // Indexes products by id. toMap has no merge function here, so a duplicate id in the
        // response throws IllegalStateException, and executeFlow turns that into "232006".
        Map<Long, MerchantProductListMerchantProductByPageResponse> productListMap = merchantProductList.stream().collect(Collectors.toMap(MerchantProductListMerchantProductByPageResponse::getId, v -> v));
        MerchantProductListMerchantProductByPageResponse product = null;
        List<String> noProductCode = Lists.newArrayList();
        for (AbstractChannelEntityVO channelEntityVO : channelEntityList) {
            // An entity is matched to its product through storeMpId, which executeFlow has already
            // checked is non-null.
            product = productListMap.get(channelEntityVO.getStoreMpId());
            String productCode = channelEntityVO instanceof ChannelItemVO ?
                    ((ChannelItemVO)channelEntityVO).getItemId() :
                    ((ChannelSkuVO)channelEntityVO).getSkuId();
            // Missing products are collected rather than failing at once, so the "070130" error
            // lists every missing code along with the outer order code.
            if (product == null) {
                noProductCode.add(productCode);
                continue;
            }
            // Keyed by the item or sku code, so two entities with the same code leave only the
            // later one's entry.
            itemMap.put(productCode, MerchantProductUtils
                    .convertToMatchInfo(product));
            MerchantProductListMerchantProductByPageResponse finalProduct = product;
            // Only for this sysSource are item prices overwritten with the product's tax-inclusive
            // sale price.
            if(Objects.equals(preSo.getSysSource(),InitializedSoConstant.CHANNEL_CODE_0000430007)){
                items.forEach(o->{
                    if(Objects.equals(o.getChannelItemCode(),productCode)){
                        // The line amount is the quantity times the sale price with tax; for
                        // example, quantity 2 at 9.50 gives 19.00. Every item whose
                        // channelItemCode equals productCode is updated.
                        o.setProductItemAmount(o.getProductItemNum().multiply(finalProduct.getSalePriceWithTax()));

                        // The item's extInfo is parsed, given a "price" key with the same sale
                        // price, and written back as a string.
                        JSONObject extInfo = JSON.parseObject(o.getExtInfo());
                        extInfo.put("price", finalProduct.getSalePriceWithTax());
                        o.setExtInfo(JSON.toJSONString(extInfo));
                    }
                });
            }
        }
        // Checked before anything is persisted, so a partial match writes nothing.
        if (CollectionUtils.isNotEmpty(noProductCode)){
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070130",StringUtils.join(noProductCode, ", "),preSo.getOutOrderCode());
        }
        matchInfo.put("productItems", itemMap);
        // The merchant and store come from the first product returned, and one value is used for
        // the whole order.
        matchInfo.put("merchantId", merchantProductList.get(0).getMerchantId());
        matchInfo.put("storeId", merchantProductList.get(0).getStoreId());
        if (logger.isDebugEnabled()) {
            logger.debug("保存到预订单的商品信息为：{}", JSON.toJSONString(matchInfo));
        }
        preSo.setMatchInfo(JSON.toJSONString(matchInfo));
        // Any persistence failure, including one in the amount recalculation below, becomes OTHER
        // "070182" after the full stack is logged.
        try {
            // matchInfo is written first, on its own; if a later update in this block fails, this
            // write is not reversed by anything in this method.
            preSoService.updateFieldsByIdWithTx(preSo,"matchInfo");

            if(Objects.equals(preSo.getSysSource(),InitializedSoConstant.CHANNEL_CODE_0000430007)){
                // The order amount is the sum of all item amounts, with zero as the start value;
                // for example, items at 19.00 and 5.00 give 24.00. Items that matched no product
                // keep their earlier amount in this sum.
                BigDecimal productAmount = items.stream().map(PreSoItemPO::getProductItemAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
                preSo.setProductAmount(productAmount);
                preSo.setTotalAmount(productAmount);
                preSo.setOrderPaymentConfirmAmount(productAmount);

                // The order's extInfo must already hold an "orderAmountInfo" object; goodsAmount,
                // orderAmount and payAmount are all set to the same sum.
                JSONObject extInfo = JSON.parseObject(preSo.getExtInfo());
                JSONObject orderAmountInfo = extInfo.getJSONObject("orderAmountInfo");
                orderAmountInfo.put("goodsAmount",productAmount);
                orderAmountInfo.put("orderAmount",productAmount);
                orderAmountInfo.put("payAmount",productAmount);
                preSo.setExtInfo(JSON.toJSONString(extInfo));

                // The order fields are updated before the item fields, and each update names only
                // the columns changed here.
                preSoService.updateFieldsByIdWithTx(preSo,"extInfo","productAmount","totalAmount","orderPaymentConfirmAmount");
                preSoItemService.batchUpdateFieldsByIdWithTx(items,"extInfo","productItemAmount");
            }
        } catch (Exception e) {
            logger.error("PreSoMatchProductFlow--error订单号：{},外部订单号：{}匹配商品-更新出错错误详情: {}", preSo.getOrderCode(), preSo.getOutOrderCode(), ExceptionUtils.getFullStackTrace(e));
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070182");
        }
    }

    /**
     * Builds a map from storeMpId to entity, skipping entries without an id. When two entities
     * share an id, the later one wins (v2). If no entity has an id, the method fails with
     * "070185". The channelCode argument plays no part in the result.
     */
    private Map<Long, AbstractChannelEntityVO> injectItemOrSkuMap(List<AbstractChannelEntityVO> channelEntityList, String channelCode) {
        Map<Long, AbstractChannelEntityVO> channelItemVOMpMap = null;
        channelItemVOMpMap = channelEntityList.stream().filter(item -> Objects.nonNull(item.getStoreMpId())).collect(Collectors.toMap(AbstractChannelEntityVO::getStoreMpId, Function.identity(), (v1, v2) -> v2));
        if (channelItemVOMpMap.isEmpty()){
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070185");
        }
        return channelItemVOMpMap;
    }

    /**
     * 查询商品线商品
     */
    private List<MerchantProductListMerchantProductByPageResponse> queryProductList(Map<Long, AbstractChannelEntityVO> channelItemVOMpMap) {
        // The map keys are sent as itemIds, so each product id is queried once even if several
        // codes share it.
        List<Long> itemIds = channelItemVOMpMap.keySet().stream().collect(Collectors.toList());
        MerchantProductListMerchantProductByPageRequest merchantProductListByPageInDTO = new MerchantProductListMerchantProductByPageRequest();
        // Page 1 with 100 items per page and dataType 3 are sent as fixed values, and only this
        // one page is read.
        merchantProductListByPageInDTO.setCurrentPage(1);
        merchantProductListByPageInDTO.setItemsPerPage(100);
        merchantProductListByPageInDTO.setDataType(3);
        merchantProductListByPageInDTO.setItemIds(itemIds);
        logger.info("查询商品(商品线查询商品)-入参：{}", JSON.toJSONString(merchantProductListByPageInDTO));
        // Starts as an empty response and is replaced by the call. Only SoaSdkResponseException is
        // turned into "070120" here; other exceptions propagate to executeFlow, which wraps them
        // as "232006".
        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = new PageResponse<>();
        try {
            invoke = SoaHelper.proxyInvoke(new MerchantProductListMerchantProductByPageRequest().copyFrom(merchantProductListByPageInDTO));
        } catch (SoaSdkException.SoaSdkResponseException er) {
            logger.error("查询商品(商品线查询商品)-出错：{}", er.getMessage(), er);
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070120", er.getMessage());
        }
        logger.info("查询商品(商品线查询商品)-出参：{}", JSON.toJSONString(invoke));
        List<MerchantProductListMerchantProductByPageResponse> merchantProductList = invoke.getListObj();
        // An empty product list fails with "070135", joining the queried ids with commas so the
        // missing ids show in the error.
        if (CollectionUtils.isEmpty(merchantProductList)) {
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070135", StringUtils.join(merchantProductListByPageInDTO.getItemIds(), ","));
        }
        return merchantProductList;
    }


    /**
     * Tells the flow engine which node this is; the engine uses this to pick the handler for the
     * PRE_SO_MATCH_PRODUCT step.
     */
    @Override
    public FlowNode getNode() {
        return FlowNode.PRE_SO_MATCH_PRODUCT;
    }
}
