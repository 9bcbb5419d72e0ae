/*
 * A Spring service that gives prescription progress records the generic entity operations of
 * OdyEntityService; the only member it adds is the mapper those operations use.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.mapper.SoPrescriptionProgressMapper;
import com.calvatro.oms.backend.order.model.po.SoPrescriptionProgressPO;
import com.calvatro.oms.backend.order.model.vo.SoPrescriptionProgressVO;
import com.calvatro.oms.backend.order.service.SoPrescriptionProgressService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoPrescriptionProgressServiceImpl extends OdyEntityService<SoPrescriptionProgressPO, SoPrescriptionProgressVO, PageQueryArgs, QueryArgs, SoPrescriptionProgressMapper> implements SoPrescriptionProgressService {

	private static final Logger logger = LogUtils.getLogger(SoPrescriptionProgressServiceImpl.class);

	@Resource
	private SoPrescriptionProgressMapper mapper;

	/**
	 * The base class reaches the database only through this mapper.
	 */
	@Override
	public SoPrescriptionProgressMapper getMapper() {
		return mapper;
	}
}
