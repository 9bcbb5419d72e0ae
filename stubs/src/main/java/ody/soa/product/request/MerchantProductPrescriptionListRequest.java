// Stand-in for the remote centre API type MerchantProductPrescriptionListRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.response.MerchantProductPrescriptionListResponse;
import ody.soa.util.IBaseModel;

public class MerchantProductPrescriptionListRequest implements SoaSdkRequest<MerchantProductReadService, MerchantProductPrescriptionListResponse>, IBaseModel<MerchantProductPrescriptionListRequest> {
    private List<Long> mpIdList;

    public List<Long> getMpIdList() {
        return mpIdList;
    }

    public void setMpIdList(List<Long> mpIdList) {
        this.mpIdList = mpIdList;
    }

    @Override
    public String getClientMethod() {
        return "prescriptionList";
    }
}
