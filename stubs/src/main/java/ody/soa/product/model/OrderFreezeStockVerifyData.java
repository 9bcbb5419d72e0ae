// Stand-in for the remote centre API type OrderFreezeStockVerifyData (members its callers use).
package ody.soa.product.model;

import java.math.BigDecimal;

public class OrderFreezeStockVerifyData {
    private Long itemId;
    private String messageId;
    private BigDecimal stockNum;
    private String thirdMerchantProductCode;

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public BigDecimal getStockNum() {
        return stockNum;
    }

    public void setStockNum(BigDecimal stockNum) {
        this.stockNum = stockNum;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }
}
