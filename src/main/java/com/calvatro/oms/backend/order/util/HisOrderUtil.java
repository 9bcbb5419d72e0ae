package com.calvatro.oms.backend.order.util;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.oms.backend.core.OmsEnv;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.aop.support.AopUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * History orders: with the order flag 1 (request parameter or header "orderFlag", or set for the thread
 * by setAndRemoveOrderFlag) services and mappers are replaced by their history ("His...") beans, which
 * read the oms_his database.
 */
public class HisOrderUtil {

    public static final Integer HIS = 1;
    private static final ThreadLocal<Integer> FLAG = new ThreadLocal<>();

    /** The order flag of the current request or thread: 1 history, 0 current orders. */
    public static Integer getHis() {
        Integer flag = FLAG.get();
        if (flag != null) {
            return flag;
        }
        if (RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes) {
            HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
            String value = request.getParameter("orderFlag");
            return toFlag(value != null ? value : request.getHeader("orderFlag"));
        }
        return 0;
    }

    /** Takes the order flag out of the query filters and uses it for this thread. */
    public static void setAndRemoveOrderFlag(QueryArgs args) {
        // The key is removed so the query does not filter on it. The flag is set even when absent
        // (as 0), overriding the request's flag on this thread until removeOrderFlag.
        Map<String, Object> filters = args.getFilters();
        FLAG.set(toFlag(filters == null ? null : filters.remove("orderFlag")));
    }

    /** Drops the order flag of this thread, so a later task on a pooled thread does not inherit it. */
    public static void removeOrderFlag() {
        FLAG.remove();
    }

    public static <T> T getService(T service, Class<? extends T> type) {
        return getService(service, type, getHis());
    }

    public static <T> T getService(T service, Class<? extends T> type, Object orderFlag) {
        return HIS.equals(toFlag(orderFlag)) ? his(type) : service;
    }

    /**
     * The mapper, or its history version when the order flag is 1: typeOrFlag is either the mapper type
     * (flag of the current request) or the order flag itself.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getMapper(T mapper, Object typeOrFlag) {
        // A Class argument means the flag of the current request or thread is used.
        if (typeOrFlag instanceof Class) {
            return getService(mapper, (Class<? extends T>) typeOrFlag, getHis());
        }
        if (!HIS.equals(toFlag(typeOrFlag))) {
            return mapper;
        }
        // The history bean is found through the first interface of the mapper's class that extends
        // BaseJdbcMapper. With none, the mapper is returned unchanged even for history.
        for (Class<?> type : mapper.getClass().getInterfaces()) {
            if (BaseJdbcMapper.class.isAssignableFrom(type)) {
                return his((Class<? extends T>) type);
            }
        }
        return mapper;
    }

    public static <T> T getMapper(T mapper, Class<? extends T> type, Object orderFlag) {
        return getService(mapper, type, orderFlag);
    }

    /** The bean of the type whose class (or interface) name starts with "His". */
    private static <T> T his(Class<? extends T> type) {
        for (Object bean : OmsEnv.getBeansOfType(type).values()) {
            // Proxied beans are matched by their target class name, or by an interface of the
            // proxy class starting with "His".
            Class<?> target = AopUtils.getTargetClass(bean);
            if (target.getSimpleName().startsWith("His") || isHisProxy(bean)) {
                return type.cast(bean);
            }
        }
        // A history flag with no matching bean fails instead of falling back to the current bean.
        throw new IllegalStateException("no history bean of " + type.getName());
    }

    private static boolean isHisProxy(Object bean) {
        for (Class<?> i : bean.getClass().getInterfaces()) {
            if (i.getSimpleName().startsWith("His")) {
                return true;
            }
        }
        return false;
    }

    private static Integer toFlag(Object value) {
        // Only "1" after trimming counts as history, whatever the type: " 1 " and Integer 1 give
        // 1, while "true" gives 0.
        return value != null && "1".equals(String.valueOf(value).trim()) ? HIS : 0;
    }
}
