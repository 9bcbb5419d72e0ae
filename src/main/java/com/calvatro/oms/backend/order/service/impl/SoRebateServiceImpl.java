/*
 * A Spring service that gives rebate records the generic OdyEntityService operations by supplying
 * their mapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoRebateMapper;
import com.calvatro.oms.backend.order.model.po.SoRebatePO;
import com.calvatro.oms.backend.order.model.vo.SoRebateVO;
import com.calvatro.oms.backend.order.service.SoRebateService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoRebateServiceImpl extends OdyEntityService<SoRebatePO, SoRebateVO, PageQueryArgs, QueryArgs, SoRebateMapper>
		implements SoRebateService {

	@Resource
	private SoRebateMapper mapper;

	@Override
	public SoRebateMapper getMapper() {
		return mapper;
	}
}
