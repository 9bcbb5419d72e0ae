/*
 * Queries channel auth configs and area mappings. It finds one auth config by channel plus app key
 * or store id, lists all configs of a channel, and lists area mappings for a channel area name.
 */
package com.calvatro.oms.backend.order.soa.service;

import ody.soa.odts.response.AuthQueryAreaMappingListResponse;
import ody.soa.odts.response.AuthQueryAuthConfigListResponse;

import java.util.List;

public interface OdtsService {

    AuthQueryAuthConfigListResponse queryStoreAuthByAppKey(String channelCode, String appKey);

    AuthQueryAuthConfigListResponse queryStoreAuthByStoreId(String channelCode, String storeId);

    List<AuthQueryAuthConfigListResponse> queryStoreAuthList(String channelCode);

    List<AuthQueryAreaMappingListResponse> queryAreaMappingList(String channelCode, String channelAreaName);
}
