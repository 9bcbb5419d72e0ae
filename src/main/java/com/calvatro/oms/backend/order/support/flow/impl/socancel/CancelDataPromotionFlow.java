/*
 * Records the ids of the cancelled order's promotion lines under "spi_id" in ext_info as one
 * comma-separated string. The flow code of the context is used as the order code for the lookup.
 */
package com.calvatro.oms.backend.order.support.flow.impl.socancel;

import com.calvatro.oms.backend.order.model.vo.SoPromotionItemVO;
import com.calvatro.oms.backend.order.service.SoPromotionItemService;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * 取消时记录订单促销行id
 */
@Component
public class CancelDataPromotionFlow implements IFlowable {

    @Resource
    private SoPromotionItemService soPromotionItemService;

    public void onFlow(FlowContext ctx, String data) throws Exception {
        List<SoPromotionItemVO> promotionItemVOS = soPromotionItemService.list(new Q("id").eq("orderCode", ctx.getFlowCode()));
        if (CollectionUtils.isNotEmpty(promotionItemVOS)) {
            // Each id is written with a leading comma, and substring(1) removes the first one. For
            // example, ids 5 and 9 build ",5,9", which is stored as "5,9".
            StringBuilder idBuilder = new StringBuilder();
            for (SoPromotionItemVO promotionItemVO : promotionItemVOS) {
                idBuilder.append(",").append(promotionItemVO.getId());
            }
            Map<String, Object> extInfo = ctx.getMap("ext_info");
            // With no promotion lines the key is never written, so readers must handle an absent
            // "spi_id".
            extInfo.put("spi_id", idBuilder.substring(1));
        }

    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CANCEL_DATA_PROMOTION;
    }

}
