/*
 * Service for XxSo item records that adds nothing to the generic base service, whose inherited
 * operations work on XxSoItemPO rows and XxSoItemVO views keyed by Long.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.XxSoItemPO;
import com.calvatro.oms.backend.order.model.vo.XxSoItemVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface XxSoItemService extends IBaseService<Long, XxSoItemPO, IEntity, XxSoItemVO, PageQueryArgs, QueryArgs> {
}
