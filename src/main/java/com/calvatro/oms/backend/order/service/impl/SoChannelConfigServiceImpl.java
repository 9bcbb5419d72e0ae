/*
 * Manages channel configuration records through the OdyEntityService base, which reaches the
 * database via the mapper returned by getMapper. Adding a record runs the base beforeAdd first and
 * then rejects a channel code that already exists. The paged listing narrows results to the
 * channel codes the current employee is authorised for.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.mapper.SoChannelConfigMapper;
import com.calvatro.oms.backend.order.model.po.SoChannelConfigPO;
import com.calvatro.oms.backend.order.model.vo.SoChannelConfigVO;
import com.calvatro.oms.backend.order.service.SoChannelConfigService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoChannelConfigServiceImpl extends OdyEntityService<SoChannelConfigPO, SoChannelConfigVO, PageQueryArgs, QueryArgs, SoChannelConfigMapper> implements SoChannelConfigService {

    /**
     * Injected by Spring. It is handed to the base class through getMapper and also used directly
     * for the uniqueness count.
     */
    @Resource
    private SoChannelConfigMapper mapper;

    @Override
    public SoChannelConfigMapper getMapper() {
        return mapper;
    }

    @Override
    protected SoChannelConfigPO beforeAdd(IEntity other) throws Exception {
        SoChannelConfigPO po = super.beforeAdd(other);
        // 渠道唯一验证
        int count = mapper.count(new Q().eq("channelCode", po.getChannelCode()));
        if (count > 0) {
            throw OdyExceptionFactory.businessException("080087");
        }
        return po;
    }

    @Override
    public PageVO<SoChannelConfigVO> listSoChannelConfigPage(PageQueryArgs args) {

        // Starts from the filters the caller built, so the channel restriction below is added on
        // top of them rather than replacing them.
        QueryParam query = args.getBuilder().buildQueryParam();
        // 拼接权限渠道
        AuthInfo authInfo = EmployeeContainer.getEmployeeAuthInfo();
        // When the current context has no auth info, no channel restriction is added and the page
        // covers every channel the caller's filters match.
        if (authInfo != null) {
            // Maps each authorised channel to its code; channels A and B give an IN (A, B)
            // condition on channelCode.
            List<String> authChannelCodes = authInfo.getAuthChannelList().stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());
            query.in("channelCode", authChannelCodes);
        }
        // Page and limit come from args, while the query carries both the caller's filters and the
        // channel condition.
        return this.listPage(query, args.getPage(), args.getLimit());
    }
}
