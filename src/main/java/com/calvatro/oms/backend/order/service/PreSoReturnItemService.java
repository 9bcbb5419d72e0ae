/*
 * Binds IBaseService to pre-order return items, with Long keys, PreSoReturnItemPO rows,
 * PreSoReturnItemVO views and IEntity in the DTO slot; it adds no methods.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.PreSoReturnItemPO;
import com.calvatro.oms.backend.order.model.vo.PreSoReturnItemVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface PreSoReturnItemService extends IBaseService<Long, PreSoReturnItemPO, IEntity, PreSoReturnItemVO, PageQueryArgs, QueryArgs> {
}
