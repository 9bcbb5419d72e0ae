package com.calvatro.oms.backend.order.service;

import java.util.List;

import ody.soa.merchant.response.StoreBasicInfoCacheResponse;

/**
 * Store lookups at the merchant centre.
 */
public interface OUserService {

    /**
     * The store's electronic prescription service switch (1 on, 0 off; 0 for an unknown store).
     */
    Integer getEPrescriptionService(Long storeId);

    /**
     * Basic info (merchant, channel) of the stores.
     */
    List<StoreBasicInfoCacheResponse> getStoreChannel(List<Long> storeIds);
}
