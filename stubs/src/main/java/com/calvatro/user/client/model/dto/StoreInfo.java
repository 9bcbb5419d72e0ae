// Stand-in for the user centre client's authorised stores of the current employee.
package com.calvatro.user.client.model.dto;

import java.util.List;

public class StoreInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private List<AuthStoreDTO> authStoreList;

    public List<AuthStoreDTO> getAuthStoreList() {
        return authStoreList;
    }

    public void setAuthStoreList(List<AuthStoreDTO> authStoreList) {
        this.authStoreList = authStoreList;
    }
}
