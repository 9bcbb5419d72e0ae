// Stand-in for the remote centre API type MemberUserRefreshResponse (members its callers use).
package ody.soa.crm.response;

public class MemberUserRefreshResponse {
}
