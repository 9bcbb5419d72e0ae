// Stand-in for the user centre client's current-employee holder: reads the session built from request headers.
package com.calvatro.user.client.api;

import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.project.support.session.UserSession;
import com.calvatro.user.client.model.dto.AuthCustomerDTO;
import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.CustomerInfo;
import com.calvatro.user.client.model.dto.DomainInfo;
import com.calvatro.user.client.model.dto.FieldInfo;
import com.calvatro.user.client.model.dto.FunctionInfo;
import com.calvatro.user.client.model.dto.MerchantInfo;
import com.calvatro.user.client.model.dto.StoreInfo;
import com.calvatro.user.client.model.dto.UserInfo;

import java.util.ArrayList;
import java.util.Objects;
import java.util.stream.Collectors;

public final class EmployeeContainer {

    private EmployeeContainer() {
    }

    public static UserInfo getUserInfo() {
        return SessionHelper.getUser();
    }

    public static AuthInfo getEmployeeAuthInfo() {
        UserSession s = SessionHelper.current();
        AuthInfo info = new AuthInfo();
        info.setAuthMerchantList(new ArrayList<>(s.getMerchants()));
        info.setAuthStoreList(new ArrayList<>(s.getStores()));
        info.setAuthChannelList(new ArrayList<>(s.getChannels()));
        return info;
    }

    public static MerchantInfo getMerchantInfo() {
        MerchantInfo info = new MerchantInfo();
        info.setAuthMerchantList(new ArrayList<>(SessionHelper.current().getMerchants()));
        return info;
    }

    public static StoreInfo getStoreInfo() {
        StoreInfo info = new StoreInfo();
        info.setAuthStoreList(new ArrayList<>(SessionHelper.current().getStores()));
        return info;
    }

    public static DomainInfo getDomainInfo() {
        DomainInfo info = new DomainInfo();
        info.setPlatformId(SessionHelper.getPlatformId());
        return info;
    }

    public static FunctionInfo getFunctionInfo() {
        FunctionInfo info = new FunctionInfo();
        info.setFields(SessionHelper.current().getFunctionFields().stream().map(code -> {
            FieldInfo f = new FieldInfo();
            f.setCode(code);
            return f;
        }).collect(Collectors.toSet()));
        return info;
    }

    /** The authorised customers matching the filter's set fields (merchant, customer id/code). */
    public static CustomerInfo getCustomerInfo(AuthCustomerDTO filter) {
        CustomerInfo info = new CustomerInfo();
        info.setAuthCustomerList(SessionHelper.current().getCustomers().stream()
                .filter(c -> filter.getMerchantId() == null || Objects.equals(filter.getMerchantId(), c.getMerchantId()))
                .filter(c -> filter.getCustomerId() == null || Objects.equals(filter.getCustomerId(), c.getCustomerId()))
                .filter(c -> filter.getCustomerCode() == null || Objects.equals(filter.getCustomerCode(), c.getCustomerCode()))
                .collect(Collectors.toList()));
        return info;
    }
}
