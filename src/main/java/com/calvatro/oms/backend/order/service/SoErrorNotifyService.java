/*
 * Binds IBaseService to order error notices, with Long keys, SoErrorNotifyPO rows, SoErrorNotifyVO
 * views and IEntity in the DTO slot; it adds no methods.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoErrorNotifyPO;
import com.calvatro.oms.backend.order.model.vo.SoErrorNotifyVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoErrorNotifyService extends IBaseService<Long, SoErrorNotifyPO, IEntity, SoErrorNotifyVO, PageQueryArgs, QueryArgs> {
}
