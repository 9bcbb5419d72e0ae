/*
 * Declares the service for SoTraceCodePO records, viewed as SoTraceCodeVO. It adds no members,
 * relying wholly on IBaseService.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoTraceCodePO;
import com.calvatro.oms.backend.order.model.vo.SoTraceCodeVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoTraceCodeService extends IBaseService<Long, SoTraceCodePO, IEntity, SoTraceCodeVO, PageQueryArgs, QueryArgs> {
}
