/*
 * Serves order base-info records through the generic OdyEntityService and adds two operations: a
 * bulk delete by order code and an O2O channel check. The delete goes straight to the injected
 * mapper through getMapper. isO2OOrder makes a remote SOA call to the merchant channel service and
 * reads only the first channel it returns.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.dubbo.common.utils.CollectionUtils;
import com.calvatro.oms.backend.order.mapper.SoInfoMapper;
import com.calvatro.oms.backend.order.model.po.SoInfoPO;
import com.calvatro.oms.backend.order.model.vo.SoInfoVo;
import com.calvatro.oms.backend.order.service.SoInfoService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.request.ChannelQuerySystemChannelsRequest;
import ody.soa.merchant.response.ChannelQuerySystemChannelsResponse;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 订单基础信息 服务实现类
 * </p>
 *
 */
@Service
public class SoInfoServiceImpl extends OdyEntityService<SoInfoPO, SoInfoVo,
        PageQueryArgs, QueryArgs, SoInfoMapper> implements SoInfoService {

    @Resource
    private SoInfoMapper soInfoMapper;

    @Override
    protected SoInfoMapper getMapper() {
        return this.soInfoMapper;
    }

    @Override
    public Integer deleteByOrderCodeList(List<String> orderCodeDelete) {
        // Passes the code list and the mapper's result straight through, so any handling of an
        // empty list is left to the mapper SQL.
        return getMapper().deleteByOrderCodeList(orderCodeDelete);
    }

    @Override
    public boolean isO2OOrder(String sysSource) {
        // Stays false when the lookup returns no channels.
        boolean isO2oFlag = false;
        // 查询是否是O2O业务类型
        ChannelQuerySystemChannelsRequest channelQuerySystemChannelsRequest = new ChannelQuerySystemChannelsRequest();
        // The single sysSource is wrapped as a one-element list because the request takes a list
        // of channel codes.
        channelQuerySystemChannelsRequest.setChannelCodes(Arrays.asList(sysSource));
        ChannelQuerySystemChannelsResponse response = (ChannelQuerySystemChannelsResponse) SoaSdk.invoke((SoaSdkRequest) channelQuerySystemChannelsRequest);
        List<ChannelQuerySystemChannelsResponse.SystemChannelDTO> channels = response.getChannels();
        // Only the first returned channel decides the result. For example, channelMode "O+O" gives
        // true, while any other mode or a null first element gives false.
        if (CollectionUtils.isNotEmpty(channels)) {
            isO2oFlag = Objects.nonNull(channels.get(0)) && "O+O".equals(channels.get(0).getChannelMode());
        }
        return isO2oFlag;
    }
}
