// Stand-in for the remote centre API type UserAccountProcessUserAccountResponse (members its callers use).
package ody.soa.ouser.response;

public class UserAccountProcessUserAccountResponse {
}
