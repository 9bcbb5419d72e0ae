// Stand-in for the remote centre API type MerchantService (members its callers use).
package ody.soa.merchant;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import java.util.List;
import ody.soa.merchant.request.IsRestrictedAreaForMerchantRequest;
import ody.soa.merchant.request.MerchantDeliveryByMerchantIdRequest;
import ody.soa.merchant.request.MerchantGetOrgInfoByCodeRequest;
import ody.soa.merchant.request.MerchantInfoByChannelRequest;
import ody.soa.merchant.request.MerchantQueryOrgInfoContactInformationRequest;
import ody.soa.merchant.request.QureyMerchantsByDepartmentIdRequest;
import ody.soa.merchant.response.MerchantDeliveryRuleResponse;
import ody.soa.merchant.response.MerchantGetOrgInfoByCodeResponse;
import ody.soa.merchant.response.MerchantInfoByChannelResponse;
import ody.soa.merchant.response.MerchantQueryOrgInfoContactInformationResponse;
import ody.soa.merchant.response.QueryMerchantsByDepartmentIdResponse;
import ody.soa.util.PageResponse;

public interface MerchantService {
    Boolean isRestrictedAreaForMerchant(IsRestrictedAreaForMerchantRequest request);
    List<MerchantGetOrgInfoByCodeResponse> getOrgInfoByCode(MerchantGetOrgInfoByCodeRequest request);
    PageResponse<MerchantInfoByChannelResponse> queryMerchantInfoByChannel(MerchantInfoByChannelRequest request);
    PageResponse<QueryMerchantsByDepartmentIdResponse> queryMerchantsByDepartmentId(QureyMerchantsByDepartmentIdRequest request);
    OutputDTO<MerchantDeliveryRuleResponse> queryMerchantDeliveryByMerchantId(InputDTO<MerchantDeliveryByMerchantIdRequest> inputDTO);
    OutputDTO<MerchantQueryOrgInfoContactInformationResponse> queryOrgInfoContactInformation(InputDTO<MerchantQueryOrgInfoContactInformationRequest> inputDTO);
}
