// Stand-in for the remote centre API type SearchBusinessCheckMerchantProductSaleAreaRequest (members its callers use).
package ody.soa.search.request;

import java.util.List;
import java.util.Map;
import ody.soa.SoaSdkRequest;
import ody.soa.search.SearchBusinessService;
import ody.soa.util.IBaseModel;

public class SearchBusinessCheckMerchantProductSaleAreaRequest implements SoaSdkRequest<SearchBusinessService, Map<Long, Boolean>>, IBaseModel<SearchBusinessCheckMerchantProductSaleAreaRequest> {
    private Long areaCode;
    private String channelCode;
    private Long companyId;
    private List<Long> mpIds;

    public Long getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Long areaCode) {
        this.areaCode = areaCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    @Override
    public String getClientMethod() {
        return "checkMerchantProductSaleArea";
    }
}
