/*
 * A Spring service that gives promotion detail records the generic OdyEntityService operations;
 * its only member is the mapper those operations need.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoPromotionDetailMapper;
import com.calvatro.oms.backend.order.model.po.SoPromotionDetailPO;
import com.calvatro.oms.backend.order.model.vo.SoPromotionDetailVO;
import com.calvatro.oms.backend.order.service.SoPromotionDetailService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SoPromotionDetailServiceImpl extends OdyEntityService<SoPromotionDetailPO, SoPromotionDetailVO, PageQueryArgs, QueryArgs, SoPromotionDetailMapper>
		implements SoPromotionDetailService {
	@Autowired
	private SoPromotionDetailMapper mapper;

	/**
	 * Kept protected here, so only the class hierarchy can reach the mapper.
	 */
	@Override
	protected SoPromotionDetailMapper getMapper() { return mapper; }
}
