// Stand-in for the remote centre API type StoreService (members its callers use).
package ody.soa.merchant;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import java.util.List;
import ody.soa.merchant.request.QueryStoreSysSourceListRequest;
import ody.soa.merchant.request.QureyStoresByDepartmentIdRequest;
import ody.soa.merchant.request.QureyStoresByStoreCodeRequest;
import ody.soa.merchant.request.StoreQueryBasicInfoCacheByStoreIdsRequest;
import ody.soa.merchant.request.StoreQueryBasicInfoPageByRequest;
import ody.soa.merchant.request.StoreQueryConditionListRequest;
import ody.soa.merchant.request.StoreQueryOrderReturnSettingRequest;
import ody.soa.merchant.request.StoreQueryReturnWarehouseByStoreIdsRequest;
import ody.soa.merchant.request.StoreQueryStoreIdListRequest;
import ody.soa.merchant.request.StoreQueryStoreInfoByStoreIdsRequest;
import ody.soa.merchant.request.StoreQueryStoreOrgInfoByIdRequest;
import ody.soa.merchant.request.StoreQueryStoreOrgPageByParamsRequest;
import ody.soa.merchant.response.QueryStoreSysSourceListResponse;
import ody.soa.merchant.response.QueryStoresByDepartmentIdResponse;
import ody.soa.merchant.response.QueryStoresByStoreCodeResponse;
import ody.soa.merchant.response.StoreBasicInfoCacheResponse;
import ody.soa.merchant.response.StoreQueryConditionListResponse;
import ody.soa.merchant.response.StoreQueryOrderReturnSettingResponse;
import ody.soa.merchant.response.StoreQueryStoreBasicInfoPageResponse;
import ody.soa.merchant.response.StoreQueryStoreIdListResponse;
import ody.soa.merchant.response.StoreQueryStoreInfoByStoreIdsResponse;
import ody.soa.merchant.response.StoreQueryStoreOrgInfoByIdResponse;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.merchant.response.StoreReturnWarehouseCacheResponse;
import ody.soa.util.PageResponse;

public interface StoreService {
    List<QueryStoreSysSourceListResponse> queryStoreSysSourceList(QueryStoreSysSourceListRequest request);
    PageResponse<QueryStoresByDepartmentIdResponse> queryStoresByDepartmentId(QureyStoresByDepartmentIdRequest request);
    List<QueryStoresByStoreCodeResponse> queryStoresByStoreCode(QureyStoresByStoreCodeRequest request);
    List<StoreBasicInfoCacheResponse> queryBasicInfoCacheByStoreIds(StoreQueryBasicInfoCacheByStoreIdsRequest request);
    StoreQueryConditionListResponse queryConditionList(StoreQueryConditionListRequest request);
    StoreQueryOrderReturnSettingResponse queryOrderReturnSetting(StoreQueryOrderReturnSettingRequest request);
    List<StoreReturnWarehouseCacheResponse> queryReturnWarehouseByStoreIds(StoreQueryReturnWarehouseByStoreIdsRequest request);
    List<StoreQueryStoreIdListResponse> queryStoreIdList(StoreQueryStoreIdListRequest request);
    List<StoreQueryStoreInfoByStoreIdsResponse> queryStoreInfoByStoreIds(StoreQueryStoreInfoByStoreIdsRequest request);
    StoreQueryStoreOrgInfoByIdResponse queryStoreOrgInfoById(StoreQueryStoreOrgInfoByIdRequest request);
    PageResponse<StoreQueryStoreOrgPageByParamsResponse> queryStoreOrgPageByParams(StoreQueryStoreOrgPageByParamsRequest request);
    OutputDTO<PageResponse<StoreQueryStoreBasicInfoPageResponse>> queryStoreBasicInfoPageByParams(InputDTO<StoreQueryBasicInfoPageByRequest> inputDTO);
}
