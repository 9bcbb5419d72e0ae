/*
 * A Spring service that gives promotion item records the generic OdyEntityService operations by
 * supplying their mapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoPromotionItemMapper;
import com.calvatro.oms.backend.order.model.po.SoPromotionItemPO;
import com.calvatro.oms.backend.order.model.vo.SoPromotionItemVO;
import com.calvatro.oms.backend.order.service.SoPromotionItemService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoPromotionItemServiceImpl extends OdyEntityService<SoPromotionItemPO, SoPromotionItemVO, PageQueryArgs, QueryArgs, SoPromotionItemMapper>
		implements SoPromotionItemService {

	@Resource
	private SoPromotionItemMapper mapper;

	@Override
	public SoPromotionItemMapper getMapper() {
		return mapper;
	}
}
