// Stand-in for the remote centre API type OrderDictConfigResponse (members its callers use).
package ody.soa.oms.response;

public class OrderDictConfigResponse {
    private String typeCode;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
