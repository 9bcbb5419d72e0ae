// Stand-in for the user centre client's current-member holder.
package com.calvatro.user.client.api;

import com.calvatro.project.support.session.SessionHelper;

public final class MemberContainer {

    private MemberContainer() {
    }

    public static String getThirdUserId() {
        return SessionHelper.current().getThirdUserId();
    }
}
