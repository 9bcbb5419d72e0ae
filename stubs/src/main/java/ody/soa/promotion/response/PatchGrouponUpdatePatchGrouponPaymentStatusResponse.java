// Stand-in for the remote centre API type PatchGrouponUpdatePatchGrouponPaymentStatusResponse (members its callers use).
package ody.soa.promotion.response;

import java.util.List;

public class PatchGrouponUpdatePatchGrouponPaymentStatusResponse {
    private List<String> orderCodes;
    private Integer patchGrouponCreationStatus;
    private Long patchGrouponInstID;

    public List<String> getOrderCodes() {
        return orderCodes;
    }

    public void setOrderCodes(List<String> orderCodes) {
        this.orderCodes = orderCodes;
    }

    public Integer getPatchGrouponCreationStatus() {
        return patchGrouponCreationStatus;
    }

    public void setPatchGrouponCreationStatus(Integer patchGrouponCreationStatus) {
        this.patchGrouponCreationStatus = patchGrouponCreationStatus;
    }

    public Long getPatchGrouponInstID() {
        return patchGrouponInstID;
    }

    public void setPatchGrouponInstID(Long patchGrouponInstID) {
        this.patchGrouponInstID = patchGrouponInstID;
    }
}
