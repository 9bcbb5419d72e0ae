/*
 * Extends the base service for stored create parameters and adds getParams, which returns a
 * CreateSoDTO for one order code.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.po.SoCreateParamPO;
import com.calvatro.oms.backend.order.model.vo.SoCreateParamVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoCreateParamService extends IBaseService<Long, SoCreateParamPO, IEntity, SoCreateParamVO, PageQueryArgs, QueryArgs> {

    CreateSoDTO getParams(String orderCode);
}
