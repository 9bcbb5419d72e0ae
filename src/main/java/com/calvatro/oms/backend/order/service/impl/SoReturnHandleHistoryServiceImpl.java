/*
 * Gives read and write access to the handling history of after-sales returns through the generic
 * entity service. Both toQueryFilterParam overloads, paged and unpaged, turn request filters into
 * a query the same way. Only the named record and extension fields become conditions, and other
 * filter keys are dropped.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.oms.backend.order.mapper.SoReturnHandleHistoryMapper;
import com.calvatro.oms.backend.order.model.po.SoReturnHandleHistoryPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnHandleHistoryVO;
import com.calvatro.oms.backend.order.service.SoReturnHandleHistoryService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.query.QueryParamBuilder;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoReturnHandleHistoryServiceImpl extends
		OdyEntityService<SoReturnHandleHistoryPO, SoReturnHandleHistoryVO, PageQueryArgs, QueryArgs, SoReturnHandleHistoryMapper> implements
		SoReturnHandleHistoryService {

	@Resource
	private SoReturnHandleHistoryMapper mapper;

	@Override
	protected SoReturnHandleHistoryMapper getMapper() {
		return mapper;
	}

	@Override
	protected AbstractQueryFilterParam<?> toQueryFilterParam(PageQueryArgs args) {
		// Only these keys are taken from the request filters. The start and end record dates pass
		// through by name, so any range meaning comes from the converter, not from this code.
		String[] mainSearchFields = { "extField1", "extField2", "extField3", "extField4", "extField5", "recordUserName", "recordUserPicUrl",
				"startRecordDate", "endRecordDate", "recordContent" };
		EntityQueryParam main = (EntityQueryParam) args.getConverter().withIncludeKeys(mainSearchFields).buildParam(new EQ(SoReturnHandleHistoryVO.class, "main"));
		// Maps id to itself on the "main" alias, so id works in conditions and results alongside
		// the whitelisted fields.
		main.alias("id", "id");

		return main;
	}

	@Override
	protected AbstractQueryFilterParam<?> toQueryFilterParam(QueryArgs args) {
		// Kept in step with the paged overload above; a field added to one list must be added to
		// the other, or paged and unpaged searches will differ.
		String[] mainSearchFields = { "extField1", "extField2", "extField3", "extField4", "extField5", "recordUserName", "recordUserPicUrl",
				"startRecordDate", "endRecordDate", "recordContent" };
		EntityQueryParam main = (EntityQueryParam) args.getConverter().withIncludeKeys(mainSearchFields).buildParam(new EQ(SoReturnHandleHistoryVO.class, "main"));
		main.alias("id", "id");

		return main;
	}
}
