/*
 * Declares the service for `SoOrderpayFllowPO` records with `SoOrderpayFllowVO` views, adding a
 * bulk delete by order codes.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoOrderpayFllowPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderpayFllowVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import java.util.List;

public interface SoOrderpayFllowService extends IBaseService<Long, SoOrderpayFllowPO, IEntity, SoOrderpayFllowVO, PageQueryArgs, QueryArgs> {

    /**
     * Returns nothing, so callers get no count back, unlike the `Integer`-returning bulk deletes
     * on `SoInfoService` and `SoItemService`.
     */
    void deleteByOrderCodeList(List<String> orderCodes);
}
