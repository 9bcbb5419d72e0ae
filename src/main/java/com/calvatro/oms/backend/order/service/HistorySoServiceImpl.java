/*
 * Serves history sales-order counts, list pages and exports. An optional org code is first
 * resolved to a store id through a remote store lookup, and then the mapper runs the query. Each
 * returned row is then enriched with the store code, the store name where the row has one, a
 * channel name and a configured order-status label. Store and channel details come from one batch
 * remote call each per result list and are read per row from in-memory maps. The resolved store id
 * is written into the caller's VO or filter map before the mapper sees it.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.mapper.HistorySOMapper;
import com.calvatro.oms.backend.order.model.po.HistorySOExportPO;
import com.calvatro.oms.backend.order.model.po.HistorySOPO;
import com.calvatro.oms.backend.order.model.vo.HistorySOVO;
import com.calvatro.project.support.config.code.ConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.request.ChannelQuerySystemChannelsRequest;
import ody.soa.merchant.request.QureyStoresByStoreCodeRequest;
import ody.soa.merchant.request.StoreQueryConditionListRequest;
import ody.soa.merchant.response.ChannelQuerySystemChannelsResponse;
import ody.soa.merchant.response.QueryStoresByStoreCodeResponse;
import ody.soa.merchant.response.StoreQueryConditionListResponse;
import ody.soa.ouser.request.model.StoreQueryConditionDTO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class HistorySoServiceImpl implements HistorySoService {
    @Resource
    private HistorySOMapper historySOMapper;
    @Resource
    private ConfigManager configManager;

    @Override
    public Integer getHistorySoListTotal(HistorySOVO historySOVO) {
        // If an org code is given but no store matches it, the count short-circuits to 0 without
        // querying the mapper. Otherwise the resolved id is set on the caller's VO, so the mapper
        // filters by store.
        if(StringUtils.isNotEmpty(historySOVO.getOrgCode())){
            Long orgId = getStoreIdByOrgCode(historySOVO.getOrgCode());
            if(orgId == null){
                return 0;
            }
            historySOVO.setStoreId(orgId);
        }
        return historySOMapper.getHistorySoListTotal(historySOVO);
    }

    @Override
    public List<HistorySOPO> getHistorySoList(HistorySOVO historySOVO) {
        if(StringUtils.isNotEmpty(historySOVO.getOrgCode())){
            Long storeId = getStoreIdByOrgCode(historySOVO.getOrgCode());
            if(storeId == null){
                return new ArrayList<>();
            }
            historySOVO.setStoreId(storeId);
        }
        List<HistorySOPO> list = historySOMapper.getHistorySoList(historySOVO);
        // Store ids and channel codes are gathered from every row, duplicates included, so each
        // lookup is a single remote call rather than one per row.
        Map<Long,StoreQueryConditionDTO> storeMap = getStoreMap(list.stream().map(s->s.getStoreId()).collect(Collectors.toList()));
        Map<String, String> channelMap = getChannelMap(list.stream().map(s -> s.getSysSource()).collect(Collectors.toList()));
        for (HistorySOPO so : list) {
            // Fields are overwritten in place: sysSource changes from a channel code to its
            // channel name, and orderStatus changes from its raw value to the entry found for it
            // under the ORDER_STATUS config key.
            so.setOrgCode(storeMap.get(so.getStoreId()).getStoreCode());
            so.setStoreName(storeMap.get(so.getStoreId()).getStoreName());
            so.setSysSource(channelMap.get(so.getSysSource()));
            String value = (String) configManager.select("ORDER_STATUS").get(so.getOrderStatus());
            so.setOrderStatus(value);
        }
        return list;
    }

    @Override
    public List<HistorySOExportPO> getHistorySoExportList(Map<String, Object> filters) {
        // Same flow as the list query, but the filters arrive as a raw map. The resolved id is
        // stored under the key storeId, and an unmatched org code yields an empty list.
        String orgCodeParam = (String)filters.get("orgCode");
        if(StringUtils.isNotEmpty(orgCodeParam)){
            Long storeId = getStoreIdByOrgCode(orgCodeParam);
            if(storeId == null){
                return new ArrayList<>();
            }
            filters.put("storeId",storeId);
        }
        List<HistorySOExportPO> list = historySOMapper.getHistorySoExportList(filters);
        // Store ids are converted with Long.valueOf, so each row's store id must be numeric text;
        // a non-numeric value throws NumberFormatException.
        Map<Long,StoreQueryConditionDTO> storeMap = getStoreMap(list.stream().map(s->Long.valueOf(s.getStoreId())).collect(Collectors.toList()));
        Map<String, String> channelMap = getChannelMap(list.stream().map(s -> s.getSysSource()).collect(Collectors.toList()));
        for (HistorySOExportPO po : list) {
            po.setOrgCode(storeMap.get(po.getStoreId()).getStoreCode());
            po.setSysSource(channelMap.get(po.getSysSource()));
            String value = (String) configManager.select("ORDER_STATUS").get(po.getOrderStatus());
            po.setOrderStatus(value);
        }
        return list;
    }

    /**
     * Maps each channel code to its channel name. An empty code list returns an empty map with no
     * remote call. Collectors.toMap throws IllegalStateException if the reply repeats a channel
     * code.
     */
    private Map<String, String> getChannelMap(List<String> channelCodes) {
        if (CollectionUtils.isEmpty(channelCodes)) {
            return new HashMap<>();
        }
        ChannelQuerySystemChannelsRequest request = new ChannelQuerySystemChannelsRequest();
        request.setChannelCodes(channelCodes);
        ChannelQuerySystemChannelsResponse response = (ChannelQuerySystemChannelsResponse) SoaSdk.invoke((SoaSdkRequest) request);
        return (Map) response.getChannels().stream().collect(Collectors.toMap(c -> c.getChannelCode(), c -> c.getChannelName()));
    }

    /**
     * Maps each store id to its store details in one remote query; an empty id list returns an
     * empty map without calling the service.
     */
    private Map<Long,StoreQueryConditionDTO> getStoreMap(List<Long> orgIds) {
        if (CollectionUtils.isEmpty(orgIds)) {
            return new HashMap<>();
        }
        StoreQueryConditionListRequest storeListRequest = new StoreQueryConditionListRequest();
        storeListRequest.setStoreIds(orgIds);
        StoreQueryConditionListResponse storeListResponse = (StoreQueryConditionListResponse) SoaSdk.invoke((SoaSdkRequest) storeListRequest);
        return (Map) storeListResponse.getStoreList().stream().collect(Collectors.toMap(s -> (s.getStoreId()), Function.identity()));
    }

    /**
     * Queries the store service with a one-element code list and returns the store id of the first
     * entry, or null when nothing comes back; callers treat null as no match.
     */
    private Long getStoreIdByOrgCode(String orgCode) {
        QureyStoresByStoreCodeRequest codeRequest = new QureyStoresByStoreCodeRequest();
        codeRequest.setOrgCode(Arrays.asList(orgCode));
        List<QueryStoresByStoreCodeResponse> resList = (List) SoaSdk.invoke((SoaSdkRequest) codeRequest);
        if (CollectionUtils.isNotEmpty(resList)) {
            return resList.get(0).getStoreId();
        }
        return null;
    }
}
