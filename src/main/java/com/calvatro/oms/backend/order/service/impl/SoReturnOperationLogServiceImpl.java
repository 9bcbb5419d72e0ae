/*
 * Lists the operation log of after-sales returns one page at a time, newest entries first. The
 * request arguments are folded into a query on the log table under the alias "sr". Rows come back
 * as SoReturnOperationLogVO and are paged by the inherited listPage.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.mapper.SoReturnOperationLogMapper;
import com.calvatro.oms.backend.order.model.po.SoReturnOperationLogPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnOperationLogVO;
import com.calvatro.oms.backend.order.service.SoReturnOperationLogService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.query.QueryParamBuilder;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoReturnOperationLogServiceImpl extends
		OdyEntityService<SoReturnOperationLogPO, SoReturnOperationLogVO, PageQueryArgs, QueryArgs, SoReturnOperationLogMapper> implements
		SoReturnOperationLogService {
	

	@Resource
	private SoReturnOperationLogMapper mapper;
	
	@Override
	protected SoReturnOperationLogMapper getMapper() {
		return mapper;
	}

	@Override
	public PageVO<SoReturnOperationLogVO> listSoReturnOperationLogPage(PageQueryArgs args) {
		// The builder adds the request filters to an EQ that already fixes the VO result type and
		// a descending createTime order, so callers cannot change the order.
		EntityQueryParam buildEntityQueryParam = (EntityQueryParam) new QueryParamBuilder(args).buildParam(
				(AbstractQueryFilterParam) new EQ(SoReturnOperationLogPO.class, "sr").withResultClass(SoReturnOperationLogVO.class).desc("createTime"));
		// Page number and size come straight from the request; listPage applies them to the query
		// built above.
		PageVO<SoReturnOperationLogVO> list = this.listPage(buildEntityQueryParam,args.getPage(),args.getLimit());
		return list;
	}

}
