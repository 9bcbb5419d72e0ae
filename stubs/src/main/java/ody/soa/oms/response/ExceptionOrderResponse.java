// Stand-in for the remote centre API type ExceptionOrderResponse (members its callers use).
package ody.soa.oms.response;

public class ExceptionOrderResponse {
}
