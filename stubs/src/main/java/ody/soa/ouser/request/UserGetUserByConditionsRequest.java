// Stand-in for the remote centre API type UserGetUserByConditionsRequest (members its callers use).
package ody.soa.ouser.request;

import ody.soa.util.IBaseModel;

public class UserGetUserByConditionsRequest implements IBaseModel<UserGetUserByConditionsRequest> {
}
