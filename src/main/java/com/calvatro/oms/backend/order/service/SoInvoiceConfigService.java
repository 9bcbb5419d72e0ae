/*
 * Declares the service for `SoInvoiceConfigPO` records with `SoInvoiceConfigVO` views. It adds no
 * methods of its own, so every operation comes from the generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoInvoiceConfigPO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceConfigVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoInvoiceConfigService extends IBaseService<Long, SoInvoiceConfigPO, IEntity, SoInvoiceConfigVO, PageQueryArgs, QueryArgs> {
}
