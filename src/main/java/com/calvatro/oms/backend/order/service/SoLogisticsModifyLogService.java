/*
 * Declares the service for logistics modification log records, adding one list lookup driven by a
 * `SoLogisticsModifyLogDTO`.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SoLogisticsModifyLogDTO;
import com.calvatro.oms.backend.order.model.po.SoLogisticsModifyLogPO;
import com.calvatro.oms.backend.order.model.vo.SoLogisticsModifyLogVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import java.util.List;

public interface SoLogisticsModifyLogService extends IBaseService<Long, SoLogisticsModifyLogPO, IEntity, SoLogisticsModifyLogVO, PageQueryArgs, QueryArgs> {

    /**
     * The selection criteria travel inside the DTO. The result is a list, so several log rows can
     * come back.
     */
    List<SoLogisticsModifyLogVO> selectListByPackageCode(SoLogisticsModifyLogDTO dto);
}
