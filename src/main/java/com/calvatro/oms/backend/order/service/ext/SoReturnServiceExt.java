/*
 * Declares two return-flow steps keyed by return code, one also taking a pick-up flag and flow
 * data.
 */
package com.calvatro.oms.backend.order.service.ext;

import java.util.Map;

public interface SoReturnServiceExt {

    void returnFlowOnAuditPassed(String returnCode, Integer isPickUp, Map<String, Object> flowData) throws Exception;

    void returnFlowOnGoodsPassed(String returnCode) throws Exception;
}
