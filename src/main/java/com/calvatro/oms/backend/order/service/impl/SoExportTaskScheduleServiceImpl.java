/*
 * Lists export tasks for the logged-in user on the generic entity service, newest first unless the
 * caller asks for another order.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.mapper.SoExportTaskScheduleMapper;
import com.calvatro.oms.backend.order.model.po.SoExportTaskSchedulePO;
import com.calvatro.oms.backend.order.model.vo.SoExportTaskScheduleVO;
import com.calvatro.oms.backend.order.service.SoExportTaskScheduleService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoExportTaskScheduleServiceImpl extends OdyEntityService<SoExportTaskSchedulePO, SoExportTaskScheduleVO, PageQueryArgs, QueryArgs, SoExportTaskScheduleMapper> implements SoExportTaskScheduleService {

    @Resource
    private SoExportTaskScheduleMapper mapper;

    @Override
    public SoExportTaskScheduleMapper getMapper() {
        return mapper;
    }

    /**
     * Builds the filter from the page arguments, then restricts rows to the session user's id when
     * one exists. With no user id, no user condition is added and every user's tasks match.
     */
    @Override
    public PageVO<SoExportTaskScheduleVO> listForPage(PageQueryArgs args) {
        AbstractQueryFilterParam<?> param = toQueryFilterParam(args);
        Long userId = SessionHelper.getUserId();
        if (userId != null) {
            param.eq("userId", userId);
        }
        // A sort given by the caller wins. Only when none is given is createTime descending
        // applied.
        if (!param.hasAnySort()) {
            param.desc("createTime");
        }
        return listPage(param, args.getPage(), args.getLimit());
    }
}
