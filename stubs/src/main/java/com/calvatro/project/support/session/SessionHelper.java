// Stand-in for the framework's session helper: the current user, company and authorisations, per thread.
package com.calvatro.project.support.session;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;
import com.calvatro.user.client.model.dto.UserInfo;

import java.util.Locale;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The session is set per request by {@link SessionFilter} from request headers (see there) and
 * copied to pool threads through {@link SessionCopy}. Outside a request the company, platform and
 * locale defaults of {@link UserSession#defaults()} apply.
 */
public final class SessionHelper {

    private static final ThreadLocal<UserSession> SESSION = new ThreadLocal<>();

    private SessionHelper() {
    }

    public static UserSession current() {
        UserSession s = SESSION.get();
        return s != null ? s : UserSession.defaults();
    }

    public static void set(UserSession session) {
        SESSION.set(session);
    }

    public static void clear() {
        SESSION.remove();
    }

    private static UserSession own() {
        UserSession s = SESSION.get();
        if (s == null) {
            s = UserSession.defaults().copy();
            SESSION.set(s);
        }
        return s;
    }

    public static String getUt() {
        return current().getUt();
    }

    public static UserInfo getUser() {
        UserSession s = current();
        if (s.getUserId() == null) {
            return null;
        }
        UserInfo u = new UserInfo();
        u.setUserId(s.getUserId());
        u.setUsername(s.getUsername());
        u.setNickname(s.getUsername());
        u.setCompanyId(getCompanyId());
        return u;
    }

    public static Long getUserId() {
        return current().getUserId();
    }

    public static String getUsername() {
        return current().getUsername();
    }

    public static Long getCompanyId() {
        UserSession s = SESSION.get();
        return s != null && s.getCompanyId() != null ? s.getCompanyId() : SystemContext.getCompanyId();
    }

    public static void setCompanyId(Long companyId) {
        own().setCompanyId(companyId);
        SystemContext.setCompanyId(companyId);
    }

    public static Integer getPlatformId() {
        return current().getPlatformId();
    }

    public static Locale getLocale() {
        return current().getLocale();
    }

    public static List<Long> getMerchantIds() {
        return current().getMerchants().stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
    }

    public static List<String> getAuthChannelCodes() {
        return current().getChannels().stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());
    }

    // data-permission switches, read by the data layer's query filter

    public static void setFilterMerchantWithNullValue(boolean value) {
        own().setFilterMerchantWithNullValue(value);
    }

    public static void resetFilterMerchantWithNullValue() {
        own().setFilterMerchantWithNullValue(false);
    }

    public static boolean isFilterMerchantWithNullValue() {
        return current().isFilterMerchantWithNullValue();
    }

    public static void disableFilterMerchantIds() {
        own().setFilterMerchantIds(false);
    }

    public static void enableFilterMerchantIds() {
        own().setFilterMerchantIds(true);
    }

    public static boolean isFilterMerchantIds() {
        return current().isFilterMerchantIds();
    }

    public static void disableFilterStoreIds() {
        own().setFilterStoreIds(false);
    }

    public static void enableFilterStoreIds() {
        own().setFilterStoreIds(true);
    }

    public static boolean isFilterStoreIds() {
        return current().isFilterStoreIds();
    }

    public static void disableFilterChannelCodes() {
        own().setFilterChannelCodes(false);
    }

    public static void enableFilterChannelCodes() {
        own().setFilterChannelCodes(true);
    }

    public static boolean isFilterChannelCodes() {
        return current().isFilterChannelCodes();
    }

    public static SessionCopy createSessionCopy() {
        return new SessionCopy(current().copy());
    }

    public static void copySession(SessionCopy copy) {
        SESSION.set(copy.session.copy());
        SystemContext.setCompanyId(copy.session.getCompanyId());
    }

    public static void clearSessionCopy() {
        SESSION.remove();
    }

    /** Snapshot of a thread's session, to carry it to another thread. */
    public static class SessionCopy implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        private final UserSession session;

        SessionCopy(UserSession session) {
            this.session = session;
        }

        public Locale getLocale() {
            return session.getLocale();
        }
    }
}
