// Stand-in for the remote centre API type StockStockVirtualFreezeDTO (members its callers use).
package ody.soa.product.request.model;

import java.math.BigDecimal;

public class StockStockVirtualFreezeDTO {
    private String billCode;
    private Long itemId;
    private String messageId;
    private String orderCode;
    private BigDecimal stockNum;
    private String thirdMerchantProductCode;

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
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
