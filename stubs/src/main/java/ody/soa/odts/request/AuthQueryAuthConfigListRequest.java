// Stand-in for the remote centre API type AuthQueryAuthConfigListRequest (members its callers use).
package ody.soa.odts.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.odts.AuthService;
import ody.soa.odts.response.AuthQueryAuthConfigListResponse;
import ody.soa.util.IBaseModel;

public class AuthQueryAuthConfigListRequest implements SoaSdkRequest<AuthService, List<AuthQueryAuthConfigListResponse>>, IBaseModel<AuthQueryAuthConfigListRequest> {
    private String appKey;
    private String channelCode;
    private Long companyId;
    private Long merchantId;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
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

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    public String getClientMethod() {
        return "queryAuthConfigList";
    }
}
