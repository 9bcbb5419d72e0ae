// Stand-in for the user centre client's current-user holder.
package com.calvatro.user.client.api;

import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.model.dto.UserInfo;

public final class UserContainer {

    private UserContainer() {
    }

    public static UserInfo getUserInfo() {
        return SessionHelper.getUser();
    }
}
