package com.calvatro.oms.backend.order.service;

/**
 * Client of the pharmacist review system (MZ).
 */
public interface MzClientService {

    /**
     * Sends the order's prescription for review (checkCount = review round); throws when MZ refuses it.
     */
    void pushOrderRxToMZ(String orderCode, Integer checkCount);
}
