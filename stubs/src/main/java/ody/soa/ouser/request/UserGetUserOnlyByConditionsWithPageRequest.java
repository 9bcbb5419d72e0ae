// Stand-in for the remote centre API type UserGetUserOnlyByConditionsWithPageRequest (members its callers use).
package ody.soa.ouser.request;

import ody.soa.SoaSdkRequest;
import ody.soa.ouser.UserService;
import ody.soa.ouser.response.UserGetUserOnlyByConditionsWithPageResponse;
import ody.soa.util.IBaseModel;
import ody.soa.util.PageResult;

public class UserGetUserOnlyByConditionsWithPageRequest implements SoaSdkRequest<UserService, PageResult<UserGetUserOnlyByConditionsWithPageResponse>>, IBaseModel<UserGetUserOnlyByConditionsWithPageRequest> {
    private Integer currentPage;
    private Integer itemsPerPage;
    private String mobile;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String getClientMethod() {
        return "getUserOnlyByConditionsWithPage";
    }
}
