/*
 * Models an incoming create-order payload as one top-level bean with five nested static classes:
 * ShipInfoDTO for the delivery address, OrderAmountInfoDTO for money totals, OrderItemListDTO for
 * each line, InvoiceInfoDTO and PrescriptionInfoDTO. The top level holds ids, source and platform
 * strings, product fields, a memo and an isRx flag, and points to one instance of each nested
 * class except the lines, which come as a list. Times, quantities and several amounts arrive as
 * Strings, so parsing happens wherever this object is consumed; no field is validated or
 * defaulted.
 */
package com.calvatro.oms.backend.order.model.dto.jzt;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class AntCreateOrderDTO implements Serializable {
    /**
     * String id for the order; nothing here makes it unique across payloads.
     */
    private String platformOrderId;
    /**
     * sysSource, platform and prodType are plain strings; their permitted values are not listed in
     * this class.
     */
    private String sysSource;
    /**
     * createTime and paymentTime are raw Strings in a format this class does not fix, so a
     * consumer must parse them with a SimpleDateFormat or DateTimeFormatter matching what the
     * sender uses and handle a parse failure.
     */
    private String createTime;
    private String paymentTime;
    /**
     * One shipping block per order; null when the payload omitted it, so check it before reading
     * address fields.
     */
    private ShipInfoDTO shipInfo;
    private String merchantShopId;
    private OrderAmountInfoDTO orderAmountInfo;
    /**
     * Order lines; an empty or null list is accepted here, so any rule that an order has at least
     * one line lives elsewhere.
     */
    private List<OrderItemListDTO> orderItemList;
    private InvoiceInfoDTO invoiceInfo;
    /**
     * Not tied to isRx by this class: a PrescriptionInfoDTO may be set or null whatever isRx
     * holds.
     */
    private PrescriptionInfoDTO prescriptionInfo;
    /**
     * prodCode, prodName, prodType and serProdNo describe a product at order level, separate from
     * the per-line items in orderItemList.
     */
    private String prodCode;
    private String prodName;
    private String prodType;
    private String serProdNo;
    /**
     * thirdUserId and shippingId are Long while merchantShopId and platformOrderId are String, so
     * ids do not share one type across this payload.
     */
    private Long thirdUserId;
    private Long shippingId;
    private String platform;
    /**
     * Integer flag rather than Boolean; its allowed values are not defined here, and a null stays
     * null.
     */
    private Integer isRx;
    /**
     * Free text with no length or content check applied here.
     */
    private String memo;

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public ShipInfoDTO getShipInfo() {
        return shipInfo;
    }

    public void setShipInfo(ShipInfoDTO shipInfo) {
        this.shipInfo = shipInfo;
    }

    public String getMerchantShopId() {
        return merchantShopId;
    }

    public void setMerchantShopId(String merchantShopId) {
        this.merchantShopId = merchantShopId;
    }

    public OrderAmountInfoDTO getOrderAmountInfo() {
        return orderAmountInfo;
    }

    public void setOrderAmountInfo(OrderAmountInfoDTO orderAmountInfo) {
        this.orderAmountInfo = orderAmountInfo;
    }

    public List<OrderItemListDTO> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(List<OrderItemListDTO> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public InvoiceInfoDTO getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setInvoiceInfo(InvoiceInfoDTO invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public PrescriptionInfoDTO getPrescriptionInfo() {
        return prescriptionInfo;
    }

    public void setPrescriptionInfo(PrescriptionInfoDTO prescriptionInfo) {
        this.prescriptionInfo = prescriptionInfo;
    }

    public String getProdCode() {
        return prodCode;
    }

    public void setProdCode(String prodCode) {
        this.prodCode = prodCode;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getProdType() {
        return prodType;
    }

    public void setProdType(String prodType) {
        this.prodType = prodType;
    }

    public String getSerProdNo() {
        return serProdNo;
    }

    public void setSerProdNo(String serProdNo) {
        this.serProdNo = serProdNo;
    }

    public Long getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(Long thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public Long getShippingId() {
        return shippingId;
    }

    public void setShippingId(Long shippingId) {
        this.shippingId = shippingId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Integer getIsRx() {
        return isRx;
    }

    public void setIsRx(Integer isRx) {
        this.isRx = isRx;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Invoice block where every field, including invoiceAmount, is a String; turning invoiceAmount
     * into a number, as in new BigDecimal("12.50"), throws NumberFormatException on text that is
     * not a decimal.
     */
    public static class InvoiceInfoDTO implements Serializable {
        /**
         * invoiceType, invoiceStrategy and invoiceHeadType are strings whose allowed values are
         * not defined in this class.
         */
        private String invoiceType;
        private String invoiceStrategy;
        private String invoiceHeadType;
        /**
         * Held as given; no format check applies.
         */
        private String dutyParagraph;
        private String invoiceTitle;
        private String invoiceAmount;
        /**
         * bankName and bankAccount are plain strings with no masking or format check here.
         */
        private String bankName;
        private String bankAccount;
        private String content;

        public String getInvoiceType() {
            return invoiceType;
        }

        public void setInvoiceType(String invoiceType) {
            this.invoiceType = invoiceType;
        }

        public String getInvoiceStrategy() {
            return invoiceStrategy;
        }

        public void setInvoiceStrategy(String invoiceStrategy) {
            this.invoiceStrategy = invoiceStrategy;
        }

        public String getInvoiceHeadType() {
            return invoiceHeadType;
        }

        public void setInvoiceHeadType(String invoiceHeadType) {
            this.invoiceHeadType = invoiceHeadType;
        }

        public String getDutyParagraph() {
            return dutyParagraph;
        }

        public void setDutyParagraph(String dutyParagraph) {
            this.dutyParagraph = dutyParagraph;
        }

        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public void setInvoiceTitle(String invoiceTitle) {
            this.invoiceTitle = invoiceTitle;
        }

        public String getInvoiceAmount() {
            return invoiceAmount;
        }

        public void setInvoiceAmount(String invoiceAmount) {
            this.invoiceAmount = invoiceAmount;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Money figures for the whole order, all BigDecimal except tradeNo. Each reduction and coupon
     * figure is kept separately and orderAmount is never derived: if a consumer expects
     * goodsAmount 100.00 plus freightAmount 8.00 minus reductions 10.00 to give orderAmount 98.00,
     * that check has to be done outside this class.
     */
    public static class OrderAmountInfoDTO implements Serializable {
        /**
         * Kept alongside goodsAmount but not subtracted from any total here.
         */
        private BigDecimal insuranceClaimsAmount;
        private BigDecimal goodsAmount;
        private String tradeNo;
        private BigDecimal freightAmount;
        /**
         * The platform figures (freight reduced, share coupon, goods reduced) and merchants
         * figures (goods coupon, freight reduced, goods reduced) are six separate values; none is
         * a sum of another.
         */
        private BigDecimal platformFreightReducedAmount;
        private BigDecimal platformShareCouponAmount;
        private BigDecimal platformGoodsReducedAmount;
        private BigDecimal merchantsGoodsCouponAmount;
        private BigDecimal merchantsFreightReducedAmount;
        private BigDecimal merchantsGoodsReducedAmount;
        /**
         * Stored as given; any of these BigDecimal fields may be null, and arithmetic such as
         * goodsAmount.add(freightAmount) then throws NullPointerException, so default missing
         * amounts to zero first.
         */
        private BigDecimal orderAmount;

        public BigDecimal getInsuranceClaimsAmount() {
            return insuranceClaimsAmount;
        }

        public void setInsuranceClaimsAmount(BigDecimal insuranceClaimsAmount) {
            this.insuranceClaimsAmount = insuranceClaimsAmount;
        }

        public BigDecimal getGoodsAmount() {
            return goodsAmount;
        }

        public void setGoodsAmount(BigDecimal goodsAmount) {
            this.goodsAmount = goodsAmount;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public BigDecimal getFreightAmount() {
            return freightAmount;
        }

        public void setFreightAmount(BigDecimal freightAmount) {
            this.freightAmount = freightAmount;
        }

        public BigDecimal getPlatformFreightReducedAmount() {
            return platformFreightReducedAmount;
        }

        public void setPlatformFreightReducedAmount(BigDecimal platformFreightReducedAmount) {
            this.platformFreightReducedAmount = platformFreightReducedAmount;
        }

        public BigDecimal getPlatformShareCouponAmount() {
            return platformShareCouponAmount;
        }

        public void setPlatformShareCouponAmount(BigDecimal platformShareCouponAmount) {
            this.platformShareCouponAmount = platformShareCouponAmount;
        }

        public BigDecimal getPlatformGoodsReducedAmount() {
            return platformGoodsReducedAmount;
        }

        public void setPlatformGoodsReducedAmount(BigDecimal platformGoodsReducedAmount) {
            this.platformGoodsReducedAmount = platformGoodsReducedAmount;
        }

        public BigDecimal getMerchantsGoodsCouponAmount() {
            return merchantsGoodsCouponAmount;
        }

        public void setMerchantsGoodsCouponAmount(BigDecimal merchantsGoodsCouponAmount) {
            this.merchantsGoodsCouponAmount = merchantsGoodsCouponAmount;
        }

        public BigDecimal getMerchantsFreightReducedAmount() {
            return merchantsFreightReducedAmount;
        }

        public void setMerchantsFreightReducedAmount(BigDecimal merchantsFreightReducedAmount) {
            this.merchantsFreightReducedAmount = merchantsFreightReducedAmount;
        }

        public BigDecimal getMerchantsGoodsReducedAmount() {
            return merchantsGoodsReducedAmount;
        }

        public void setMerchantsGoodsReducedAmount(BigDecimal merchantsGoodsReducedAmount) {
            this.merchantsGoodsReducedAmount = merchantsGoodsReducedAmount;
        }

        public BigDecimal getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(BigDecimal orderAmount) {
            this.orderAmount = orderAmount;
        }
    }

    /**
     * One order line. price is a BigDecimal but nums is a String, so a line total needs a
     * conversion first: price 12.50 with nums "3" gives new BigDecimal("3") times 12.50 = 37.50,
     * and a non-numeric nums makes that conversion throw NumberFormatException.
     */
    public static class OrderItemListDTO implements Serializable {
        private String merchantShopSkuId;
        private String itemName;
        /**
         * platformGoodsId and platformSkuId are Long, while merchantShopSkuId and skuCode are
         * Strings, so lookups by SKU need the matching type.
         */
        private Long platformGoodsId;
        private Long platformSkuId;
        private BigDecimal price;
        private String nums;
        private String skuCode;

        public String getMerchantShopSkuId() {
            return merchantShopSkuId;
        }

        public void setMerchantShopSkuId(String merchantShopSkuId) {
            this.merchantShopSkuId = merchantShopSkuId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public Long getPlatformGoodsId() {
            return platformGoodsId;
        }

        public void setPlatformGoodsId(Long platformGoodsId) {
            this.platformGoodsId = platformGoodsId;
        }

        public Long getPlatformSkuId() {
            return platformSkuId;
        }

        public void setPlatformSkuId(Long platformSkuId) {
            this.platformSkuId = platformSkuId;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public String getNums() {
            return nums;
        }

        public void setNums(String nums) {
            this.nums = nums;
        }

        public String getSkuCode() {
            return skuCode;
        }

        public void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }
    }

    /**
     * Prescription block with drug-user and guardian details; drugUserAge is its only numeric
     * field and, as a boxed Integer, may be null.
     */
    public static class PrescriptionInfoDTO implements Serializable {
        /**
         * A single String whose content is not parsed or checked here.
         */
        private String prescription;
        private String drugUserName;
        private String drugUserGender;
        private Integer drugUserAge;
        private String drugUserCertNo;
        /**
         * guardianName and guardianCertNo sit beside the drug-user fields; nothing here requires
         * them for any drugUserAge value.
         */
        private String guardianName;
        private String guardianCertNo;
        /**
         * outPrescriptionCode and prescriptionId are two separate String identifiers; the class
         * requires neither to be set.
         */
        private String outPrescriptionCode;
        private String prescriptionId;
        /**
         * Free String; allowed values are not enforced here.
         */
        private String relationship;

        public String getPrescription() {
            return prescription;
        }

        public void setPrescription(String prescription) {
            this.prescription = prescription;
        }

        public String getDrugUserName() {
            return drugUserName;
        }

        public void setDrugUserName(String drugUserName) {
            this.drugUserName = drugUserName;
        }

        public String getDrugUserGender() {
            return drugUserGender;
        }

        public void setDrugUserGender(String drugUserGender) {
            this.drugUserGender = drugUserGender;
        }

        public Integer getDrugUserAge() {
            return drugUserAge;
        }

        public void setDrugUserAge(Integer drugUserAge) {
            this.drugUserAge = drugUserAge;
        }

        public String getDrugUserCertNo() {
            return drugUserCertNo;
        }

        public void setDrugUserCertNo(String drugUserCertNo) {
            this.drugUserCertNo = drugUserCertNo;
        }

        public String getGuardianName() {
            return guardianName;
        }

        public void setGuardianName(String guardianName) {
            this.guardianName = guardianName;
        }

        public String getGuardianCertNo() {
            return guardianCertNo;
        }

        public void setGuardianCertNo(String guardianCertNo) {
            this.guardianCertNo = guardianCertNo;
        }

        public String getOutPrescriptionCode() {
            return outPrescriptionCode;
        }

        public void setOutPrescriptionCode(String outPrescriptionCode) {
            this.outPrescriptionCode = outPrescriptionCode;
        }

        public String getPrescriptionId() {
            return prescriptionId;
        }

        public void setPrescriptionId(String prescriptionId) {
            this.prescriptionId = prescriptionId;
        }

        public String getRelationship() {
            return relationship;
        }

        public void setRelationship(String relationship) {
            this.relationship = relationship;
        }
    }

    /**
     * Delivery address split into province, city, area, street and shipAddr, plus contact shipName
     * and shipMobile and a pair of coordinates.
     */
    public static class ShipInfoDTO implements Serializable {
        private String shipMobile;
        private String shipName;
        private String province;
        private String city;
        private String area;
        private String shipAddr;
        private String street;
        /**
         * Coordinates are Strings, so any numeric use needs parsing, as in
         * Double.parseDouble("31.23"), which throws NumberFormatException on empty or malformed
         * text.
         */
        private String shipLat;
        private String shipLng;

        public String getShipMobile() {
            return shipMobile;
        }

        public void setShipMobile(String shipMobile) {
            this.shipMobile = shipMobile;
        }

        public String getShipName() {
            return shipName;
        }

        public void setShipName(String shipName) {
            this.shipName = shipName;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getShipAddr() {
            return shipAddr;
        }

        public void setShipAddr(String shipAddr) {
            this.shipAddr = shipAddr;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getShipLat() {
            return shipLat;
        }

        public void setShipLat(String shipLat) {
            this.shipLat = shipLat;
        }

        public String getShipLng() {
            return shipLng;
        }

        public void setShipLng(String shipLng) {
            this.shipLng = shipLng;
        }
    }
}
