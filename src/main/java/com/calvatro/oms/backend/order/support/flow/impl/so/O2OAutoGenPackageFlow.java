/*
 * Generates delivery packages automatically for orders whose channel is in O2O mode. It asks the
 * channel service through SoaSdk for the channel mode of the order's sysSource, and stops quietly
 * unless the first returned channel has mode "O+O". It then passes the source and order code to
 * the auto-delivery service. It never calls a routing method on ctx, and failures during package
 * generation are logged, not thrown.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.MDTO2OOrderAutoDeliveryService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.FlowManager;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.ChannelQuerySystemChannelsRequest;
import ody.soa.merchant.response.ChannelQuerySystemChannelsResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * O2O，自动生成包裹Flow
 *
 */
@Component
public class O2OAutoGenPackageFlow implements IFlowable {
    protected final Logger logger = LogUtils.getLogger(getClass());
    @Resource
    private FlowManager flowManager;
    
    @Resource
    private MDTO2OOrderAutoDeliveryService autoDeliveryService;
    
    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        String className = this.getClass().getName();
        logger.info(className + " onFlow start...，ctx：{}", JSON.toJSONString(ctx));
        
        SoPO so = (SoPO) ctx.getData(FlowDataEnum.so);
        
        logger.info(className + " onFlow 订单数据信息：{}",
                Objects.isNull(so) ? "" : JSON.toJSONString(so));
        
        // With no order in the context the node simply returns.
        if (null == so) {
            logger.info("null == so");
            return;
        }
        
        // 是否O2O订单
        boolean isO2oFlag = false;
        // 查询是否是O2O渠道
        ChannelQuerySystemChannelsRequest channelQuerySystemChannelsRequest = new ChannelQuerySystemChannelsRequest();
        // Queries a single channel code, and only the first returned channel is examined.
        channelQuerySystemChannelsRequest.setChannelCodes(Arrays.asList(so.getSysSource()));
        ChannelQuerySystemChannelsResponse response = SoaSdk.invoke(channelQuerySystemChannelsRequest);
        List<ChannelQuerySystemChannelsResponse.SystemChannelDTO> channels = response.getChannels();
        if (CollectionUtils.isNotEmpty(channels)) {
            // A null first entry or any mode other than exactly "O+O" leaves the flag false.
            isO2oFlag = Objects.nonNull(channels.get(0)) && "O+O".equals(channels.get(0).getChannelMode());
        }
        if (!isO2oFlag) {
            return;
        }
        
        try {
            logger.info(className + "自动生成包裹流程节点,start：orderCode:" + so.getOrderCode() + ",orderType:" + so.getOrderType());
            // pushSource is always set. orderCode is added only when it is not blank, so the
            // service may receive the source alone.
            Map<String, String> param = new HashMap<>();
            param.put("pushSource", so.getSysSource());
            if(StringUtils.isNotBlank(so.getOrderCode())){
                param.put("orderCode", so.getOrderCode());
            }
            autoDeliveryService.autoDelivery(param);
            
            logger.info(className + "自动生成包裹流程节点,end：orderCode:" + so.getOrderCode() + ",orderType:" + so.getOrderType());
        } catch (Exception e) {
            // Exceptions from autoDelivery end here, so a failed package generation does not stop
            // the flow.
            logger.error(className + "自动生成包裹流程节点，订单：{},参数：{},异常:{}", so.getOrderCode(), e);
        }
        logger.info(className + " onFlow end...");
    }
    
    @Override
    public FlowNode getNode() {
        // Binds this handler to the O2O_AUTO_GEN_PACKAGE flow node.
        return FlowNode.O2O_AUTO_GEN_PACKAGE;
    }
    
}
