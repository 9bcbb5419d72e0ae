// Stand-in for the remote centre API type UserGetUserByConditionsResponse (members its callers use).
package ody.soa.ouser.response;

public class UserGetUserByConditionsResponse {
}
