/*
 * Declares three order notifications, each driven by a single SoPO: packing of the package,
 * rejection of the prescription audit, and signing for the package.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoPO;

public interface MsgCenterService {

    void packingPackage(SoPO soPO);

    void prescriptionAuditReject(SoPO soPO);

    void signPackage(SoPO soPO);
}
