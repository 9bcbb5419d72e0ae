/*
 * Sets the flags for a return in the shared "ext_info" map. It marks "return_complete" as "Y" in
 * two cases: when the return's system source is in the RETURN_APLLY_NON_RETURNMENT set, or when
 * its store is listed in the SO_RETURN_NOT_AUTO_AUDIT dictionary entry and its refund method is
 * offline. In both cases the log says that no refund record needs to be created. It then sets
 * "return_exchange_create_order" to "Y" whatever the checks decided.
 */
package com.calvatro.oms.backend.order.support.flow.impl.soreturn;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.calvatro.oms.backend.common.enums.RefundMethodEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ReturnExchangeFlagFlow implements IFlowable {

    private static final Logger logger = LoggerFactory.getLogger(ReturnExchangeFlagFlow.class);

    @Override
    public void onFlow(FlowContext flowContext, String s) throws Exception {
        Map<String, Object> extInfo = flowContext.getMap("ext_info");

        SoReturnPO soReturnPO = (SoReturnPO) flowContext.getData(FlowDataEnum.soReturn);
        // A null system source skips this check instead of being passed to contains.
        if (null != soReturnPO.getSysSource() && InitializedSoConstant.RETURN_APLLY_NON_RETURNMENT.contains(soReturnPO.getSysSource())) {
            extInfo.put("return_complete", "Y");
            logger.info("三方渠道：{}，订单：{}，售后单：{}，财务有交易流水不需要生成退款单", soReturnPO.getSysSource(), soReturnPO.getOrderCode(), soReturnPO.getReturnCode());
        }

        // 查询不自动审核的店铺配置
        String storeIds = OrderDictUtils.getCodeName("SO_RETURN_NOT_AUTO_AUDIT", "storeIds");
        // The dictionary value is split on commas, so "101,205" becomes ["101","205"]. A blank
        // value leaves the list null, and the store check below is skipped.
        List<String> storeList = StrUtil.isNotBlank(storeIds) ? Arrays.asList(StrUtil.split(storeIds, ",")) : null;
        // Store ids are compared as strings, so the numeric store id is converted with
        // String.valueOf first. Both checks may set the same flag, and setting it twice has no
        // further effect.
        if (CollUtil.isNotEmpty(storeList) && storeList.contains(String.valueOf(soReturnPO.getStoreId())) && RefundMethodEnum.OFF_LINE_REFUND.getCode().equals(soReturnPO.getRefundMethod())) {
            extInfo.put("return_complete", "Y");
            logger.info("店铺：{}，订单：{}，售后单：{}的退款方式为线下，财务有交易流水不需要生成退款单", soReturnPO.getStoreId(), soReturnPO.getOrderCode(), soReturnPO.getReturnCode());
        }
        // This flag is set on every call, including when return_complete was set above.
        extInfo.put("return_exchange_create_order", "Y");
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.RETURN_EXCHANGE_FLAG;
    }
}
