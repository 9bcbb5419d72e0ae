/*
 * Only for orders whose source is the points source, this step adds up the ordered quantity per
 * store product id across the order lines. The totals go into the context's "ext_info" map under
 * "pointProductExchangeData". For any other order, or when no order is in the context, ext_info is
 * left unchanged.
 */
package com.calvatro.oms.backend.order.support.flow.impl.socancel;

import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * Spring registers this step as a bean, and getNode binds it to the CANCEL_EXCHANGE_NUM node.
 */
@Component
public class CancelPointProductExchangeDataFlow implements IFlowable {
    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO soPo = (SoPO) ctx.getData(FlowDataEnum.so);
        // The early return happens before ext_info is fetched, so non-point orders leave no trace.
        if (null == soPo || !SoConstant.ORDER_SOURCE_POINT.equals(soPo.getOrderSource())) {
            return;
        }
        Map<String, Object> extInfo = ctx.getMap("ext_info");
        List<SoItemPO> soItems = (List<SoItemPO>) ctx.getData(FlowDataEnum.soItem);
        // A null or empty item list writes no key.
        if (CollectionUtils.isNotEmpty(soItems)) {
            // Keyed by store product id: quantities of lines for the same id are summed, lines without a quantity are skipped.
            Map<Long,BigDecimal> map = soItems.stream().filter(item -> item.getProductItemNum() != null).collect(Collectors.toMap(SoItemPO::getStoreMpId,SoItemPO::getProductItemNum,BigDecimal::add));
            // Example: two lines for store product 7 with quantities 2 and 3, plus one line with a
            // null quantity, give {7: 5}.
            extInfo.put("pointProductExchangeData",map);
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CANCEL_EXCHANGE_NUM;
    }
}
