package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SoThirdLogDTO;
import com.calvatro.oms.backend.order.model.po.SoThirdLogPO;
import com.calvatro.oms.backend.order.model.vo.SoThirdLogVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

/**
 * Logs of platform orders, tracked by outOrderCode and a soStatus of 0 (open) or 1 (handled).
 */
public interface SoThirdLogService extends IBaseService<Long, SoThirdLogPO, IEntity, SoThirdLogVO, PageQueryArgs, QueryArgs> {

    /**
     * Marks the DTO's ids handled (soStatus 1) with its remark, by the current user.
     */
    void batchMarkedWithTx(SoThirdLogDTO dto);

    /**
     * Number of the platform order's logs in the given soStatus (0 open, 1 handled).
     */
    Integer getSoThirdLogByOutOrderCodeAndSoStatus(String outOrderCode, int soStatus);

    /**
     * Inserted logs are later counted and moved between soStatus values through the outOrderCode
     * members.
     */
    void insertSoThirdLog(SoThirdLogPO po);

    /**
     * Moves the platform order's logs from oldStatus to newStatus, noting who and why.
     */
    void updateSoThirdLogByOutOrderCodeAndSoStatus(String outOrderCode, int newStatus, int oldStatus, String remark, String user);
}
