// Stand-in for the remote centre API type PartnerVO (members its callers use).
package ody.soa.oms.request;

public class PartnerVO {
}
