/*
 * Looks up store data through SoaSdk calls. getEPrescriptionService first resolves a store id to
 * its store code. It then queries stores by that code and returns the e-prescription service value
 * of the first match. It returns 0 whenever the id, a reply, the list or a needed field is null or
 * empty. getStoreChannel passes the id list straight into a basic-info request and returns the
 * reply as is.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.service.OUserService;

import java.util.Collections;
import java.util.List;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.QureyStoresByStoreCodeRequest;
import ody.soa.merchant.request.StoreQueryBasicInfoCacheByStoreIdsRequest;
import ody.soa.merchant.request.StoreQueryConditionListRequest;
import ody.soa.merchant.response.QueryStoresByStoreCodeResponse;
import ody.soa.merchant.response.StoreBasicInfoCacheResponse;
import ody.soa.merchant.response.StoreQueryConditionListResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class OUserServiceImpl implements OUserService {

    @Override
    public Integer getEPrescriptionService(Long storeId) {
        if (storeId == null) {
            return 0;
        }
        StoreQueryConditionListRequest byId = new StoreQueryConditionListRequest();
        byId.setStoreIds(Collections.singletonList(storeId));
        StoreQueryConditionListResponse stores = SoaSdk.invoke(byId);
        // Only the first store in the reply is used, and its store code keys the second lookup.
        if (stores == null || CollectionUtils.isEmpty(stores.getStoreList()) || stores.getStoreList().get(0).getStoreCode() == null) {
            return 0;
        }
        QureyStoresByStoreCodeRequest byCode = new QureyStoresByStoreCodeRequest();
        byCode.setOrgCode(Collections.singletonList(stores.getStoreList().get(0).getStoreCode()));
        List<QueryStoresByStoreCodeResponse> list = SoaSdk.invoke(byCode);
        // A null value on the first match also counts as 0.
        if (CollectionUtils.isEmpty(list) || list.get(0).getePrescriptionService() == null) {
            return 0;
        }
        return list.get(0).getePrescriptionService();
    }

    @Override
    public List<StoreBasicInfoCacheResponse> getStoreChannel(List<Long> storeIds) {
        StoreQueryBasicInfoCacheByStoreIdsRequest request = new StoreQueryBasicInfoCacheByStoreIdsRequest();
        request.setStoreIds(storeIds);
        return SoaSdk.invoke(request);
    }
}
