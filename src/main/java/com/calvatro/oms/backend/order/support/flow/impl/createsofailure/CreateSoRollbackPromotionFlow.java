/*
 * When key 4 is present in the context's rollback-mark map, returns the promotion quotas used by
 * the failed order through one SOA cancel call. The order comes from context key "input", or is
 * loaded by flow code and cached back. Items from the order, or from all child orders, are
 * flattened, and each item's promotion inputs are turned into cancel entries by getSoaDtoList and
 * getMappingDTO. The request carries the outer order's store and source code, and failures become
 * SYSTEM or OTHER FlowExceptions.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsofailure;

import com.google.common.collect.Lists;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoPromotionItemDTO;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.service.SoPromotionItemService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.promotion.request.PromotionSOCancelPromotionSORequest;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * 下单失败流程：调用回滚促销信息
 *
 */
@Component
public class CreateSoRollbackPromotionFlow implements IFlowable {

    @Resource
    private SoPromotionItemService soPromotionItemService;

    @Resource
    private SoCreateParamService soCreateParamService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        CreateSoDTO createSoDTO = null;

        Map<Integer, Object> rollBackMarkMap = (Map<Integer, Object>) ctx.get("rollBackMark");
        // Only the presence of key 4 matters; the mapped value is ignored.
        boolean containsKey = rollBackMarkMap.containsKey(4);
        if (containsKey) {
            createSoDTO = (CreateSoDTO)ctx.get("input");
            if(createSoDTO == null){
                createSoDTO = soCreateParamService.getParams(ctx.getFlowCode());
                ctx.set("input",createSoDTO);
            }

            // Items are flattened across orders because every cancel entry carries its own
            // merchant and product data and needs no order code.
            List<CreateSoItemDTO> orderItemList = Lists.newArrayList();
            // 外层子父订单时
            if(CollectionUtils.isEmpty(createSoDTO.getChildOrderList())){
                orderItemList.addAll(createSoDTO.getOrderItemList());
            } else {
                for(CreateSoDTO item : createSoDTO.getChildOrderList()){
                    orderItemList.addAll(item.getOrderItemList());
                }
            }

            // The outer order's user id is used as the customer for every entry, including those
            // from child items.
            List<PromotionSOCancelPromotionSORequest.PromotionSalesCancelInputDto> paras = getSoaDtoList(
                    createSoDTO.getUserId(),orderItemList);
            // With no promotion entries the remote call is skipped.
            if (CollectionUtils.isNotEmpty(paras)) {
                PromotionSOCancelPromotionSORequest promotionSODTO = new PromotionSOCancelPromotionSORequest();
                promotionSODTO.setPscList(paras);
                promotionSODTO.setStoreId(createSoDTO.getStoreId());
                // The order's source code is sent as the channel code.
                promotionSODTO.setChannelCode(createSoDTO.getSourceCode());
                //调用gateway
                try {
                    // The filled request is copied into a fresh request object, and only that copy
                    // is invoked.
                    SoaSdk.invoke(new PromotionSOCancelPromotionSORequest().copyFrom(promotionSODTO));
                    LogUtils.getLogger(getClass()).info("下单失败回滚-调用回滚促销信息-调用成功");
                } catch (SoaSdkException.SoaSdkResponseException e) {
                    LogUtils.getLogger(getClass()).error("下单失败回滚-调用回滚促销信息-调用成功",e.getMessage());
                    throw new FlowException(SoErrorErrorTypeEnum.SYSTEM,"070160");
                } catch (Exception e) {
                    LogUtils.getLogger(getClass()).error("下单失败回滚-调用回滚促销信息-调用接口报错",e.getMessage());
                    throw new FlowException(SoErrorErrorTypeEnum.OTHER,"070161");
                }
            }
        }
    }

    /**
     * 根据soItem转回滚DTO
     */
    private List<PromotionSOCancelPromotionSORequest.PromotionSalesCancelInputDto> getSoaDtoList(Long soUserId,List<CreateSoItemDTO> list) throws Exception {
        // Entries are appended in item order, then in each item's promotion order.
        List<PromotionSOCancelPromotionSORequest.PromotionSalesCancelInputDto> results = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(list)) {
            list.forEach(item -> getMappingDTO(soUserId,item,results));
        }
        return results;
    }


    /**
     * 根据商品满足的促销映射得到回滚DTO
     */
    private void getMappingDTO(Long soUserId,CreateSoItemDTO itemDTO,
                               List<PromotionSOCancelPromotionSORequest.PromotionSalesCancelInputDto> results){
        // A null item is skipped instead of failing the whole rollback.
        if (itemDTO == null) {
            return;
        }
        // The seen list lives per item, so duplicate relation product ids are removed only within
        // one item's promotions; the same id under two items gives two entries.
        List<Long> mpIdList = Lists.newArrayList();
        List<SoPromotionItemDTO> promotionItems = itemDTO.getPromotionInputDTOList();
        if(promotionItems != null){
            for(SoPromotionItemDTO item : promotionItems){
                Long relationMpId = item.getRelationMpId();
                BigDecimal relationPromotionNum = item.getRelationPromotionNum();

                // Every entry carries the item's merchant and its buy type as product type,
                // whichever branch fills the product fields.
                PromotionSOCancelPromotionSORequest.PromotionSalesCancelInputDto sci = new PromotionSOCancelPromotionSORequest.PromotionSalesCancelInputDto();
                sci.setCustomerId(soUserId);
                sci.setMerchantId(itemDTO.getMerchantId());
                sci.setPromotionId(item.getPromotionId());
                sci.setMpType(itemDTO.getBuyType());
                // With a relation product id the return count is the relation promotion number cut
                // to int, for example 2.5 gives 2, or 0 when null.
                if (relationMpId != null) {
                    sci.setMpId(relationMpId);
                    sci.setReturnCount(relationPromotionNum==null?0:relationPromotionNum.intValue() );
                    // Only the first promotion naming a relation product id is kept, for example
                    // P1 and P2 both tied to product 900 give only P1's entry.
                    if (!mpIdList.contains(relationMpId)) {
                        results.add(sci);
                        mpIdList.add(relationMpId);
                    }

                } else {
                    // Without a relation product the entry uses the promotion item's own product
                    // id and count, 0 when null, and is never deduplicated.
                    sci.setMpId(item.getMpId());
                    sci.setReturnCount(item.getProductItemNum() == null ? 0 : item.getProductItemNum().intValue());
                    results.add(sci);
                }
            }
        }

    }

    @Override
    public FlowNode getNode() {
        // Identifies this step to the flow framework.
        return FlowNode.CREATE_SO_ROLLBACK_PROMOTION;
    }
}
