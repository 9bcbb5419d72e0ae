// Stand-in for the remote centre API type GiftCardBindGiftCardRequest (members its callers use).
package ody.soa.crm.request;

import java.math.BigDecimal;
import ody.soa.SoaSdkRequest;
import ody.soa.crm.MemberService;
import ody.soa.util.IBaseModel;

public class GiftCardBindGiftCardRequest implements SoaSdkRequest<MemberService, Boolean>, IBaseModel<GiftCardBindGiftCardRequest> {
    private Long bindUserId;
    private String bindUserMobile;
    private String cardMpCode;
    private Long cardMpId;
    private BigDecimal cardPayAmount;
    private Long giftStoreId;
    private Integer itemNum;
    private String orderCode;

    public Long getBindUserId() {
        return bindUserId;
    }

    public void setBindUserId(Long bindUserId) {
        this.bindUserId = bindUserId;
    }

    public String getBindUserMobile() {
        return bindUserMobile;
    }

    public void setBindUserMobile(String bindUserMobile) {
        this.bindUserMobile = bindUserMobile;
    }

    public String getCardMpCode() {
        return cardMpCode;
    }

    public void setCardMpCode(String cardMpCode) {
        this.cardMpCode = cardMpCode;
    }

    public Long getCardMpId() {
        return cardMpId;
    }

    public void setCardMpId(Long cardMpId) {
        this.cardMpId = cardMpId;
    }

    public BigDecimal getCardPayAmount() {
        return cardPayAmount;
    }

    public void setCardPayAmount(BigDecimal cardPayAmount) {
        this.cardPayAmount = cardPayAmount;
    }

    public Long getGiftStoreId() {
        return giftStoreId;
    }

    public void setGiftStoreId(Long giftStoreId) {
        this.giftStoreId = giftStoreId;
    }

    public Integer getItemNum() {
        return itemNum;
    }

    public void setItemNum(Integer itemNum) {
        this.itemNum = itemNum;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    @Override
    public String getClientMethod() {
        return "bindGiftCard";
    }
}
