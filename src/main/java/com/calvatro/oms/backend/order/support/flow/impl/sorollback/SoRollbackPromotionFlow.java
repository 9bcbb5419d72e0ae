/*
 * Cancels the promotion usage recorded for an order. The "spi_id" value from ext_info is converted
 * to promotion item ids, and those rows are loaded. One cancel entry is built per row, carrying
 * quantity, settled price and shared promotion amount. The buy type is taken from the matching
 * order item when one exists. All entries go to the promotion service in a single request, whose
 * result is not checked.
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.google.common.collect.Maps;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.oms.backend.order.mapper.SoPromotionItemMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;
import com.calvatro.util.value.ValueUtils;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.promotion.request.PromotionSOCancelPromotionSORequest;

import org.springframework.stereotype.Component;

@Component
public class SoRollbackPromotionFlow implements IFlowable {
    @Resource
    private SoPromotionItemMapper soPromotionItemMapper;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        Map<String, Object> extInfo = ctx.getMap("ext_info");
        Object obj = extInfo.get("spi_id");
        if(obj != null) {
            // The converted ids form the IN filter on promotion item ids below.
            Long[] spiIds = ValueUtils.convert(obj, Long[].class);
            SoPO so = ctx.getData(FlowDataEnum.so);
            List<SoItemPO> items = ctx.getData(FlowDataEnum.soItem);
            //key:sorder_item.id
            Map<Long, SoItemPO> id2SoItemMap = Maps.newHashMap();

            // When the context has no order items, the map stays empty and no entry gets an
            // mpType.
            if (items != null) {
                // Collectors.toMap throws IllegalStateException if two order items share an id.
                id2SoItemMap = items.stream().collect(Collectors.toMap(BaseEntity::getId, Function.identity()));
            }

            // The lambda needs an effectively final reference, and id2SoItemMap is reassigned
            // above.
            Map<Long, SoItemPO> finalId2SoItemMap = id2SoItemMap;


            PromotionSOCancelPromotionSORequest dto = new PromotionSOCancelPromotionSORequest();
            dto.setOrderCode(so.getOrderCode());
            dto.setStoreId(so.getStoreId());
            dto.setChannelCode(so.getSysSource());
            List<PromotionSOCancelPromotionSORequest.PromotionSalesCancelInputDto> pscList = soPromotionItemMapper.list((AbstractQueryFilterParam) new Q().in("id", spiIds))
                    .stream()
                    .map(spi -> {
                        PromotionSOCancelPromotionSORequest.PromotionSalesCancelInputDto item = new PromotionSOCancelPromotionSORequest.PromotionSalesCancelInputDto();
                        item.setCustomerId(spi.getUserId());
                        item.setMerchantId(so.getMerchantId());
                        item.setMpId(spi.getMpId());
                        item.setPromotionId(spi.getPromotionId());
                        // A missing quantity is sent as 0.
                        item.setReturnCount(spi.getProductItemNum() == null ? 0 : spi.getProductItemNum().intValue());
                        item.setCancelAmount(spi.getProductPriceSettle());
                        item.setReturnPromAmount(spi.getAmountSharePromotion());

                        // Promotion items are joined to order items by soItemId. Without a match,
                        // mpType is left unset.
                        SoItemPO soItem = finalId2SoItemMap.get(spi.getSoItemId());
                        if(soItem != null) {
                            item.setMpType(soItem.getBuyType());
                        }
                        return item;
                    }).collect(Collectors.toList());

            dto.setPscList(pscList);
            // Nothing is checked on the result; only an exception from the call stops the flow.
            SoaSdk.invoke(new PromotionSOCancelPromotionSORequest().copyFrom(dto));
        }
    }

    @Override
    public FlowNode getNode() {
        // Ties this implementation to the SO_ROLLBACK_PROMOTION flow node.
        return FlowNode.SO_ROLLBACK_PROMOTION;
    }
}
