/*
 * Service for variable records that adds nothing to the generic base service, whose inherited
 * operations work on VariablePO rows and VariableVO views keyed by Long.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.VariablePO;
import com.calvatro.oms.backend.order.model.vo.VariableVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface VariableService extends IBaseService<Long, VariablePO, IEntity, VariableVO, PageQueryArgs, QueryArgs> {
}
