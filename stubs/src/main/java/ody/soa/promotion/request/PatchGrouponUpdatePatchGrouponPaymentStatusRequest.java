// Stand-in for the remote centre API type PatchGrouponUpdatePatchGrouponPaymentStatusRequest (members its callers use).
package ody.soa.promotion.request;

import java.math.BigDecimal;
import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.promotion.PromotionService;
import ody.soa.promotion.response.PatchGrouponUpdatePatchGrouponPaymentStatusResponse;
import ody.soa.util.IBaseModel;

public class PatchGrouponUpdatePatchGrouponPaymentStatusRequest implements SoaSdkRequest<PromotionService, PatchGrouponUpdatePatchGrouponPaymentStatusResponse>, IBaseModel<PatchGrouponUpdatePatchGrouponPaymentStatusRequest> {
    private String orderCode;
    private Long patchGrouponInstID;
    private List<PatchGrouponUpdatePatchGrouponPaymentStatusRequest.PatchGrouponMpInputDTO> patchGrouponMpInputDTOList;
    private Long userId;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getPatchGrouponInstID() {
        return patchGrouponInstID;
    }

    public void setPatchGrouponInstID(Long patchGrouponInstID) {
        this.patchGrouponInstID = patchGrouponInstID;
    }

    public List<PatchGrouponUpdatePatchGrouponPaymentStatusRequest.PatchGrouponMpInputDTO> getPatchGrouponMpInputDTOList() {
        return patchGrouponMpInputDTOList;
    }

    public void setPatchGrouponMpInputDTOList(List<PatchGrouponUpdatePatchGrouponPaymentStatusRequest.PatchGrouponMpInputDTO> patchGrouponMpInputDTOList) {
        this.patchGrouponMpInputDTOList = patchGrouponMpInputDTOList;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getClientMethod() {
        return "updatePatchGrouponPaymentStatus";
    }

    public static class PatchGrouponMpInputDTO {
        private Long merchantId;
        private Long mpId;
        private BigDecimal soldNum;

        public Long getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(Long merchantId) {
            this.merchantId = merchantId;
        }

        public Long getMpId() {
            return mpId;
        }

        public void setMpId(Long mpId) {
            this.mpId = mpId;
        }

        public BigDecimal getSoldNum() {
            return soldNum;
        }

        public void setSoldNum(BigDecimal soldNum) {
            this.soldNum = soldNum;
        }
    }
}
