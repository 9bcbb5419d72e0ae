/*
 * Declares the operation that applies an externally reported status change to one order, found by
 * its code.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.project.model.vo.ObjectResult;

import ody.soa.oms.request.UpdateDDJKOrderStatusVO;

public interface UpdateOrderStatus {
    ObjectResult updateDDJKOrderStatus(UpdateDDJKOrderStatusVO request);
}
