/*
 * For orders whose source is the points channel, totals how many units of each store product the
 * current return gives back. It puts these totals into "ext_info" under
 * "pointProductExchangeData". The return lines are read through SoReturnItemService, selecting
 * only the store product id and the quantity. An order that is absent, or that comes from another
 * source, leaves the context unchanged.
 */
package com.calvatro.oms.backend.order.support.flow.impl.soreturn;

import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class ReturnPointProductExchangeDataFlow implements IFlowable {

    @Resource
    private SoReturnItemService soReturnItemService;

    @Override
    public void onFlow(FlowContext flowContext, String s) throws Exception {
        SoPO soPo = (SoPO) flowContext.getData(FlowDataEnum.so);
        // The constant comes first in the equals call, so a null order source takes the early
        // return instead of throwing.
        if (null == soPo || !SoConstant.ORDER_SOURCE_POINT.equals(soPo.getOrderSource())) {
            return;
        }
        Map<String, Object> extInfo = flowContext.getMap("ext_info");

        SoReturnPO soReturn = (SoReturnPO) flowContext.getData(FlowDataEnum.soReturn);
        List<SoReturnItemVO> soItems = soReturnItemService.list(new Q("storeMpId", "returnProductItemNum").eq("returnId", soReturn.getId()));
        if (CollectionUtils.isNotEmpty(soItems)) {
            // Items are keyed by store product id; quantities of return lines with the same id
            // are summed, and lines with a null quantity are skipped.
            Map<Long, BigDecimal> map = soItems.stream().filter(i -> i.getReturnProductItemNum() != null).collect(Collectors.toMap(SoReturnItemVO::getStoreMpId, SoReturnItemVO::getReturnProductItemNum, BigDecimal::add));
            // Example: lines (7, 2), (7, 1) and (9, null) give {7=3}. If every quantity is null,
            // an empty map is still stored.
            extInfo.put("pointProductExchangeData", map);
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.RETURN_EXCHANGE_NUM;
    }
}
