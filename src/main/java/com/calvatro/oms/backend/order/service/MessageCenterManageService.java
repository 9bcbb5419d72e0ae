/*
 * Declares message pushes for an order, a package with product names, a return and a service code.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;

import java.util.List;

public interface MessageCenterManageService {

    void pushMessage(String orderCode);

    void sendOrderPushMessage(SoPackageDTO soPackageDTO, List<String> productNames);

    void returnPushMessage(String returnCode);

    void serviceCodePushMessage(String orderCode, String serviceCode);
}
