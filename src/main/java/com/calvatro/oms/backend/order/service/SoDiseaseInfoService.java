/*
 * Extends the base service for order disease info and adds a delete driven by a whole SoDTO rather
 * than by an id.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoDiseaseInfoPO;
import com.calvatro.oms.backend.order.model.vo.SoDiseaseInfoVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoDiseaseInfoService extends IBaseService<Long, SoDiseaseInfoPO, IEntity, SoDiseaseInfoVO, PageQueryArgs, QueryArgs> {

    void deleteSoDiseaseInfoWithTx(SoDTO input);
}
