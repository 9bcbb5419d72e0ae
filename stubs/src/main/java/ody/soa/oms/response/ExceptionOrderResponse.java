// Stand-in for the remote centre API type ExceptionOrderResponse (members its callers use; the id of the work order is what the web page shows).
package ody.soa.oms.response;

public class ExceptionOrderResponse {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
