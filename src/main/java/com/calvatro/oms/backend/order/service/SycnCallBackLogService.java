/*
 * Contract for recording one callback log entry tied to an order code and route.
 */
package com.calvatro.oms.backend.order.service;

public interface SycnCallBackLogService {

	void create(String orderCode, String route, String log);

}
