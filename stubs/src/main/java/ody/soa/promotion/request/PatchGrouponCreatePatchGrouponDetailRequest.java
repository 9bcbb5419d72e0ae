// Stand-in for the remote centre API type PatchGrouponCreatePatchGrouponDetailRequest (members its callers use).
package ody.soa.promotion.request;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.promotion.PromotionService;
import ody.soa.util.IBaseModel;

public class PatchGrouponCreatePatchGrouponDetailRequest implements SoaSdkRequest<PromotionService, Boolean>, IBaseModel<PatchGrouponCreatePatchGrouponDetailRequest> {
    private String orderCode;
    private Integer orderStatus;
    private PatchGrouponCreatePatchGrouponDetailRequest.PatchGrouponDetailInputDTO patchGrouponDetail;
    private Long patchGrouponInstID;
    private List<PatchGrouponCreatePatchGrouponDetailRequest.PatchGrouponMpInputDTO> patchGrouponMpInputDTOList;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public PatchGrouponCreatePatchGrouponDetailRequest.PatchGrouponDetailInputDTO getPatchGrouponDetail() {
        return patchGrouponDetail;
    }

    public void setPatchGrouponDetail(PatchGrouponCreatePatchGrouponDetailRequest.PatchGrouponDetailInputDTO patchGrouponDetail) {
        this.patchGrouponDetail = patchGrouponDetail;
    }

    public Long getPatchGrouponInstID() {
        return patchGrouponInstID;
    }

    public void setPatchGrouponInstID(Long patchGrouponInstID) {
        this.patchGrouponInstID = patchGrouponInstID;
    }

    public List<PatchGrouponCreatePatchGrouponDetailRequest.PatchGrouponMpInputDTO> getPatchGrouponMpInputDTOList() {
        return patchGrouponMpInputDTOList;
    }

    public void setPatchGrouponMpInputDTOList(List<PatchGrouponCreatePatchGrouponDetailRequest.PatchGrouponMpInputDTO> patchGrouponMpInputDTOList) {
        this.patchGrouponMpInputDTOList = patchGrouponMpInputDTOList;
    }

    @Override
    public String getClientMethod() {
        return "createPatchGrouponDetail";
    }

    public static class PatchGrouponDetailInputDTO {
        private Integer buyNum;
        private String cellPhone;
        private Long customerId;
        private Date joinTime;
        private Long mpId;
        private String orderCode;
        private Integer paymentType;
        private String receiveAddress;
        private String receiveMember;
        private Long sourceRef;
        private Integer status;

        public Integer getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(Integer buyNum) {
            this.buyNum = buyNum;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public void setCellPhone(String cellPhone) {
            this.cellPhone = cellPhone;
        }

        public Long getCustomerId() {
            return customerId;
        }

        public void setCustomerId(Long customerId) {
            this.customerId = customerId;
        }

        public Date getJoinTime() {
            return joinTime;
        }

        public void setJoinTime(Date joinTime) {
            this.joinTime = joinTime;
        }

        public Long getMpId() {
            return mpId;
        }

        public void setMpId(Long mpId) {
            this.mpId = mpId;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public Integer getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(Integer paymentType) {
            this.paymentType = paymentType;
        }

        public String getReceiveAddress() {
            return receiveAddress;
        }

        public void setReceiveAddress(String receiveAddress) {
            this.receiveAddress = receiveAddress;
        }

        public String getReceiveMember() {
            return receiveMember;
        }

        public void setReceiveMember(String receiveMember) {
            this.receiveMember = receiveMember;
        }

        public Long getSourceRef() {
            return sourceRef;
        }

        public void setSourceRef(Long sourceRef) {
            this.sourceRef = sourceRef;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }

    public static class PatchGrouponMpInputDTO {
        private Long merchantId;
        private Long mpId;
        private String productId;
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

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public BigDecimal getSoldNum() {
            return soldNum;
        }

        public void setSoldNum(BigDecimal soldNum) {
            this.soldNum = soldNum;
        }
    }
}
