// Stand-in for the user centre client's authorised merchants of the current employee.
package com.calvatro.user.client.model.dto;

import java.util.List;

public class MerchantInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private List<AuthMerchantDTO> authMerchantList;

    public List<AuthMerchantDTO> getAuthMerchantList() {
        return authMerchantList;
    }

    public void setAuthMerchantList(List<AuthMerchantDTO> authMerchantList) {
        this.authMerchantList = authMerchantList;
    }
}
