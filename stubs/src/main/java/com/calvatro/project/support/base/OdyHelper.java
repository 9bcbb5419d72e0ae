// Stand-in for the framework's small query/format helpers.
package com.calvatro.project.support.base;

import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.project.support.session.SessionHelper;

public final class OdyHelper {

    private OdyHelper() {
    }

    /** Rows of the current company (when the session has one) that are not deleted. */
    public static void filterCompanyIdAndUndeleted(AbstractFilterParam<?> param) {
        Long companyId = SessionHelper.getCompanyId();
        if (companyId != null) {
            param.eq("companyId", companyId);
        }
        param.eq("isDeleted", 0);
    }

    public static String toString(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
