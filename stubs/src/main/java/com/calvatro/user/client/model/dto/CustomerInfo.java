// Stand-in for the user centre client's authorised customers of the current employee.
package com.calvatro.user.client.model.dto;

import java.util.List;

public class CustomerInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private List<AuthCustomerDTO> authCustomerList;

    public List<AuthCustomerDTO> getAuthCustomerList() {
        return authCustomerList;
    }

    public void setAuthCustomerList(List<AuthCustomerDTO> authCustomerList) {
        this.authCustomerList = authCustomerList;
    }
}
