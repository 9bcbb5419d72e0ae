// Stand-in for the remote centre API type RegisterUserInfoResponse (members its callers use).
package ody.soa.ouser.response;

public class RegisterUserInfoResponse {
}
