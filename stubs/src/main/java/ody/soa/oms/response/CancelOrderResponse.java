// Stand-in for the remote centre API type CancelOrderResponse (members its callers use).
package ody.soa.oms.response;

public class CancelOrderResponse {
}
