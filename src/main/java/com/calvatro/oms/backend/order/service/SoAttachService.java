/*
 * Binds IBaseService to order attach records, with Long keys, SoAttachPO rows, SoAttachVO views
 * and IEntity in the DTO slot; it adds no methods.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoAttachPO;
import com.calvatro.oms.backend.order.model.vo.SoAttachVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoAttachService extends IBaseService<Long, SoAttachPO, IEntity, SoAttachVO, PageQueryArgs, QueryArgs> {
}
