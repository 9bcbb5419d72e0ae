/*
 * Undoes point-exchange counts when an order is cancelled. Each entry of
 * "pointProductExchangeData" maps a product id to an exchanged quantity. For each entry, the
 * user's local exchanged count is reduced first. The product's accumulated exchanged count is then
 * decreased by the same amount through a remote call, and any failure stops the step with code
 * "070148".
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.SoItemPointExchangeEnum;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.SoItemPointExchangeService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.product.request.MerchantProductPointExchangeAccumulateExchangedNumRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 用户取消订单，回滚兑换商品关系
 */
@Component
public class SoRollbackPointProductExchangeFlow implements IFlowable {

    /**
     * 日志
     */
    private static final Logger logger = LoggerFactory.getLogger(SoRollbackPointProductExchangeFlow.class);

    @Resource
    private SoItemPointExchangeService soItemPointExchangeService;


    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        Map<String, Object> extInfo = ctx.getMap("ext_info");

        /*
            key:商品ID
            value:兑换数量
         */
        Object obj = extInfo.get("pointProductExchangeData");
        // Orders without exchanged products have nothing to undo.
        if (null == obj) {
            return;
        }

        SoPO soPO = ctx.getData(FlowDataEnum.so);
        Long userId = soPO.getUserId();
        // This is an unchecked cast; keys are used as store product ids and values as quantities.
        Map<Long, BigDecimal> map = (Map<Long, BigDecimal>) obj;
        map.forEach((storeMpId, productItemNum) -> {
            // The local update for an entry happens before its remote call. A failure throws out
            // of forEach, leaving earlier entries already processed and later ones untouched.
            soItemPointExchangeService.updateExchangedNumForUserIdAndStoreMpIdWithTx(storeMpId, userId, productItemNum.intValue(), SoItemPointExchangeEnum.SUB);
            MerchantProductPointExchangeAccumulateExchangedNumRequest exchangeDTO = new MerchantProductPointExchangeAccumulateExchangedNumRequest();
            exchangeDTO.setMerchantProductId(storeMpId);
            // The quantity is negated so that the remote count decreases; for example, 3 exchanged
            // sends -3. intValue drops any fraction.
            exchangeDTO.setTotalExchangedNum((long) -productItemNum.intValue());
            Boolean invoke = null;
            try {
                invoke = SoaSdk.invoke(new MerchantProductPointExchangeAccumulateExchangedNumRequest().copyFrom(exchangeDTO));
            } catch (SoaSdkException.SoaSdkResponseException e) {
                logger.error("调用商品兑换数量服务失败！" + e.getMessage(), e);
                throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070148");
            }
            // A null or false result counts as failure, the same as a response exception.
            if(!Boolean.TRUE.equals(invoke)){
                logger.error("调用商品兑换数量服务失败！exchangeDTO = {}, result = {}", JSONObject.toJSONString(exchangeDTO), invoke);
                throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070148");
            }
        });

    }

    @Override
    public IFlowNode getNode() {
        // Ties this implementation to the SO_ROLLBACK_EXCHANGE_NUM flow node.
        return FlowNode.SO_ROLLBACK_EXCHANGE_NUM;
    }

}
