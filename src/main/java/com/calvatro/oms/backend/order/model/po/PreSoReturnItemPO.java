/*
 * Mutable return line record extending BasePO with an Integer quantity, several String
 * identifiers, a Long preSoItemId and three BigDecimal money values. preSoItemId holds only a
 * number; nothing here loads or checks the line it names. The amounts are independent: nothing
 * computes totalFee from price and num or caps refundFee at either.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class PreSoReturnItemPO extends BasePO {

    /**
     * Integer here, while PreSoItemPO.productItemNum is BigDecimal, so copying a quantity across
     * needs an explicit conversion such as intValueExact(), which throws ArithmeticException for
     * 1.5.
     */
    private Integer num;
    private String numIid;
    private String oid;
    private String outMpCusSkuId;
    private String outRefundId;
    /**
     * Boxed Long, null until set; it stores only the value, with no lookup behind it.
     */
    private Long preSoItemId;
    private String title;
    /**
     * Setting price to 10.00 and num to 3 leaves totalFee null, not 30.00; each amount must be set
     * separately.
     */
    private BigDecimal price;
    private BigDecimal totalFee;
    private BigDecimal refundFee;
    /**
     * Opaque String stored as given.
     */
    private String sku;
    private String extInfo;
    /**
     * Plain String with no format or null check.
     */
    private String applicationAuthId;

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public String getNumIid() {
        return numIid;
    }

    public void setNumIid(String numIid) {
        this.numIid = numIid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOutMpCusSkuId() {
        return outMpCusSkuId;
    }

    public void setOutMpCusSkuId(String outMpCusSkuId) {
        this.outMpCusSkuId = outMpCusSkuId;
    }

    public String getOutRefundId() {
        return outRefundId;
    }

    public void setOutRefundId(String outRefundId) {
        this.outRefundId = outRefundId;
    }

    public Long getPreSoItemId() {
        return preSoItemId;
    }

    public void setPreSoItemId(Long preSoItemId) {
        this.preSoItemId = preSoItemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(BigDecimal totalFee) {
        this.totalFee = totalFee;
    }

    public BigDecimal getRefundFee() {
        return refundFee;
    }

    public void setRefundFee(BigDecimal refundFee) {
        this.refundFee = refundFee;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getApplicationAuthId() {
        return applicationAuthId;
    }

    public void setApplicationAuthId(String applicationAuthId) {
        this.applicationAuthId = applicationAuthId;
    }
}
