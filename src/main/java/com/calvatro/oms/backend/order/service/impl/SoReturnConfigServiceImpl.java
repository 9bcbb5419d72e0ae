/*
 * Manages after-sales configurations, each holding a return type and a comma-separated list of
 * channel codes. beforeAdd rejects a new configuration when any of its channels already has one
 * for the same return type in the session's company. listSoReturnConfigPage narrows the listing to
 * configurations that share at least one channel with the logged-in employee's authorised
 * channels.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.google.common.collect.ImmutableMap;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.mapper.SoReturnConfigMapper;
import com.calvatro.oms.backend.order.model.po.SoReturnConfigPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnConfigVO;
import com.calvatro.oms.backend.order.service.SoReturnConfigService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 售后配置 Service实现
 */
@Service
public class SoReturnConfigServiceImpl
		extends
		OdyEntityService<SoReturnConfigPO, SoReturnConfigVO, PageQueryArgs, QueryArgs, SoReturnConfigMapper>
		implements SoReturnConfigService {

    @Resource
    private SoReturnConfigMapper mapper;

    @Override
    public SoReturnConfigMapper getMapper() {
        return mapper;
    }

	@Override
	protected SoReturnConfigPO beforeAdd(IEntity iEntity) throws Exception {
		// The base class builds the PO first; the rest only adjusts it and checks it.
		SoReturnConfigPO po = super.beforeAdd(iEntity);
		// Configurations added here are never the default one; with the sort below, defaults still
		// list first.
		po.setIsDefault(0);
		// 售后类型+渠道代码相同时，不能重复配置
		for (String channelCode : po.getChannelCode().split(",")) {
			ImmutableMap<String, Object> obj = ImmutableMap.of("channelCode", channelCode, "returnType", po.getReturnType(),
					"companyId", SessionHelper.getCompanyId());
			// The check runs once per channel code and throws at the first clash. For example,
			// adding "A,B" for a return type that B already has fails with 080087 even though A is
			// free.
			Long count = mapper.existChannelCode(obj);
			if (count > 0) {
				throw OdyExceptionFactory.businessException("080087");
			}
		}
			return po;
	}

	/**
	 * 默认排序：默认配置在前，再按id倒序
	 */
	protected void sortDefault(AbstractQueryFilterParam<?> param, int queryMode) {
		// queryMode is not consulted, so every query mode gets this same order.
		param.desc("isDefault");
		param.desc("id");
	}

	@Override
	public PageVO<SoReturnConfigVO> listSoReturnConfigPage(PageQueryArgs args) {
		QueryParam query = args.getBuilder().buildQueryParam();
		AuthInfo authInfo = EmployeeContainer.getEmployeeAuthInfo();
		// With no employee auth info, the channel filter is skipped and the page covers every
		// configuration.
		if (authInfo != null) {
			List<String> authChannelCodes = authInfo.getAuthChannelList().stream()
					.map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());
			// 默认全部渠道
			authChannelCodes.add("默认全部渠道");
			// A configuration stores its codes joined by commas; it is listed when any of them is authorised.
			List<Long> ids = this.listPO(new QueryParam<>()).stream()
					.filter(c -> c.getChannelCode() != null
							&& !Collections.disjoint(authChannelCodes, Arrays.asList(c.getChannelCode().split(","))))
					.map(SoReturnConfigPO::getId).collect(Collectors.toList());
			query.in("id", ids);
		}
		return this.listPage(query, args.getPage(), args.getLimit());
	}
}
