// Stand-in for the remote centre API type MerchantProductPrescriptionListResponse (members its callers use).
package ody.soa.product.response;

import java.util.List;
import ody.soa.product.request.model.MerchantProductPreDTO;

public class MerchantProductPrescriptionListResponse {
    private List<MerchantProductPreDTO> preList;

    public List<MerchantProductPreDTO> getPreList() {
        return preList;
    }

    public void setPreList(List<MerchantProductPreDTO> preList) {
        this.preList = preList;
    }
}
