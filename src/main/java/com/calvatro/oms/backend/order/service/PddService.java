/*
 * Declares two waybill calls that take typed request objects but return plain Object and may throw
 * any Exception, so callers must cast the result and catch broadly.
 */
package com.calvatro.oms.backend.order.service;

import ody.soa.odts.request.PddWaybillGetRequest;
import ody.soa.odts.request.PddWaybillSearchRequest;

public interface PddService {

    Object waybillGet(PddWaybillGetRequest request) throws Exception;

    Object waybillSearch(PddWaybillSearchRequest request) throws Exception;
}
