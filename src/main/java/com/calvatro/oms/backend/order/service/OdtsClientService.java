package com.calvatro.oms.backend.order.service;

/**
 * Client of the order distribution system (ODTS); its calls go through ody.soa.odts.
 */
public interface OdtsClientService {
}
