// Stand-in for the remote centre API type ThirdProductMappingListRequest (members its callers use).
package ody.soa.odts.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.odts.AuthService;
import ody.soa.odts.request.model.ThirdProductCodeDTO;
import ody.soa.odts.response.ThirdProductMappingListResponse;
import ody.soa.util.IBaseModel;
import ody.soa.util.PageResponse;

public class ThirdProductMappingListRequest implements SoaSdkRequest<AuthService, PageResponse<ThirdProductMappingListResponse>>, IBaseModel<ThirdProductMappingListRequest> {
    private List<ThirdProductCodeDTO> thirdProductCodeList;
    private List<String> thirdProductCodes;
    private String thirdStoreCode;

    public List<ThirdProductCodeDTO> getThirdProductCodeList() {
        return thirdProductCodeList;
    }

    public void setThirdProductCodeList(List<ThirdProductCodeDTO> thirdProductCodeList) {
        this.thirdProductCodeList = thirdProductCodeList;
    }

    public List<String> getThirdProductCodes() {
        return thirdProductCodes;
    }

    public void setThirdProductCodes(List<String> thirdProductCodes) {
        this.thirdProductCodes = thirdProductCodes;
    }

    public String getThirdStoreCode() {
        return thirdStoreCode;
    }

    public void setThirdStoreCode(String thirdStoreCode) {
        this.thirdStoreCode = thirdStoreCode;
    }

    @Override
    public String getClientMethod() {
        return "listThirdProductMapping";
    }
}
