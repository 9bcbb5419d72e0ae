// Stand-in for the user centre client's request-domain holder (system and channel of the caller).
package com.calvatro.user.client.api;

import com.calvatro.project.support.session.SessionHelper;

public final class DomainContainer {

    private DomainContainer() {
    }

    public static String getSysCode() {
        return SessionHelper.current().getSysCode();
    }

    public static String getChannelCode() {
        return SessionHelper.current().getChannelCode();
    }
}
