// Stand-in for the remote centre API type AuthQueryAreaMappingListResponse (members its callers use).
package ody.soa.odts.response;

public class AuthQueryAreaMappingListResponse {
}
