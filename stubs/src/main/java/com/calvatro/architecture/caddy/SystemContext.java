// Stand-in for the framework's thread-bound system context (company id, locale, free context map).
package com.calvatro.architecture.caddy;

import com.calvatro.project.support.session.UserSession;

import java.util.HashMap;
import java.util.Map;

public final class SystemContext {

    private static final ThreadLocal<Map<String, String>> CONTEXT = new ThreadLocal<>();

    private static final String COMPANY_ID = "companyId";
    private static final String LOCALE = "locale";

    private SystemContext() {
    }

    public static Map<String, String> getContextMap() {
        return CONTEXT.get();
    }

    public static void setContextMap(Map<String, String> map) {
        CONTEXT.set(new HashMap<>(map));
    }

    private static Map<String, String> map() {
        Map<String, String> m = CONTEXT.get();
        if (m == null) {
            m = new HashMap<>();
            CONTEXT.set(m);
        }
        return m;
    }

    /** The thread's company, else the default company of the session settings. */
    public static Long getCompanyId() {
        Map<String, String> m = CONTEXT.get();
        String v = m == null ? null : m.get(COMPANY_ID);
        return v == null ? UserSession.defaults().getCompanyId() : Long.valueOf(v);
    }

    public static void setCompanyId(Long companyId) {
        if (companyId == null) {
            map().remove(COMPANY_ID);
        } else {
            map().put(COMPANY_ID, companyId.toString());
        }
    }

    public static String getLocale() {
        Map<String, String> m = CONTEXT.get();
        return m == null ? null : m.get(LOCALE);
    }

    public static void setLocale(String locale) {
        map().put(LOCALE, locale);
    }

    public static void clean() {
        CONTEXT.remove();
    }
}
