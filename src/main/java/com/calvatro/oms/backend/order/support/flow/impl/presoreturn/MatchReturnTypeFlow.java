/*
 * Decides the after-sale return type for an incoming pre-return record and saves it, as one node
 * of an order flow. onFlow takes the pre-return and its items from the FlowContext and calls the
 * private matchReturnType. That method loads the matching pre-order and order, then gathers the
 * order lines being returned. It first follows the pre-item links saved by
 * checkReturnAndSavePreSoItemIds. If that yields nothing, it matches by third-party product code
 * or combination relation id, and sends any codes still unmatched through
 * handleThirdMerchantProductCode, which uses the remote product mapping. The static
 * matchReturnType then chooses the type from the shipment state of those lines.
 */
package com.calvatro.oms.backend.order.support.flow.impl.presoreturn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.mapper.PreSoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.PreSoItemDTO;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.PreSoItemService;
import com.calvatro.oms.backend.order.service.PreSoReturnItemService;
import com.calvatro.oms.backend.order.service.PreSoReturnService;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.impl.PreSoServiceImpl;
import com.calvatro.oms.backend.order.soa.facade.dto.o2o.AbstractChannelEntityVO;
import com.calvatro.oms.backend.order.soa.facade.dto.o2o.ChannelItemVO;
import com.calvatro.oms.backend.order.soa.facade.dto.o2o.ChannelSkuVO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.odts.request.ThirdProductMappingListRequest;
import ody.soa.odts.request.model.ThirdProductCodeDTO;
import ody.soa.odts.response.ThirdProductMappingListResponse;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Flow step registered under FlowNode.MATCH_RETURN_TYPE; it writes its result into the
 * pre-return's type field and persists it.
 */
@Component
public class MatchReturnTypeFlow implements IFlowable {
    private static Logger LOGGER = LogUtils.getLogger(PreSoServiceImpl.class);

    @Resource
    private PreSoReturnService preSoReturnService;

    @Resource
    private SoItemService soItemService;

    @Autowired
    private PreSoService preSoService;

    @Autowired
    private SoService soService;

    @Resource
    private PreSoReturnItemService preSoReturnItemService;

    @Resource
    private PreSoItemService preSoItemService;

    /**
     * Used only to read the purchased and already-returned quantities of each pre-order item when
     * a partial return is checked.
     */
    @Resource
    private PreSoReturnMapper preSoReturnMapper;

    @Resource
    private SoReturnService soReturnService;

    /**
     * Entry point called by the flow engine; a missing pre-return fails validation before any
     * database lookup is made.
     */
    @Override
    public void onFlow(FlowContext flowContext, String flowNodeId) throws Exception {
        PreSoReturnPO preSoReturn = (PreSoReturnPO)flowContext.getData(FlowDataEnum.preSoReturn);
        List<PreSoReturnItemPO> preSoReturnItemList = (List<PreSoReturnItemPO>)flowContext.getData(FlowDataEnum.preSoItemReturn);
        if (preSoReturn == null) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070164");
        }

