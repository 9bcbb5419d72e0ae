// Stand-in for the framework's common user context.
package com.calvatro.common.context;

import com.calvatro.project.support.session.SessionHelper;

public final class UserContext {

    private UserContext() {
    }

    public static Long getUserId() {
        return SessionHelper.getUserId();
    }
}
