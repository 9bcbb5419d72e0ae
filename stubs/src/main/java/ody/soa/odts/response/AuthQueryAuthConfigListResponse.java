// Stand-in for the remote centre API type AuthQueryAuthConfigListResponse (members its callers use).
package ody.soa.odts.response;

public class AuthQueryAuthConfigListResponse {
}