        try {
            matchReturnType(flowContext, preSoReturn, preSoReturnItemList);
        } catch (FlowException flowException) {
            // Each FlowException increments a "retry" counter in the run data and is then rethrown
            // unchanged. With no counter present, the first failure stores 1 and the next stores
            // 2.
            Object retryVal = flowContext.get("retry");
            Integer retry;
            if (retryVal == null) {
                retry = 0;
            } else {
                retry = Integer.parseInt(flowContext.get("retry").toString());
            }

            flowContext.setRunData("retry", retry + 1);
            throw flowException;
        } catch (Exception e) {
            // Any other exception becomes a SYSTEM FlowException carrying at most 2000 characters
            // of stack trace. A 5000-character trace keeps characters 0 to 1999; a 1500-character
            // trace is kept whole.
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "232006", ExceptionUtils.getFullStackTrace(e).length() >= 2000 ? ExceptionUtils.getFullStackTrace(e).substring(0, 2000) : ExceptionUtils.getFullStackTrace(e));
        }

    }

    /**
     * Resolves the order lines named by the return and stores the derived return type. It throws
     * when the pre-order or order is missing, or when no lines can be matched.
     */
    private void matchReturnType(FlowContext flowContext, PreSoReturnPO preSoReturn, List<PreSoReturnItemPO> preSoReturnItemList) throws Exception {
        LOGGER.info("开始匹配退款类型{}", JSONObject.toJSONString(preSoReturn));
        List<SoItemPO> soItemList = Collections.emptyList();
        List<SoItemPO> soZhItemList = Collections.emptyList();
        // Distinct return item codes as strings; duplicate numIids collapse into one entry. The
        // set is shrunk below as codes get matched, so whatever remains needs the external
        // mapping.
        Set<String> channelItemCodes = preSoReturnItemList.stream().map(PreSoReturnItemPO::getNumIid).map(String::valueOf).collect(Collectors.toSet());
        // The pre-order and the order are both looked up by outer order code plus source system.
        // Both must exist, otherwise the final else branch throws DO_WITHOUT.
        PreSoPO preSoPO = preSoService.getPO(new Q().eq("outOrderCode", preSoReturn.getOutTid()).eq("sysSource", preSoReturn.getSysSource()));
        SoPO soPO = soService.getPO(new Q().eq("outOrderCode", preSoReturn.getOutTid()).eq("sysSource", preSoReturn.getSysSource()));
        //预售后表和正式售后表的订单为空时，抛异常
        if(!Objects.isNull(preSoPO) && !Objects.isNull(soPO)){
            // The pre-order's internal order code limits every later order-line query to this one
            // order.
            String orderCode = preSoPO.getOrderCode();
            String sysSource = preSoPO.getSysSource();



            // 新售后转单逻辑
            if(Objects.nonNull(preSoReturn.getIsAllReturn())){
                LOGGER.info("新售后转单逻辑，三方售后id：{}", preSoReturn.getOutRefundId());
                try {
                    // For a partial return this validates quantities and writes preSoItemId onto
                    // each return item, and those ids are then read on the next line.
                    checkReturnAndSavePreSoItemIds(preSoReturn, preSoPO, preSoReturnItemList);
                    Set<Long> preSoItemIds = preSoReturnItemList.stream()
                            .map(PreSoReturnItemPO::getPreSoItemId).collect(Collectors.toSet());
                    EntityQueryParam siEq = new EntityQueryParam(SoItemPO.class);
                    // A value of 1 means a whole-order return: every line of the order is taken,
                    // and an order with no lines fails validation.
                    if(preSoReturn.getIsAllReturn() == 1){
                        //整单
                        siEq.eq("orderCode",orderCode);
                        soItemList =  soItemService.listPO(siEq);
                        if(CollectionUtils.isEmpty(soItemList)){
                            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006","整单售后查询soItem数据为空,三方订单号:"+preSoReturn.getOutTid());
                        }
                    }else {
                        List<PreSoItemPO> preSoItemPOS = preSoItemService.listPO(
                                new Q().in("id",preSoItemIds));
                        List<SoItemPO> soItemPOS = null;
                        Map<Long, SoItemPO> soItemPOMap = null;
                        for (PreSoItemPO preSoItemPo : preSoItemPOS) {
                            String soItemIds = preSoItemPo.getSoItemIds();
                            // A pre-item without saved soItemIds gets them rebuilt from the
                            // pre-order's matchInfo JSON. The order lines are loaded once and
                            // keyed by storeMpId, keeping the first line when storeMpIds repeat.
                            if(StringUtils.isBlank(soItemIds) &&
                                    StringUtils.isNotBlank(preSoPO.getMatchInfo())){
                                if(CollectionUtils.isEmpty(soItemPOS)){
                                    soItemPOS = soItemService.listPO(new Q().eq("orderCode",orderCode).eq("isDeleted",0));
                                    soItemPOMap = soItemPOS.stream().collect(
                                            Collectors.toMap(SoItemPO::getStoreMpId, Function.identity(), (v1, v2) -> v1));
                                }
                                // matchInfo.productItems is keyed by channel item code. Each entry
                                // holds either mpCombineGroupMap (storeMpId to quantity) or a
                                // single storeMpId.
                                JSONObject matchInfoObj = JSON.parseObject(preSoPO.getMatchInfo());
                                JSONObject productItems = matchInfoObj.getJSONObject("productItems");
                                JSONObject channelItem = productItems.getJSONObject(preSoItemPo.getChannelItemCode());
                                if(channelItem != null){
                                    JSONObject mpCombineGroupMap = channelItem.getJSONObject("mpCombineGroupMap");
                                    JSONObject soItemIdsJson = new JSONObject();
                                    if(mpCombineGroupMap != null){
                                        for (Map.Entry<String, Object> entry : mpCombineGroupMap.entrySet()) {
                                            soItemIdsJson.put(String.valueOf(soItemPOMap.get(Long.valueOf(entry.getKey())).getId()),entry.getValue());
                                        }
                                    }else {
                                        Long storeMpId = channelItem.getLong("storeMpId");
                                        // A single product maps to its one order line with
                                        // quantity 1, for example {"9001":1}.
                                        soItemIdsJson.put(String.valueOf(soItemPOMap.get(storeMpId).getId()),1);
                                    }
                                    // The rebuilt ids are set only on the loaded objects; nothing
                                    // in this method writes them back.
                                    preSoItemPo.setSoItemIds(soItemIdsJson.toJSONString());
                                }

                            }
                        }
                        // Lines are fetched only when every pre-item has soItemIds. The JSON keys
                        // supply the line ids, non-numeric keys are skipped, and the quantities
                        // are ignored. If any pre-item still lacks ids, soItemList stays empty and
                        // the fallback below runs.
                        if(CollectionUtils.isNotEmpty(preSoItemPOS)
                                && !preSoItemPOS.stream().anyMatch(item->StringUtils.isBlank(item.getSoItemIds()))){
                            List<String> soItemJsons = preSoItemPOS.stream().map(PreSoItemPO::getSoItemIds).collect(Collectors.toList());
                            List<JSONObject> soItemJsonList = soItemJsons.stream().map(JSON::parseObject).collect(Collectors.toList());
                            List<Long> soItemIdList = Lists.newArrayList();
                            soItemJsonList.forEach(jsonMap -> jsonMap.keySet().forEach(soItemId -> {
                                if(StringUtils.isNumeric(soItemId)){
                                    soItemIdList.add(Long.valueOf(soItemId));
                                }
                            }));
                            siEq.in("id",soItemIdList);
                            soItemList =  soItemService.listPO(siEq);
                        }
                    }
                    LOGGER.info("三方售后id:{},新获取全部商品数据为{}", preSoReturn.getOutRefundId(), JSONObject.toJSONString(soItemList));
                }catch (FlowException flowException){
                    LOGGER.error("新获取全部商品数据-节点异常,三方售后id:"+preSoReturn.getOutRefundId()+",错误信息:"+flowException.getMessage(), flowException);
                    throw flowException;
                }catch (Exception e){
                    LOGGER.error("新获取全部商品数据异常,三方售后id:"+preSoReturn.getOutRefundId()+",错误信息:"+e.getMessage(), e);
                }
            }


            // Code-based fallback, used when earlier steps matched no lines. The order table is
            // joined so that lines are restricted to this outer order code and internal order
            // code.
            if (CollectionUtils.isNotEmpty(channelItemCodes) && CollectionUtils.isEmpty(soItemList)) {
                LOGGER.info("三方售后id：{},channelItemCodes={}", preSoReturn.getOutRefundId(), JSON.toJSONString(channelItemCodes));
                // 查询根据outOrderCode查询so
                EntityQueryParam oeq = new EntityQueryParam(SoPO.class,"s").selects("orderCode");
                oeq.eq("s.outOrderCode",preSoReturn.getOutTid());
                //查询so——item
                EntityQueryParam siEq = new EntityQueryParam(SoItemPO.class,"si")
                        .selects("itemStatus","thirdMerchantProductCode","unDeliveryNum");
                siEq.join(oeq).on("orderCode","orderCode");
                siEq.eq("s.outOrderCode",preSoReturn.getOutTid()).in("thirdMerchantProductCode", channelItemCodes)
                        .eq("s.orderCode",orderCode);
                // Single-product lines whose thirdMerchantProductCode equals a return code.
                soItemList = soItemService.listPO(siEq);
                LOGGER.info("三方售后id:{},获取单品数据为{}", preSoReturn.getOutRefundId(), JSONObject.toJSONString(soItemList));

                EntityQueryParam siZhEq = new EntityQueryParam(SoItemPO.class,"si")
                        .selects("itemStatus","thirdMerchantProductCode","relationMpId","unDeliveryNum");
                siZhEq.join(oeq).on("orderCode","orderCode");
                siZhEq.eq("s.outOrderCode",preSoReturn.getOutTid()).in("relationMpId", channelItemCodes)
                        .eq("s.orderCode",orderCode);
                // Combination component lines whose relationMpId equals a return code.
                soZhItemList = soItemService.listPO(siZhEq);
                LOGGER.info("三方售后id:{},获取组合商品数据为{}", preSoReturn.getOutRefundId(), JSONObject.toJSONString(soZhItemList));

                if (CollectionUtils.isNotEmpty(soZhItemList)){
                    for (SoItemPO soItemPO : soZhItemList) {
                        // relationMpId is compared as a string against the codes. For example,
                        // codes {"555","777"} with a combination line for 555 leave {"777"}.
                        channelItemCodes.remove(soItemPO.getRelationMpId().toString());
                    }
                }

                //根据三方商品id需要merchantProductCode
                if (CollectionUtils.isNotEmpty(soItemList)){
                    // Lines carrying a relationMpId belong to a combination and are dropped from
                    // the single-product list before their codes are removed.
                    soItemList = soItemList.stream().filter(item->{ return Objects.isNull(item.getRelationMpId());
                    }).collect(Collectors.toList());
                    if (CollectionUtils.isNotEmpty(soItemList)){
                        for (SoItemPO soItemPO : soItemList) {
                            channelItemCodes.remove(soItemPO.getThirdMerchantProductCode());
                        }
                    }

                }
                // Leftover codes are resolved through the product mapping. That call appends the
                // lines it finds to soItemList and soZhItemList, and rewrites the return items'
                // numIids.
                if (!channelItemCodes.isEmpty()) {
                    List<String> numIidList = new ArrayList<>(channelItemCodes);
                    LOGGER.info("外部售后单号{}，开始匹配订单商品数据，三方商品id{}", preSoReturn.getOutRefundId(),numIidList);
                    handleThirdMerchantProductCode(soItemList, soZhItemList, numIidList, preSoPO, soPO, preSoReturnItemList,preSoReturn);
                }

                if (!CollectionUtils.isEmpty(soZhItemList)){
                    // Combination lines are merged into soItemList so that the type decision sees
                    // every matched line.
                    soItemList.addAll(soZhItemList);
                }
            }

            // Reached with nothing matched on either path; the message lists the codes that were
            // still unmatched.
            if (CollectionUtils.isEmpty(soItemList) && CollectionUtils.isEmpty(soZhItemList)) {
                throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006","售后匹配商品数据为空,编码为" + JSONObject.toJSONString(channelItemCodes));
            }

            Set<Long> newchannelItemCodes = soItemList.stream().map(SoItemPO::getStoreMpId).collect(Collectors.toSet());
            Integer type = matchReturnType(preSoReturn.getHasGoodReturn(), newchannelItemCodes, soItemList, sysSource);
            preSoReturn.setType(type);
            // The chosen type is saved on the pre-return record in a transaction.
            preSoReturnService.updateWithTx(preSoReturn);

        }else {
            throw new FlowException(SoErrorErrorTypeEnum.DO_WITHOUT, "232006","preSoReturnFlow-查询pre_so/so数据为空,三方订单号:"+preSoReturn.getOutTid());
        }

    }

    /**
     * 售后转单启用后，售后是否可以被提交
     * 原则：
     * 1.整单售后校验是否有待或者已完成的售后单存在
     * 2.单个商品是否可以售后
     * @param preSoReturn
     */
    private void checkReturnAndSavePreSoItemIds(PreSoReturnPO preSoReturn, PreSoPO preSoPO, List<PreSoReturnItemPO> preSoReturnItemList) {
        // Does nothing when the whole-return flag is unset.
        if(preSoReturn.getIsAllReturn() == null){
            return;
        }
        String outRefundId = preSoReturn.getOutRefundId();
        // Existing order returns are looked up by the return's outOid, not by its outTid.
        String outOrderCode = preSoReturn.getOutOid();
        LOGGER.info("校验是否可以售后并保存preSoItem,三方售后id:"+outRefundId);
        // 是整单售后
        if(preSoReturn.getIsAllReturn() == 1){
            // Channels in RETURN_SKIP_ITEM_CHECK_CHANNELS skip the existing-return check for a
            // whole-order return.
            if(InitializedSoConstant.RETURN_SKIP_ITEM_CHECK_CHANNELS
                    .contains(preSoPO.getSysSource())){
                return;
            }
            // 校验是否有订单正在售后，或者已已经售后完成
            List<SoReturnVO> soReturnList = soReturnService.list(
                    new Q().eq("outOrderCode", outOrderCode)
                    .notIn("returnStatus", Arrays.asList(4020, 4041, 9000)));
            if(CollectionUtils.isNotEmpty(soReturnList)){
                throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006","该订单已存在待审核/已完成的售后单,无法进行本次整单售后,outRefundId:"+outRefundId);
            }
            return;
        }else {
            // 不是整单售后，校验商品是否可以售后
            //1.查询订单下所有商品的售后数量与商品购买数量
            List<PreSoItemDTO> returnedItemList = preSoReturnMapper.selectReturnedItems(preSoPO.getOrderCode());
            LOGGER.info("购买商品和售后商品数量明细->{}", JSON.toJSONString(returnedItemList));

            //退货数量升序，每次都尽量退少的商品
            preSoReturnItemList = preSoReturnItemList.stream().sorted(Comparator.comparing(PreSoReturnItemPO::getNum)).collect(Collectors.toList());

            for(PreSoReturnItemPO item:preSoReturnItemList){
                // Picks the first row with the same code that still has enough quantity. For
                // example, with productItemNum 5 and returnNum 3, a return of 2 fits (5 - 3 = 2),
                // but a return of 3 moves on to the next row with that code. A null returnNum or
                // num counts as zero.
                Optional<PreSoItemDTO> first = returnedItemList.stream().filter(preSoItemDTO -> {
                    if (InitializedSoConstant.RETURN_SKIP_ITEM_CHECK_CHANNELS
                            .contains(preSoPO.getSysSource())) {
                        // 这些渠道跳过数量判断
                        return Objects.equals(item.getNumIid(), preSoItemDTO.getChannelItemCode());
                    } else {
                        BigDecimal returnNum = preSoItemDTO.getReturnNum() == null ? BigDecimal.ZERO : preSoItemDTO.getReturnNum();
                        BigDecimal num = item.getNum() == null ? BigDecimal.ZERO : new BigDecimal(item.getNum());
                        return Objects.equals(item.getNumIid(), preSoItemDTO.getChannelItemCode()) &&
                                preSoItemDTO.getProductItemNum().subtract(returnNum).compareTo(num) >= 0;
                    }
                }).findFirst();
                if(!first.isPresent()){
                    // No pre-item can take this return item, so the whole check fails.
                    throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006","该订单没有可用的售后商品,售后id:"+outRefundId+",numIid:"+item.getNumIid());
                }else {
                    item.setPreSoItemId(first.get().getId());
                }
            }
            // Only the preSoItemId column is written, keyed by each item's id.
            preSoReturnItemService.batchUpdateFieldsWithTx(preSoReturnItemList,"id","preSoItemId");
        }
    }


    /**
     * Asks the remote mapping service, through SoaSdk, for store product ids. It sends the store
     * code, the unmatched codes, and a numIid plus outMpCusSkuId pair for every return item. Each
     * response becomes a ChannelSkuVO whose skuId is the third-party product code. A null response
     * gives an empty list.
     */
    private List<ChannelSkuVO> queryChannelSku(List<String> codeList, PreSoPO preSo, List<PreSoReturnItemPO> preSoReturnItemList) {
        List<ThirdProductCodeDTO> thirdProductCodeList = new ArrayList<>();
        ThirdProductCodeDTO thirdProductCodeDTO = null;
        for(PreSoReturnItemPO item:preSoReturnItemList){
            thirdProductCodeDTO = new ThirdProductCodeDTO();
            thirdProductCodeDTO.setThirdProductCode(item.getNumIid());
            thirdProductCodeDTO.setSkuId(item.getOutMpCusSkuId());
            thirdProductCodeList.add(thirdProductCodeDTO);
        }

        ThirdProductMappingListRequest request = new ThirdProductMappingListRequest();
        request.setThirdStoreCode(preSo.getStoreCode());
        request.setThirdProductCodes(codeList);
        request.setThirdProductCodeList(thirdProductCodeList);
        LOGGER.info("三方订单号{}，获取odts商品映射关系入参{}", preSo.getOutOrderCode(), JSONObject.toJSONString(request));
        PageResponse<ThirdProductMappingListResponse> invoke = SoaSdk.invoke(new ThirdProductMappingListRequest().copyFrom(request));
        List<ThirdProductMappingListResponse> result = invoke.getListObj();
        LOGGER.info("三方订单号{},获取odts商品映射关系出参{}", preSo.getOutOrderCode(), JSONObject.toJSONString(result));
        List<ChannelSkuVO> copyResult = new ArrayList<>() ;
        if (result == null) {
            result = Collections.emptyList();
            return copyResult;
        }
        for(ThirdProductMappingListResponse response:result){
            ChannelSkuVO channelSkuVO = new ChannelSkuVO();
            channelSkuVO.setSkuId(response.getThirdProductCode());
            channelSkuVO.setStoreId(response.getStoreId());
            channelSkuVO.setStoreMpId(response.getStoreMpId());
            channelSkuVO.setChannelCode(response.getChannelCode());
            copyResult.add(channelSkuVO);

        }

        return copyResult;
    }



    /**
     * Keys the channel entities by storeMpId and skips entries without one. When a storeMpId
     * repeats, the later entity wins. An empty result fails validation.
     */
    private Map<Long, AbstractChannelEntityVO> injectItemOrSkuMap(List<AbstractChannelEntityVO> channelEntityList, String channelCode) {
        Map<Long, AbstractChannelEntityVO> channelItemVOMpMap = null;
        channelItemVOMpMap = channelEntityList.stream().filter(item -> Objects.nonNull(item.getStoreMpId())).collect(Collectors.toMap(AbstractChannelEntityVO::getStoreMpId, Function.identity(), (v1, v2) -> v2));
        if (channelItemVOMpMap.isEmpty()) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070185");
        }
        return channelItemVOMpMap;
    }

    /**
     * Requests product data for the map's storeMpId keys from the product service, first page
     * only, 100 per page, dataType 3. An SDK response error or an empty list becomes an OTHER
     * FlowException; the empty-list error names the requested ids.
     */
    private List<MerchantProductListMerchantProductByPageResponse> queryProductList(Map<Long, AbstractChannelEntityVO> channelItemVOMpMap, JSONObject extInfo, PreSoPO preSo) {
        List<Long> itemIds = channelItemVOMpMap.keySet().stream().map(Long::valueOf).collect(Collectors.toList());
        MerchantProductListMerchantProductByPageRequest merchantProductListByPageInDTO = new MerchantProductListMerchantProductByPageRequest();
        merchantProductListByPageInDTO.setCurrentPage(1);
        merchantProductListByPageInDTO.setItemsPerPage(100);
        merchantProductListByPageInDTO.setDataType(3);
        merchantProductListByPageInDTO.setItemIds(itemIds);
        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = new PageResponse<>();
        try{
            invoke=SoaSdk.invoke(new MerchantProductListMerchantProductByPageRequest().copyFrom(merchantProductListByPageInDTO));
        }catch(SoaSdkException.SoaSdkResponseException er){
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070120",er.getMessage());
        }
        List<MerchantProductListMerchantProductByPageResponse> merchantProductList = invoke.getListObj();
        if (CollectionUtils.isEmpty(merchantProductList)) {
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070135", StringUtils.join(merchantProductListByPageInDTO.getItemIds(), ","));
        }
        return merchantProductList;
    }



    /*
     * 匹配售后类型：存在已发货（未发货数量不大于0）的商品时不是仅退款
     */
    public static Integer matchReturnType(Integer hasGoodReturn, Set<Long> channelItemCodes, List<SoItemPO> soItemList, String sysSource) {
        // The shipped test treats a line as shipped when unDeliveryNum is zero or less. For
        // example, values [2, 0] count as shipped because of the 0.
        Integer returnType = null;

        // Channels in TRIPARTITE_B2C_RETURN_TYPE ignore hasGoodReturn. They return RO unless any
        // line is shipped, in which case RR.
        if (InitializedSoConstant.TRIPARTITE_B2C_RETURN_TYPE.contains(sysSource)) {
            returnType = ReturnConstant.RETURN_TYPE_RO;
            for (SoItemPO soItemPO : soItemList) {
                if (BigDecimal.ZERO.compareTo(soItemPO.getUnDeliveryNum()) >= 0) {
                    returnType = ReturnConstant.RETURN_TYPE_RR;
                    break;
                }
            }
            return returnType;
        }

        // Otherwise hasGoodReturn equal to 1 gives RR. A null or any other value gives RO,
        // switched to RD once a shipped line is found. An empty line list therefore stays RO.
        if (!Integer.valueOf(1).equals(hasGoodReturn)) {
            returnType = ReturnConstant.RETURN_TYPE_RO;
            for (SoItemPO soItemPO : soItemList) {
                if (BigDecimal.ZERO.compareTo(soItemPO.getUnDeliveryNum()) >= 0) {
                    returnType = ReturnConstant.RETURN_TYPE_RD;
                    break;
                }
            }
        } else {
            returnType = ReturnConstant.RETURN_TYPE_RR;
        }

        return returnType;
    };


    /**
     * Resolves unmatched third-party codes through the product mapping. It appends the found lines
     * to soItemList and soZhItemList, and rewrites each return item's numIid. The passed lists are
     * modified, so they must accept addAll and removeAll.
     */
    public void handleThirdMerchantProductCode(List<SoItemPO> soItemList, List<SoItemPO> soZhItemList, List<String> numIidList, PreSoPO preSoPO, SoPO soPO, List<PreSoReturnItemPO> preSoReturnItemList,PreSoReturnPO preSoReturnPO) throws Exception {
        // 查询渠道商品
        List<AbstractChannelEntityVO> channelEntityList = Lists.newArrayList();
        List<ChannelSkuVO> channelSkuVOs = queryChannelSku(numIidList, preSoPO,preSoReturnItemList);
        // An empty mapping response is a SYSTEM error.
        if (CollectionUtils.isEmpty(channelSkuVOs)) {
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "232006","请求odts获取映射数据为空,三方订单号："+preSoPO.getOutOrderCode());
        }
        channelEntityList.addAll(channelSkuVOs);
        List<String> skuIds = channelSkuVOs.stream().map(ChannelSkuVO::getSkuId).collect(Collectors.toList());
        // Every requested code must come back as a skuId. Codes still in the list after removal
        // are reported as missing.
        numIidList.removeAll(skuIds);
        if (CollectionUtils.isNotEmpty(numIidList)) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006","请求odts获取映射数据失败，三方订单号："+preSoPO.getOutOrderCode()+"映射商品id:"+JSONObject.toJSONString(numIidList));
        }

        // A mapping without a storeMpId cannot be tied to an order line, so it fails validation.
        List<String> thirdProductCodeList = channelSkuVOs.stream().filter(item -> Objects.isNull(item.getStoreMpId())).map(ChannelSkuVO::getSkuId).collect(Collectors.toList());
        if(CollectionUtils.isNotEmpty(thirdProductCodeList)){
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006","请求odts获取映射数据storeMpId失败，三方订单号："+preSoPO.getOutOrderCode()+"映射商品id:"+JSONObject.toJSONString(thirdProductCodeList));
        }
        // 根据查询的商品类型，确定商品的SKU ID
        List<Long> storeMpId = channelSkuVOs.stream().filter(item -> Objects.nonNull(item.getStoreMpId())).map(AbstractChannelEntityVO::getStoreMpId).collect(Collectors.toList());
        // Single-product lines of the order whose storeMpId was mapped; combination lines are
        // filtered out right after.
        List<SoItemPO> soItemPOS = soItemService.listPO(new Q().eq("orderCode", preSoPO.getOrderCode()).in("storeMpId", storeMpId));
        if(CollectionUtils.isNotEmpty(soItemPOS)){
            soItemPOS = soItemPOS.stream().filter(item->{ return Objects.nonNull(item.getStoreMpId()) && Objects.isNull(item.getRelationMpId());
            }).collect(Collectors.toList());
        }
        // Combination lines whose relationMpId equals one of the mapped storeMpIds.
        List<SoItemPO> relationSoItemPOS = soItemService.listPO(new Q().eq("orderCode", preSoPO.getOrderCode()).in("relationMpId", storeMpId));
        // 校验
        if (CollectionUtils.isEmpty(soItemPOS) && CollectionUtils.isEmpty(relationSoItemPOS)) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006","查询订单商品数据为空,编码为" + JSONObject.toJSONString(storeMpId) +",三方订单号"+preSoPO.getOutOrderCode());
        }

        // 比较获取缺少的商品SKU ID
        if (CollectionUtils.isNotEmpty(soItemPOS)) {
            List<Long> soItemStoreMpId = soItemPOS.stream().filter(item -> {
                return Objects.nonNull(item.getStoreMpId()) && Objects.isNull(item.getRelationMpId());
            }).map(SoItemPO::getStoreMpId).collect(Collectors.toList());
            List<Long> thirdMerchantProductCode = soItemPOS.stream().filter(item -> {
                return StringUtils.isBlank(item.getThirdMerchantProductCode());
            }).map(SoItemPO::getStoreMpId).collect(Collectors.toList());
            // A single-product match needs the order's channel mode. In B2C mode every matched
            // line must also carry a thirdMerchantProductCode.
            if(Objects.isNull(soPO) || StringUtils.isBlank(soPO.getChannelMode())){
                throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006","校验B2C订单商品发货码失败，订单 or channelMode为空，三方订单号："+preSoPO.getOutOrderCode()+"商品storempid:"+JSONObject.toJSONString(thirdMerchantProductCode));
            }
            if(Objects.equals(soPO.getChannelMode(),"B2C") && CollectionUtils.isNotEmpty(thirdMerchantProductCode)){
                throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006","查询订单商品数据发货码缺失，三方订单号："+preSoPO.getOutOrderCode()+"商品storempid:"+JSONObject.toJSONString(thirdMerchantProductCode));
            }
            // Removes the ids covered by single lines, and then by combination lines below. For
            // example, mapped [101,102,103], with 101 single and 102 as a relationMpId, leaves
            // [103] and raises the error below.
            storeMpId.removeAll(soItemStoreMpId);
        }

        if (CollectionUtils.isNotEmpty(relationSoItemPOS)) {
            List<Long> soItemRelationStoreMpId = relationSoItemPOS.stream().filter(item -> {
                return Objects.nonNull(item.getRelationMpId());
            }).map(SoItemPO::getRelationMpId).collect(Collectors.toList());
            storeMpId.removeAll(soItemRelationStoreMpId);
        }
        if (CollectionUtils.isNotEmpty(storeMpId)) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006","查询订单商品数据缺失，三方订单号："+preSoPO.getOutOrderCode()+"商品storempid:"+JSONObject.toJSONString(storeMpId));
        }

        Map<String, SoItemPO> itemMap = Maps.newHashMap();
        Map<Long, SoItemPO> soItemMap = Maps.newHashMap();
        Map<Long, AbstractChannelEntityVO> channelItemVOMpMap = null;

        // Every entry here comes from channelSkuVOs, all of which passed the storeMpId check, so
        // the map is non-empty at this point.
        channelItemVOMpMap = injectItemOrSkuMap(channelEntityList, soPO.getSysSource());

        if (CollectionUtils.isNotEmpty(soItemPOS)) {

            // Single lines are keyed by storeMpId, keeping the first line for a repeated id.
            Map<Long, SoItemPO> itemListMap = soItemPOS.stream().filter(item -> Objects.isNull(item.getRelationMpId())).collect(Collectors.toMap(SoItemPO::getStoreMpId, Function.identity(), (v1, v2) -> v1));
            soItemMap.putAll(itemListMap);
            soItemList.addAll(soItemPOS);
        }
        if(CollectionUtils.isNotEmpty(relationSoItemPOS)){
            //按照relationMpid去重
            List<SoItemPO> relationList = relationSoItemPOS.stream().collect(
                    Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(SoItemPO::getRelationMpId))), ArrayList::new));
            Map<Long, SoItemPO> relationItemListMap = relationList.stream().collect(Collectors.toMap(SoItemPO::getRelationMpId, Function.identity()));
            soItemMap.putAll(relationItemListMap);
            // Every combination line is appended, not just the de-duplicated ones, so the type
            // decision sees all components.
            soZhItemList.addAll(relationSoItemPOS);

        }



        // 操作渠道商品SPU和SKU结构
        for (Map.Entry<Long, AbstractChannelEntityVO> entry : channelItemVOMpMap.entrySet()) {
            SoItemPO soItemPO = soItemMap.get(entry.getKey());
            AbstractChannelEntityVO value = entry.getValue();
            String productCode = value instanceof ChannelItemVO ? value.getItemId() : ((ChannelSkuVO) value).getSkuId();
            if (!Objects.isNull(soItemPO)) {
                itemMap.put(productCode, soItemPO);
            }
        }
        // Each return item's numIid is rewritten in place. A single line gives its
        // thirdMerchantProductCode, falling back to storeMpId and then to the old value. A
        // combination line gives its relationMpId. For example, code "555" mapped to a combination
        // with relationMpId 102 becomes "102".
        preSoReturnItemList.forEach(
                preSoReturnItemPO -> {
                    SoItemPO itemInfo = itemMap.get(preSoReturnItemPO.getNumIid());
                    LOGGER.info("匹配商品数据SoReturn：{}，商品数据{}", JSON.toJSONString(preSoReturnPO), JSON.toJSONString(itemInfo));
                    if(itemInfo.getRelationMpId() == null){
                        LOGGER.info("匹配商品数据SoReturn：{},商品数据{},匹配商品数据为：非组合商品", JSON.toJSONString(preSoReturnPO), JSON.toJSONString(itemInfo));
                        preSoReturnItemPO.setNumIid(StringUtils.isBlank(itemInfo.getThirdMerchantProductCode()) ? (itemInfo.getStoreMpId() == null ? preSoReturnItemPO.getNumIid() : itemInfo.getStoreMpId().toString()) : itemInfo.getThirdMerchantProductCode());
                    }else {
                        LOGGER.info("匹配商品数据SoReturn：{},商品数据{},匹配商品数据为：组合商品", JSON.toJSONString(preSoReturnPO), JSON.toJSONString(itemInfo));
                        preSoReturnItemPO.setNumIid(itemInfo.getRelationMpId() == null ? preSoReturnItemPO.getNumIid() : itemInfo.getRelationMpId().toString());
                    }
                }
        );

    }


    /**
     * Ties this step to its node id in the flow definition.
     */
    @Override
    public IFlowNode getNode() {
        return FlowNode.MATCH_RETURN_TYPE;
    }
}
