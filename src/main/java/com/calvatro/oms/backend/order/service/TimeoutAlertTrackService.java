/*
 * Service for timeout alert track records with one entry point per tracked source, each given an
 * explicit timestamp. The sources are an order error by code and type, a return by id and status,
 * an order by code and status, and an invoice by order code and two status values.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.TimeoutAlertTrackPO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertTrackVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.Date;

public interface TimeoutAlertTrackService extends IBaseService<Long, TimeoutAlertTrackPO, IEntity,
        TimeoutAlertTrackVO, PageQueryArgs, QueryArgs> {

    void trackSoErrorWithTx(String soErrorCode, Integer soErrorType, Date ts);

    void trackSoReturnWithTx(Long soReturnId, Integer soReturnStatus, Date ts);

    void trackSoWithTx(String orderCode, Integer soStatus, Date ts);

    void trackSoInvoice(String orderCode, Long soInvoiceStatus, Integer invoiceStatus, Date ts);
}
