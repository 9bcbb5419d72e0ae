// Stand-in for the remote centre API type StockStockVirtualStockOutDTO (members its callers use).
package ody.soa.product.request.model;

import java.math.BigDecimal;
import ody.soa.product.request.StockStockVirtualStockOutRequest;

public class StockStockVirtualStockOutDTO {
    private String billCode;
    private StockStockVirtualStockOutRequest.BomStockInVO bomStockInVO;
    private StockStockVirtualStockOutRequest.ChargingStockInVO chargingStockInVO;
    private Long itemId;
    private String messageId;
    private String orderCode;
    private BigDecimal stockNum;
    private Long warehouseId;

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public StockStockVirtualStockOutRequest.BomStockInVO getBomStockInVO() {
        return bomStockInVO;
    }

    public void setBomStockInVO(StockStockVirtualStockOutRequest.BomStockInVO bomStockInVO) {
        this.bomStockInVO = bomStockInVO;
    }

    public StockStockVirtualStockOutRequest.ChargingStockInVO getChargingStockInVO() {
        return chargingStockInVO;
    }

    public void setChargingStockInVO(StockStockVirtualStockOutRequest.ChargingStockInVO chargingStockInVO) {
        this.chargingStockInVO = chargingStockInVO;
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

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }
}
