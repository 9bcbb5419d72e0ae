// Stand-in for the user centre client's authorisations of the current employee.
package com.calvatro.user.client.model.dto;

import java.util.List;

public class AuthInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private List<AuthMerchantDTO> authMerchantList;
    private List<AuthStoreDTO> authStoreList;
    private List<ChannelInfoOutDTO> authChannelList;

    public List<AuthMerchantDTO> getAuthMerchantList() {
        return authMerchantList;
    }

    public void setAuthMerchantList(List<AuthMerchantDTO> authMerchantList) {
        this.authMerchantList = authMerchantList;
    }

    public List<AuthStoreDTO> getAuthStoreList() {
        return authStoreList;
    }

    public void setAuthStoreList(List<AuthStoreDTO> authStoreList) {
        this.authStoreList = authStoreList;
    }

    public List<ChannelInfoOutDTO> getAuthChannelList() {
        return authChannelList;
    }

    public void setAuthChannelList(List<ChannelInfoOutDTO> authChannelList) {
        this.authChannelList = authChannelList;
    }
}
