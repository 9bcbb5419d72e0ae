/*
 * Binds IBaseService to pre-order items, with Long keys, PreSoItemPO rows, PreSoItemVO views and
 * IEntity in the DTO slot; it adds no methods.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.vo.PreSoItemVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface PreSoItemService extends IBaseService<Long, PreSoItemPO, IEntity, PreSoItemVO, PageQueryArgs, QueryArgs> {
}
