// Stand-in for the sign-in centre's servlet filter: builds the caller's session from request headers, else from settings.
package com.calvatro.project.support.session;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.model.dto.AuthCustomerDTO;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;

import java.io.IOException;
import java.util.Locale;
import java.util.function.Function;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Headers (each falls back to the setting {@code stub.session.<name>}; lists are comma separated):
 * ut, X-User-Id, X-User-Name, X-Company-Id (default 1), X-Platform-Id (default 1),
 * X-Locale (else Accept-Language, else zh_CN), X-Merchant-Ids (id[:name]),
 * X-Store-Ids (id[:name[:merchantId]]), X-Channel-Codes (codes),
 * X-Customers (merchantId:customerId[:code[:name[:type]]]), X-Function-Fields (field codes),
 * X-Sys-Code, X-Channel-Code, X-Third-User-Id.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE + 10)
public class SessionFilter extends OncePerRequestFilter {

    private final Environment env;

    public SessionFilter(Environment env) {
        this.env = env;
        UserSession defaults = build(name -> null, null);
        UserSession.setDefaults(defaults);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        UserSession session = build(request::getHeader, request.getHeader("Accept-Language") != null ? request.getLocale() : null);
        SessionHelper.set(session);
        SystemContext.setCompanyId(session.getCompanyId());
        SystemContext.setLocale(session.getLocale().toString());
        try {
            chain.doFilter(request, response);
        } finally {
            SessionHelper.clear();
            SystemContext.clean();
        }
    }

    private UserSession build(Function<String, String> headers, Locale acceptLocale) {
        Function<String, String> get = name -> {
            String v = headers.apply(name);
            if (StringUtils.isBlank(v)) {
                String key = "stub.session." + (name.startsWith("X-") ? name.substring(2) : name).toLowerCase();
                v = env.getProperty(key);
            }
            return StringUtils.isBlank(v) ? null : v.trim();
        };
        UserSession s = new UserSession();
        s.setUt(get.apply("ut"));
        s.setUserId(toLong(get.apply("X-User-Id")));
        s.setUsername(get.apply("X-User-Name"));
        Long companyId = toLong(get.apply("X-Company-Id"));
        s.setCompanyId(companyId != null ? companyId : 1L);
        String platformId = get.apply("X-Platform-Id");
        s.setPlatformId(platformId != null ? Integer.valueOf(platformId) : 1);
        String locale = headers.apply("X-Locale");
        if (locale != null) {
            s.setLocale(org.springframework.util.StringUtils.parseLocale(locale));
        } else if (acceptLocale != null) {
            s.setLocale(acceptLocale);
        } else if (get.apply("X-Locale") != null) {
            s.setLocale(org.springframework.util.StringUtils.parseLocale(get.apply("X-Locale")));
        }
        s.setSysCode(get.apply("X-Sys-Code"));
        s.setChannelCode(get.apply("X-Channel-Code"));
        s.setThirdUserId(get.apply("X-Third-User-Id"));
        for (String[] p : parts(get.apply("X-Merchant-Ids"))) {
            AuthMerchantDTO m = new AuthMerchantDTO();
            m.setMerchantId(toLong(p[0]));
            m.setMerchantName(p.length > 1 ? p[1] : null);
            m.setPlatformId(s.getPlatformId());
            s.getMerchants().add(m);
        }
        for (String[] p : parts(get.apply("X-Store-Ids"))) {
            AuthStoreDTO st = new AuthStoreDTO();
            st.setStoreId(toLong(p[0]));
            st.setStoreName(p.length > 1 ? p[1] : null);
            st.setMerchantId(p.length > 2 ? toLong(p[2]) : null);
            s.getStores().add(st);
        }
        for (String[] p : parts(get.apply("X-Channel-Codes"))) {
            ChannelInfoOutDTO c = new ChannelInfoOutDTO();
            c.setChannelCode(p[0]);
            s.getChannels().add(c);
        }
        for (String[] p : parts(get.apply("X-Customers"))) {
            AuthCustomerDTO c = new AuthCustomerDTO();
            c.setMerchantId(toLong(p[0]));
            c.setCustomerId(p.length > 1 ? toLong(p[1]) : null);
            c.setCustomerCode(p.length > 2 ? p[2] : null);
            c.setCustomerName(p.length > 3 ? p[3] : null);
            c.setCustomerType(p.length > 4 ? Integer.valueOf(p[4]) : null);
            s.getCustomers().add(c);
        }
        for (String[] p : parts(get.apply("X-Function-Fields"))) {
            s.getFunctionFields().add(p[0]);
        }
        return s;
    }

    private static String[][] parts(String list) {
        if (list == null) {
            return new String[0][];
        }
        return java.util.Arrays.stream(list.split(",")).map(String::trim).filter(StringUtils::isNotEmpty)
                .map(e -> e.split(":", -1)).toArray(String[][]::new);
    }

    private static Long toLong(String v) {
        return StringUtils.isBlank(v) ? null : Long.valueOf(v.trim());
    }
}
