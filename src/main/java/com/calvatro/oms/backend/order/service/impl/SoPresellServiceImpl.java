/*
 * A Spring service that gives presell records the generic OdyEntityService operations by supplying
 * their mapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoPresellMapper;
import com.calvatro.oms.backend.order.model.po.SoPresellPO;
import com.calvatro.oms.backend.order.model.vo.SoPresellVO;
import com.calvatro.oms.backend.order.service.SoPresellService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoPresellServiceImpl extends OdyEntityService<SoPresellPO, SoPresellVO, PageQueryArgs, QueryArgs, SoPresellMapper>
		implements SoPresellService {

	@Resource
	private SoPresellMapper mapper;

	@Override
	public SoPresellMapper getMapper() {
		return mapper;
	}
}
