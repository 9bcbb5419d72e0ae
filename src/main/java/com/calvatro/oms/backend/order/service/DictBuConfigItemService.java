/*
 * Extends the generic base service for DictBuConfigItemPO keyed by Long with a single string
 * conversion.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.DictBuConfigItemPO;
import com.calvatro.oms.backend.order.model.vo.DictBuConfigItemVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface DictBuConfigItemService extends IBaseService<Long, DictBuConfigItemPO, IEntity, DictBuConfigItemVO, PageQueryArgs, QueryArgs> {

    /**
     * Takes a reason string and returns its converted string form.
     */
    String convertReason(String reason);
}
