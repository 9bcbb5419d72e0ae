// Stand-in for the remote centre API type AuthService (members its callers use).
package ody.soa.odts;

import java.util.List;
import ody.soa.odts.request.AuthQueryAreaMappingListRequest;
import ody.soa.odts.request.AuthQueryAuthConfigListRequest;
import ody.soa.odts.request.StoreIdConvertThirdStoreIdRequest;
import ody.soa.odts.request.ThirdProductMappingListRequest;
import ody.soa.odts.response.AuthQueryAreaMappingListResponse;
import ody.soa.odts.response.AuthQueryAuthConfigListResponse;
import ody.soa.odts.response.StoreIdConvertThirdStoreIdResponse;
import ody.soa.odts.response.ThirdProductMappingListResponse;
import ody.soa.util.PageResponse;

public interface AuthService {
    List<AuthQueryAreaMappingListResponse> queryAreaMappingList(AuthQueryAreaMappingListRequest request);
    List<AuthQueryAuthConfigListResponse> queryAuthConfigList(AuthQueryAuthConfigListRequest request);
    StoreIdConvertThirdStoreIdResponse storeIdConvertThirdStoreId(StoreIdConvertThirdStoreIdRequest request);
    PageResponse<ThirdProductMappingListResponse> listThirdProductMapping(ThirdProductMappingListRequest request);
}
