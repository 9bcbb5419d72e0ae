// Stand-in for the framework's session state (what the sign-in centre knows about the caller).
package com.calvatro.project.support.session;

import com.calvatro.user.client.model.dto.AuthCustomerDTO;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class UserSession implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private static volatile UserSession defaults = new UserSession();

    private String ut;
    private Long userId;
    private String username;
    private Long companyId = 1L;
    private Integer platformId = 1;
    private Locale locale = Locale.SIMPLIFIED_CHINESE;
    private String sysCode;
    private String channelCode;
    private String thirdUserId;
    private List<AuthMerchantDTO> merchants = new ArrayList<>();
    private List<AuthStoreDTO> stores = new ArrayList<>();
    private List<ChannelInfoOutDTO> channels = new ArrayList<>();
    private List<AuthCustomerDTO> customers = new ArrayList<>();
    private Set<String> functionFields = new HashSet<>();
    private boolean filterMerchantIds = true;
    private boolean filterStoreIds = true;
    private boolean filterChannelCodes = true;
    private boolean filterMerchantWithNullValue;

    /** The session of a caller that sent no headers (set from settings at start). */
    public static UserSession defaults() {
        return defaults;
    }

    static void setDefaults(UserSession session) {
        defaults = session;
    }

    public UserSession copy() {
        try {
            UserSession c = (UserSession) super.clone();
            c.merchants = new ArrayList<>(merchants);
            c.stores = new ArrayList<>(stores);
            c.channels = new ArrayList<>(channels);
            c.customers = new ArrayList<>(customers);
            c.functionFields = new HashSet<>(functionFields);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUt() {
        return ut;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public List<AuthMerchantDTO> getMerchants() {
        return merchants;
    }

    public List<AuthStoreDTO> getStores() {
        return stores;
    }

    public List<ChannelInfoOutDTO> getChannels() {
        return channels;
    }

    public List<AuthCustomerDTO> getCustomers() {
        return customers;
    }

    public Set<String> getFunctionFields() {
        return functionFields;
    }

    public boolean isFilterMerchantIds() {
        return filterMerchantIds;
    }

    public void setFilterMerchantIds(boolean filterMerchantIds) {
        this.filterMerchantIds = filterMerchantIds;
    }

    public boolean isFilterStoreIds() {
        return filterStoreIds;
    }

    public void setFilterStoreIds(boolean filterStoreIds) {
        this.filterStoreIds = filterStoreIds;
    }

    public boolean isFilterChannelCodes() {
        return filterChannelCodes;
    }

    public void setFilterChannelCodes(boolean filterChannelCodes) {
        this.filterChannelCodes = filterChannelCodes;
    }

    public boolean isFilterMerchantWithNullValue() {
        return filterMerchantWithNullValue;
    }

    public void setFilterMerchantWithNullValue(boolean filterMerchantWithNullValue) {
        this.filterMerchantWithNullValue = filterMerchantWithNullValue;
    }
}
