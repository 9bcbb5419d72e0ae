/*
 * Declares the service for `SoItemServicePO` records with `SoItemServiceVO` views. It adds no
 * methods of its own, so every operation comes from the generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoItemServicePO;
import com.calvatro.oms.backend.order.model.vo.SoItemServiceVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoItemServiceService extends IBaseService<Long, SoItemServicePO, IEntity, SoItemServiceVO, PageQueryArgs, QueryArgs> {
}
