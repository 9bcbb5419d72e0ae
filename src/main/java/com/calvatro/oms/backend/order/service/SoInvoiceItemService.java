/*
 * Declares the service for `SoInvoiceItemPO` records with `SoInvoiceItemVO` views. It adds no
 * methods of its own, so every operation comes from the generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoInvoiceItemPO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceItemVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoInvoiceItemService extends IBaseService<Long, SoInvoiceItemPO, IEntity, SoInvoiceItemVO, PageQueryArgs, QueryArgs> {
}
