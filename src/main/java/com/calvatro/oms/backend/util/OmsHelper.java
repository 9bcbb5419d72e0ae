package com.calvatro.oms.backend.util;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.project.support.session.SessionHelper;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

public class OmsHelper {

    /** Limits a query to the current company's rows that are not deleted. */
    public static void filterCompanyIdAndUndeleted(AbstractQueryFilterParam<?> param) {
        // The company comes from the current session, not from the caller.
        param.eq("companyId", SessionHelper.getCompanyId());
        param.eq("isDeleted", 0);
    }

    /** A flag is true when it is 1. */
    public static boolean isTrue(Integer flag) {
        return Objects.equals(flag, 1);
    }

    /**
     * Null and every value other than 1 count as false.
     */
    public static boolean isFalse(Integer flag) {
        return !isTrue(flag);
    }

    /** The values joined by "_" (null as empty). */
    public static String toString(Object... values) {
        // For example, toString(12, null, "a") gives "12__a"; a null array throws.
        return Arrays.stream(values).map(v -> v == null ? "" : String.valueOf(v)).collect(Collectors.joining("_"));
    }
}
