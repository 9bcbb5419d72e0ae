// Stand-in for the remote centre API type CancelLogisticsOrderResponse (members its callers use).
package ody.soa.oms.response;

public class CancelLogisticsOrderResponse {
}
