/*
 * Extends the generic base service for ExceptionOrderRepairPO with one repair operation over lists
 * of codes.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.ExceptionOrderRepairPO;
import com.calvatro.oms.backend.order.model.vo.ExceptionOrderRepairVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface ExceptionOrderRepairService extends IBaseService<Long, ExceptionOrderRepairPO, IEntity, ExceptionOrderRepairVO, PageQueryArgs, QueryArgs> {

    /**
     * Takes order codes, return codes, a target orderStatus and an isReturn flag in one call.
     */
    void repairWithTx(List<String> orderCodeList, List<String> returnCodesList, Integer orderStatus, boolean isReturn);
}
