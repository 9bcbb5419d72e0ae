/*
 * Holds the message bodies of the decoupling scenes as static nested classes. The outer class has
 * no fields and serves only as their namespace; OmqTopicSceneEnum names one of these classes for
 * each of its fifteen scenes. Every body is a Serializable bean of private fields with plain
 * getters and setters, and none validates or derives a value. All fifteen carry orderCode and
 * channelMode, and all but AfterSaleOrderSync carry storeId. Dates travel as Strings in whatever
 * form the sender writes. None declares a serialVersionUID, so the JVM computes one from each
 * class's shape, and adding or removing a field changes it.
 */
package com.calvatro.oms.backend.common.model.dto.event.request;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Serialising a nested body never involves an instance of this class, because static nested
 * classes keep no reference to one.
 */
public class OrderEventRequest implements Serializable {

    /**
     * Body of the AFTERSALEORDER_STATUS_SYNC scene and the widest body here, with eighteen fields.
     * It names the after-sale by returnCode and outReturnCode beside the order codes, and carries
     * the new returnStatus with its description plus several reason texts.
     */
    public static class AfterSaleOrderStatusSync implements Serializable {
        private String orderCode;
        private String outReturnCode;
        /**
         * returnStatus is a boxed code. If it holds one of the ReturnStatusEnum codes,
         * ReturnStatusEnum.getStatusStr maps it back to a constant; any other value there yields
         * null. returnStatusDesc is a separate field and is not derived from it.
         */
        private Integer returnStatus;
        /**
         * Reason fields come in pairs of a value and a desc text: orderRefuseReason with
         * orderRefuseReasonDesc, and returnReason with returnReasonDesc. auditReason and
         * customerReturnReason sit alongside them. Each field is set on its own, and nothing here
         * keeps a pair consistent.
         */
        private String auditReason;
        private String orderRefuseReason;
        /**
         * type is an Integer whose values this class does not define; it is null when unset.
         */
        private Integer type;
        private String orderRefuseReasonDesc;
        private String returnCode;
        private String returnStatusDesc;
        private String sysSource;
        private String outOrderCode;
        private String customerReturnReason;
        private String returnReason;
        /**
         * isLockOrder is an Integer flag, not a Boolean. Because its getter is getIsLockOrder,
         * bean tools see the property as isLockOrder, matching the field name.
         */
        private Integer isLockOrder;
        private Long storeId;
        private String channelMode;
        /**
         * Only this body carries pushSource, as a plain String with no check against any enum.
         */
        private String pushSource;
        private String returnReasonDesc;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOutReturnCode() {
            return outReturnCode;
        }

        public void setOutReturnCode(String outReturnCode) {
            this.outReturnCode = outReturnCode;
        }

        public Integer getReturnStatus() {
            return returnStatus;
        }

        public void setReturnStatus(Integer returnStatus) {
            this.returnStatus = returnStatus;
        }

        public String getAuditReason() {
            return auditReason;
        }

        public void setAuditReason(String auditReason) {
            this.auditReason = auditReason;
        }

        public String getOrderRefuseReason() {
            return orderRefuseReason;
        }

        public void setOrderRefuseReason(String orderRefuseReason) {
            this.orderRefuseReason = orderRefuseReason;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getOrderRefuseReasonDesc() {
            return orderRefuseReasonDesc;
        }

        public void setOrderRefuseReasonDesc(String orderRefuseReasonDesc) {
            this.orderRefuseReasonDesc = orderRefuseReasonDesc;
        }

        public String getReturnCode() {
            return returnCode;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        public String getReturnStatusDesc() {
            return returnStatusDesc;
        }

        public void setReturnStatusDesc(String returnStatusDesc) {
            this.returnStatusDesc = returnStatusDesc;
        }

        public String getSysSource() {
            return sysSource;
        }

        public void setSysSource(String sysSource) {
            this.sysSource = sysSource;
        }

        public String getOutOrderCode() {
            return outOrderCode;
        }

        public void setOutOrderCode(String outOrderCode) {
            this.outOrderCode = outOrderCode;
        }

        public String getCustomerReturnReason() {
            return customerReturnReason;
        }

        public void setCustomerReturnReason(String customerReturnReason) {
            this.customerReturnReason = customerReturnReason;
        }

        public String getReturnReason() {
            return returnReason;
        }

        public void setReturnReason(String returnReason) {
            this.returnReason = returnReason;
        }

        public Integer getIsLockOrder() {
            return isLockOrder;
        }

        public void setIsLockOrder(Integer isLockOrder) {
            this.isLockOrder = isLockOrder;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }

        public String getPushSource() {
            return pushSource;
        }

        public void setPushSource(String pushSource) {
            this.pushSource = pushSource;
        }

        public String getReturnReasonDesc() {
            return returnReasonDesc;
        }

        public void setReturnReasonDesc(String returnReasonDesc) {
            this.returnReasonDesc = returnReasonDesc;
        }
    }

    /**
     * Body of the AFTERSALEORDER_SYNC scene and the smallest one: just the order code, the return
     * code and channelMode. It has no storeId and no sysSource, so it names the after-sale but
     * carries none of its details.
     */
    public static class AfterSaleOrderSync implements Serializable {
        private String orderCode;
        private String returnCode;
        private String channelMode;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getReturnCode() {
            return returnCode;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }
    }

    /**
     * Body of the CANCEL_DELIVERYORDER_SYNC scene: cancels an order's delivery, giving the reason
     * as free text and as a numeric id.
     */
    public static class CancelDeliveryOrderSync implements Serializable {
        private String orderCode;
        private String sysSource;
        /**
         * cancelReason and cancelReasonId are set separately, so one can be present without the
         * other; nothing here maps the id to a text.
         */
        private String cancelReason;
        /**
         * mtPeisongId is a String, and only this body carries it.
         */
        private String mtPeisongId;
        private Long storeId;
        private String channelMode;
        private String outOrderCode;
        /**
         * serBizNo and serProdNo appear as a pair in this body and nine others. Both are Strings
         * set independently of orderCode.
         */
        private String serBizNo;
        private String serProdNo;
        private Integer cancelReasonId;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getSysSource() {
            return sysSource;
        }

        public void setSysSource(String sysSource) {
            this.sysSource = sysSource;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        public String getMtPeisongId() {
            return mtPeisongId;
        }

        public void setMtPeisongId(String mtPeisongId) {
            this.mtPeisongId = mtPeisongId;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }

        public String getOutOrderCode() {
            return outOrderCode;
        }

        public void setOutOrderCode(String outOrderCode) {
            this.outOrderCode = outOrderCode;
        }

        public String getSerBizNo() {
            return serBizNo;
        }

        public void setSerBizNo(String serBizNo) {
            this.serBizNo = serBizNo;
        }

        public String getSerProdNo() {
            return serProdNo;
        }

        public void setSerProdNo(String serProdNo) {
            this.serProdNo = serProdNo;
        }

        public Integer getCancelReasonId() {
            return cancelReasonId;
        }

        public void setCancelReasonId(Integer cancelReasonId) {
            this.cancelReasonId = cancelReasonId;
        }
    }

    /**
     * Body of the LOGISTICSTATUS_SYNC scene: one logistics state change for an order. It carries
     * the carrier, the express number, the courier's name and mobile, and the package status as a
     * code plus its text. Unlike most bodies, it has no sysSource, serBizNo or serProdNo.
     */
    public static class LogisticStatusSync implements Serializable {
        private String orderCode;
        /**
         * logisticsTime is a String, so its format is whatever the sender writes. Sorting by it is
         * textual, not chronological, unless every sender uses one sortable pattern such as
         * yyyy-MM-dd HH:mm:ss.
         */
        private String logisticsTime;
        /**
         * packageStatus is a boxed Integer; packageStatusDesc beside it is a separate text and is
         * not derived from the code.
         */
        private Integer packageStatus;
        /**
         * deliveryCompanyId is a String, not a number, so ids with letters or leading zeros pass
         * through unchanged.
         */
        private String deliveryCompanyId;
        private String deliveryCompanyName;
        private String deliveryExpressNbr;
        private String packageStatusDesc;
        private String deliverMobile;
        private String deliverName;
        /**
         * storeId is a boxed Long that is null when unset, as in every body that carries it.
         */
        private Long storeId;
        private String channelMode;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getLogisticsTime() {
            return logisticsTime;
        }

        public void setLogisticsTime(String logisticsTime) {
            this.logisticsTime = logisticsTime;
        }

        public Integer getPackageStatus() {
            return packageStatus;
        }

        public void setPackageStatus(Integer packageStatus) {
            this.packageStatus = packageStatus;
        }

        public String getDeliveryCompanyId() {
            return deliveryCompanyId;
        }

        public void setDeliveryCompanyId(String deliveryCompanyId) {
            this.deliveryCompanyId = deliveryCompanyId;
        }

        public String getDeliveryCompanyName() {
            return deliveryCompanyName;
        }

        public void setDeliveryCompanyName(String deliveryCompanyName) {
            this.deliveryCompanyName = deliveryCompanyName;
        }

        public String getDeliveryExpressNbr() {
            return deliveryExpressNbr;
        }

        public void setDeliveryExpressNbr(String deliveryExpressNbr) {
            this.deliveryExpressNbr = deliveryExpressNbr;
        }

        public String getPackageStatusDesc() {
            return packageStatusDesc;
        }

        public void setPackageStatusDesc(String packageStatusDesc) {
            this.packageStatusDesc = packageStatusDesc;
        }

        public String getDeliverMobile() {
            return deliverMobile;
        }

        public void setDeliverMobile(String deliverMobile) {
            this.deliverMobile = deliverMobile;
        }

        public String getDeliverName() {
            return deliverName;
        }

        public void setDeliverName(String deliverName) {
            this.deliverName = deliverName;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }
    }

    /**
     * Body of the ORDER_CANCEL_SYNC scene: an order's cancellation with its date and up to three
     * reason values, namely a code, a text and defineCancelReason.
     */
    public static class OrderCancelSync implements Serializable {
        private String orderCode;
        /**
         * orderCancelDate is a String, like every date in these bodies; nothing here parses or
         * checks its format.
         */
        private String orderCancelDate;
        private String outOrderCode;
        private String orderCsCancelReason;
        /**
         * orderCsCancelReasonCode is a String code, while CancelDeliveryOrderSync uses an Integer
         * cancelReasonId, so the two reason values do not share a type.
         */
        private String orderCsCancelReasonCode;
        private String serBizNo;
        private String serProdNo;
        private String sysSource;
        private String defineCancelReason;
        private Long storeId;
        private String channelMode;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOrderCancelDate() {
            return orderCancelDate;
        }

        public void setOrderCancelDate(String orderCancelDate) {
            this.orderCancelDate = orderCancelDate;
        }

        public String getOutOrderCode() {
            return outOrderCode;
        }

        public void setOutOrderCode(String outOrderCode) {
            this.outOrderCode = outOrderCode;
        }

        public String getOrderCsCancelReason() {
            return orderCsCancelReason;
        }

        public void setOrderCsCancelReason(String orderCsCancelReason) {
            this.orderCsCancelReason = orderCsCancelReason;
        }

        public String getOrderCsCancelReasonCode() {
            return orderCsCancelReasonCode;
        }

        public void setOrderCsCancelReasonCode(String orderCsCancelReasonCode) {
            this.orderCsCancelReasonCode = orderCsCancelReasonCode;
        }

        public String getSerBizNo() {
            return serBizNo;
        }

        public void setSerBizNo(String serBizNo) {
            this.serBizNo = serBizNo;
        }

        public String getSerProdNo() {
            return serProdNo;
        }

        public void setSerProdNo(String serProdNo) {
            this.serProdNo = serProdNo;
        }

        public String getSysSource() {
            return sysSource;
        }

        public void setSysSource(String sysSource) {
            this.sysSource = sysSource;
        }

        public String getDefineCancelReason() {
            return defineCancelReason;
        }

        public void setDefineCancelReason(String defineCancelReason) {
            this.defineCancelReason = defineCancelReason;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }
    }

    /**
     * Body of the ORDER_DELIVERY_SYNC scene and the only one with two levels of nested lists. The
     * delivery header holds a list of package beans, and each package bean holds a list of detail
     * lines.
     */
    public static class OrderDeliverySync implements Serializable {
        private String orderCode;
        private String outOrderCode;
        /**
         * This deliveryMode belongs to the order, and OrderPackageBean has its own deliveryMode.
         * They are separate fields, and nothing here copies one into the other.
         */
        private Integer deliveryMode;
        /**
         * selfPickCode is a plain String and is null when no code is set.
         */
        private String selfPickCode;
        /**
         * sysSource is a plain String carried by this body and eleven others.
         */
        private String sysSource;
        private Long storeId;
        private String channelMode;
        private String serBizNo;
        private String serProdNo;
        /**
         * isDeliveryCompleted is a Boolean wrapper, so it can be null as well as true or false.
         * Testing it with if (getIsDeliveryCompleted()) throws NullPointerException when it was
         * never set.
         */
        private Boolean isDeliveryCompleted;
        /**
         * The setter stores the given list reference as is, so later changes to the caller's list
         * show through here. The list is null until set.
         */
        private List<OrderPackageBean> orderPackageList;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOutOrderCode() {
            return outOrderCode;
        }

        public void setOutOrderCode(String outOrderCode) {
            this.outOrderCode = outOrderCode;
        }

        public Integer getDeliveryMode() {
            return deliveryMode;
        }

        public void setDeliveryMode(Integer deliveryMode) {
            this.deliveryMode = deliveryMode;
        }

        public String getSelfPickCode() {
            return selfPickCode;
        }

        public void setSelfPickCode(String selfPickCode) {
            this.selfPickCode = selfPickCode;
        }

        public String getSysSource() {
            return sysSource;
        }

        public void setSysSource(String sysSource) {
            this.sysSource = sysSource;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }

        public String getSerBizNo() {
            return serBizNo;
        }

        public void setSerBizNo(String serBizNo) {
            this.serBizNo = serBizNo;
        }

        public String getSerProdNo() {
            return serProdNo;
        }

        public void setSerProdNo(String serProdNo) {
            this.serProdNo = serProdNo;
        }

        public Boolean getIsDeliveryCompleted() {
            return isDeliveryCompleted;
        }

        public void setIsDeliveryCompleted(Boolean isDeliveryCompleted) {
            this.isDeliveryCompleted = isDeliveryCompleted;
        }

        public List<OrderPackageBean> getOrderPackageList() {
            return orderPackageList;
        }

        public void setOrderPackageList(List<OrderPackageBean> orderPackageList) {
            this.orderPackageList = orderPackageList;
        }

        /**
         * One element of orderPackageList. It holds the carrier, the express number, the receiver
         * mobile, the logistics time, and the rider's name and phone, plus its own list of detail
         * lines.
         */
        public static class OrderPackageBean implements Serializable {
            private String customerCode;
            private String deliveryCompanyId;
            private String deliveryCompanyName;
            /**
             * Each package element carries its own deliveryExpressNbr, so a delivery with several
             * elements can carry several express numbers.
             */
            private String deliveryExpressNbr;
            private String goodReceiverMobile;
            /**
             * orderLogisticsTime is a String, unchecked like logisticsTime in LogisticStatusSync.
             */
            private String orderLogisticsTime;
            private String riderName;
            private String riderPhone;
            private Integer deliveryMode;
            /**
             * Like orderPackageList, this list is stored by reference. The setter accepts null and
             * empty lists alike.
             */
            private List<OrderPackageDetailBean> orderPackageDetailList;

            public String getCustomerCode() {
                return customerCode;
            }

            public void setCustomerCode(String customerCode) {
                this.customerCode = customerCode;
            }

            public String getDeliveryCompanyId() {
                return deliveryCompanyId;
            }

            public void setDeliveryCompanyId(String deliveryCompanyId) {
                this.deliveryCompanyId = deliveryCompanyId;
            }

            public String getDeliveryCompanyName() {
                return deliveryCompanyName;
            }

            public void setDeliveryCompanyName(String deliveryCompanyName) {
                this.deliveryCompanyName = deliveryCompanyName;
            }

            public String getDeliveryExpressNbr() {
                return deliveryExpressNbr;
            }

            public void setDeliveryExpressNbr(String deliveryExpressNbr) {
                this.deliveryExpressNbr = deliveryExpressNbr;
            }

            public String getGoodReceiverMobile() {
                return goodReceiverMobile;
            }

            public void setGoodReceiverMobile(String goodReceiverMobile) {
                this.goodReceiverMobile = goodReceiverMobile;
            }

            public String getOrderLogisticsTime() {
                return orderLogisticsTime;
            }

            public void setOrderLogisticsTime(String orderLogisticsTime) {
                this.orderLogisticsTime = orderLogisticsTime;
            }

            public String getRiderName() {
                return riderName;
            }

            public void setRiderName(String riderName) {
                this.riderName = riderName;
            }

            public String getRiderPhone() {
                return riderPhone;
            }

            public void setRiderPhone(String riderPhone) {
                this.riderPhone = riderPhone;
            }

            public Integer getDeliveryMode() {
                return deliveryMode;
            }

            public void setDeliveryMode(Integer deliveryMode) {
                this.deliveryMode = deliveryMode;
            }

            public List<OrderPackageDetailBean> getOrderPackageDetailList() {
                return orderPackageDetailList;
            }

            public void setOrderPackageDetailList(List<OrderPackageDetailBean> orderPackageDetailList) {
                this.orderPackageDetailList = orderPackageDetailList;
            }

            /**
             * One line of a package. It holds three product ids (mpId, storeMpId and
             * combineStoreMpId), the outside SKU and SPU codes, a name and an out quantity.
             */
            public static class OrderPackageDetailBean implements Serializable {
                private String code;
                /**
                 * mpId and the other ids are boxed Longs. == between two of them compares
                 * references and is reliable only for small cached values: two Longs of 1000 can
                 * differ under == and still be equal under equals.
                 */
                private Long mpId;
                private String outSkuCode;
                private String outSpuCode;
                private String productCname;
                /**
                 * productItemOutNum is a BigDecimal, so fractional quantities are possible.
                 * Compare it with compareTo, because equals also compares scale and reports 2.0
                 * and 2.00 as different.
                 */
                private BigDecimal productItemOutNum;
                private Long storeMpId;
                /**
                 * combineStoreMpId is a boxed Long, null when unset, separate from storeMpId;
                 * nothing in this class relates the two.
                 */
                private Long combineStoreMpId;

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public Long getMpId() {
                    return mpId;
                }

                public void setMpId(Long mpId) {
                    this.mpId = mpId;
                }

                public String getOutSkuCode() {
                    return outSkuCode;
                }

                public void setOutSkuCode(String outSkuCode) {
                    this.outSkuCode = outSkuCode;
                }

                public String getOutSpuCode() {
                    return outSpuCode;
                }

                public void setOutSpuCode(String outSpuCode) {
                    this.outSpuCode = outSpuCode;
                }

                public String getProductCname() {
                    return productCname;
                }

                public void setProductCname(String productCname) {
                    this.productCname = productCname;
                }

                public BigDecimal getProductItemOutNum() {
                    return productItemOutNum;
                }

                public void setProductItemOutNum(BigDecimal productItemOutNum) {
                    this.productItemOutNum = productItemOutNum;
                }

                public Long getStoreMpId() {
                    return storeMpId;
                }

                public void setStoreMpId(Long storeMpId) {
                    this.storeMpId = storeMpId;
                }

                public Long getCombineStoreMpId() {
                    return combineStoreMpId;
                }

                public void setCombineStoreMpId(Long combineStoreMpId) {
                    this.combineStoreMpId = combineStoreMpId;
                }
            }
        }
    }

    /**
     * Body of the ORDER_INVOICE_SYNC scene: the order codes plus a list of invoice details, each
     * with a code, a status, a file URL and an upload type.
     */
    public static class OrderInvoiceSync implements Serializable {
        /**
         * The list is stored and returned by reference and is null until set; one body can carry
         * several invoices.
         */
        private List<OrderInvoiceDetail> orderInvoiceDetailList;
        private String orderCode;
        private String sysSource;
        private String outOrderCode;
        private Long storeId;
        private String channelMode;

        public List<OrderInvoiceDetail> getOrderInvoiceDetailList() {
            return orderInvoiceDetailList;
        }

        public void setOrderInvoiceDetailList(List<OrderInvoiceDetail> orderInvoiceDetailList) {
            this.orderInvoiceDetailList = orderInvoiceDetailList;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getSysSource() {
            return sysSource;
        }

        public void setSysSource(String sysSource) {
            this.sysSource = sysSource;
        }

        public String getOutOrderCode() {
            return outOrderCode;
        }

        public void setOutOrderCode(String outOrderCode) {
            this.outOrderCode = outOrderCode;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }

        /**
         * One invoice of the order. invoiceCode and pdfImgUrl are Strings; invoiceStatus and
         * uploadType are boxed Integer codes that are null when unset.
         */
        public static class OrderInvoiceDetail implements Serializable {
            private String invoiceCode;
            private Integer invoiceStatus;
            private String pdfImgUrl;
            /**
             * OmsCommonEnums holds one code, 2, under the name INVOICE_UPLOADTYPE_SHIPEDHC, but
             * nothing here checks uploadType against it.
             */
            private Integer uploadType;

            public String getInvoiceCode() {
                return invoiceCode;
            }

            public void setInvoiceCode(String invoiceCode) {
                this.invoiceCode = invoiceCode;
            }

            public Integer getInvoiceStatus() {
                return invoiceStatus;
            }

            public void setInvoiceStatus(Integer invoiceStatus) {
                this.invoiceStatus = invoiceStatus;
            }

            public String getPdfImgUrl() {
                return pdfImgUrl;
            }

            public void setPdfImgUrl(String pdfImgUrl) {
                this.pdfImgUrl = pdfImgUrl;
            }

            public Integer getUploadType() {
                return uploadType;
            }

            public void setUploadType(Integer uploadType) {
                this.uploadType = uploadType;
            }
        }
    }

    /**
     * Body of the ORDER_PAYSTATUS_SYNC scene: a payment event with its amount, payment number,
     * channel as code and text, confirmation date and payment status.
     */
    public static class OrderPayStatusSync implements Serializable {
        /**
         * payAmount is a BigDecimal. Compare amounts with compareTo, since equals treats 10.0 and
         * 10.00 as different.
         */
        private BigDecimal payAmount;
        private String paymentNo;
        private Long storeId;
        private String channelMode;
        /**
         * paymentChannel is a code and paymentChannelDesc its text. Both are set separately, and
         * nothing here keeps them in step.
         */
        private Integer paymentChannel;
        private String paymentChannelDesc;
        /**
         * orderPaymentConfirmDate is a String; nothing here parses or checks its format.
         */
        private String orderPaymentConfirmDate;
        private String orderCode;
        private String outOrderCode;
        private String sysSource;
        private String serProdNo;
        private String serBizNo;
        /**
         * orderPaymentStatus is a boxed Integer and is null when not set.
         */
        private Integer orderPaymentStatus;

        public BigDecimal getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(BigDecimal payAmount) {
            this.payAmount = payAmount;
        }

        public String getPaymentNo() {
            return paymentNo;
        }

        public void setPaymentNo(String paymentNo) {
            this.paymentNo = paymentNo;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }

        public Integer getPaymentChannel() {
            return paymentChannel;
        }

        public void setPaymentChannel(Integer paymentChannel) {
            this.paymentChannel = paymentChannel;
        }

        public String getPaymentChannelDesc() {
            return paymentChannelDesc;
        }

        public void setPaymentChannelDesc(String paymentChannelDesc) {
            this.paymentChannelDesc = paymentChannelDesc;
        }

        public String getOrderPaymentConfirmDate() {
            return orderPaymentConfirmDate;
        }

        public void setOrderPaymentConfirmDate(String orderPaymentConfirmDate) {
            this.orderPaymentConfirmDate = orderPaymentConfirmDate;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOutOrderCode() {
            return outOrderCode;
        }

        public void setOutOrderCode(String outOrderCode) {
            this.outOrderCode = outOrderCode;
        }

        public String getSysSource() {
            return sysSource;
        }

        public void setSysSource(String sysSource) {
            this.sysSource = sysSource;
        }

        public String getSerProdNo() {
            return serProdNo;
        }

        public void setSerProdNo(String serProdNo) {
            this.serProdNo = serProdNo;
        }

        public String getSerBizNo() {
            return serBizNo;
        }

        public void setSerBizNo(String serBizNo) {
            this.serBizNo = serBizNo;
        }

        public Integer getOrderPaymentStatus() {
            return orderPaymentStatus;
        }

        public void setOrderPaymentStatus(Integer orderPaymentStatus) {
            this.orderPaymentStatus = orderPaymentStatus;
        }
    }

    /**
     * Body of the ORDER_PICKINGSTATUS_SYNC scene. It carries only identifying fields (order codes,
     * sysSource, serBizNo, serProdNo, storeId, channelMode) and no status value, so the event's
     * meaning comes from its scene alone.
     */
    public static class OrderPickingStatusSync implements Serializable {
        private String orderCode;
        private String outOrderCode;
        private String sysSource;
        private String serProdNo;
        private String serBizNo;
        private Long storeId;
        private String channelMode;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOutOrderCode() {
            return outOrderCode;
        }

        public void setOutOrderCode(String outOrderCode) {
            this.outOrderCode = outOrderCode;
        }

        public String getSysSource() {
            return sysSource;
        }

        public void setSysSource(String sysSource) {
            this.sysSource = sysSource;
        }

        public String getSerProdNo() {
            return serProdNo;
        }

        public void setSerProdNo(String serProdNo) {
            this.serProdNo = serProdNo;
        }

        public String getSerBizNo() {
            return serBizNo;
        }

        public void setSerBizNo(String serBizNo) {
            this.serBizNo = serBizNo;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }
    }

    /**
     * Body of the RX_ORDER_AUDITSTATUS_SYN scene: two parallel audit results, one by customer
     * service and one by a pharmacist. Each has a check code, a time, a reason and a title. It has
     * no sysSource, serBizNo or serProdNo.
     */
    public static class OrderRxAuditStatusSync implements Serializable {
        private String orderCode;
        /**
         * customerServiceCheck and pharmacistCheck are boxed Integers set independently. Either
         * can be null while the other is set, so check each on its own.
         */
        private Integer customerServiceCheck;
        /**
         * The check times are Strings, unparsed and unchecked like the other dates.
         */
        private String customerServiceCheckTime;
        private String customerServiceReason;
        /**
         * The title fields sit beside the reason texts; each of the eight audit fields is set on
         * its own.
         */
        private String customerServiceCheckTitle;
        private Integer pharmacistCheck;
        private String pharmacistCheckTime;
        private String pharmacistReason;
        private String pharmacistCheckTitle;
        private Long storeId;
        private String channelMode;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public Integer getCustomerServiceCheck() {
            return customerServiceCheck;
        }

        public void setCustomerServiceCheck(Integer customerServiceCheck) {
            this.customerServiceCheck = customerServiceCheck;
        }

        public String getCustomerServiceCheckTime() {
            return customerServiceCheckTime;
        }

        public void setCustomerServiceCheckTime(String customerServiceCheckTime) {
            this.customerServiceCheckTime = customerServiceCheckTime;
        }

        public String getCustomerServiceReason() {
            return customerServiceReason;
        }

        public void setCustomerServiceReason(String customerServiceReason) {
            this.customerServiceReason = customerServiceReason;
        }

        public String getCustomerServiceCheckTitle() {
            return customerServiceCheckTitle;
        }

        public void setCustomerServiceCheckTitle(String customerServiceCheckTitle) {
            this.customerServiceCheckTitle = customerServiceCheckTitle;
        }

        public Integer getPharmacistCheck() {
            return pharmacistCheck;
        }

        public void setPharmacistCheck(Integer pharmacistCheck) {
            this.pharmacistCheck = pharmacistCheck;
        }

        public String getPharmacistCheckTime() {
            return pharmacistCheckTime;
        }

        public void setPharmacistCheckTime(String pharmacistCheckTime) {
            this.pharmacistCheckTime = pharmacistCheckTime;
        }

        public String getPharmacistReason() {
            return pharmacistReason;
        }

        public void setPharmacistReason(String pharmacistReason) {
            this.pharmacistReason = pharmacistReason;
        }

        public String getPharmacistCheckTitle() {
            return pharmacistCheckTitle;
        }

        public void setPharmacistCheckTitle(String pharmacistCheckTitle) {
            this.pharmacistCheckTitle = pharmacistCheckTitle;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }
    }

    /**
     * Body of the ORDER_SYNC scene. It has the same identifying fields as OrderPickingStatusSync,
     * declared in a different order, and no payload of its own.
     */
    public static class OrderSync implements Serializable {
        private String orderCode;
        private String outOrderCode;
        private String sysSource;
        private String serBizNo;
        private String serProdNo;
        private Long storeId;
        private String channelMode;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOutOrderCode() {
            return outOrderCode;
        }

        public void setOutOrderCode(String outOrderCode) {
            this.outOrderCode = outOrderCode;
        }

        public String getSysSource() {
            return sysSource;
        }

        public void setSysSource(String sysSource) {
            this.sysSource = sysSource;
        }

        public String getSerBizNo() {
            return serBizNo;
        }

        public void setSerBizNo(String serBizNo) {
            this.serBizNo = serBizNo;
        }

        public String getSerProdNo() {
            return serProdNo;
        }

        public void setSerProdNo(String serProdNo) {
            this.serProdNo = serProdNo;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }
    }

    /**
     * Body of the REFUND_COMPLETESTATUS_SYNC scene: a completed refund with its refundment code
     * and time, the return it belongs to, the amount and a voucher string.
     */
    public static class RefundCompleteStatusSync implements Serializable {
        private String serProdNo;
        private String serBizNo;
        /**
         * refundmentCode and returnCode are Strings set separately; nothing here checks that they
         * belong together.
         */
        private String refundmentCode;
        private String refundmentTime;
        private String sysSource;
        private String returnCode;
        /**
         * amount is a BigDecimal. Compare it with compareTo, not equals, which counts scale: 5.0
         * and 5.00 differ under equals.
         */
        private BigDecimal amount;
        /**
         * voucher is a plain String; this class neither encodes nor checks it.
         */
        private String voucher;
        private String orderCode;
        private String outOrderCode;
        private Long storeId;
        private String channelMode;

        public String getSerProdNo() {
            return serProdNo;
        }

        public void setSerProdNo(String serProdNo) {
            this.serProdNo = serProdNo;
        }

        public String getSerBizNo() {
            return serBizNo;
        }

        public void setSerBizNo(String serBizNo) {
            this.serBizNo = serBizNo;
        }

        public String getRefundmentCode() {
            return refundmentCode;
        }

        public void setRefundmentCode(String refundmentCode) {
            this.refundmentCode = refundmentCode;
        }

        public String getRefundmentTime() {
            return refundmentTime;
        }

        public void setRefundmentTime(String refundmentTime) {
            this.refundmentTime = refundmentTime;
        }

        public String getSysSource() {
            return sysSource;
        }

        public void setSysSource(String sysSource) {
            this.sysSource = sysSource;
        }

        public String getReturnCode() {
            return returnCode;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public String getVoucher() {
            return voucher;
        }

        public void setVoucher(String voucher) {
            this.voucher = voucher;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOutOrderCode() {
            return outOrderCode;
        }

        public void setOutOrderCode(String outOrderCode) {
            this.outOrderCode = outOrderCode;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }
    }

    /**
     * Body of the CONFIRM_ORDER_SYNC scene: the identifying fields plus isAgreed, the answer of
     * the confirmation.
     */
    public static class ConfirmOrderSync implements Serializable {
        private String serProdNo;
        private String orderCode;
        private String outOrderCode;
        private String serBizNo;
        private String sysSource;
        /**
         * isAgreed is a Boolean wrapper with a getIsAgreed getter, so bean tools name the property
         * isAgreed. It has three states: true, false, and null when never set. Unboxing null
         * throws NullPointerException.
         */
        private Boolean isAgreed;
        private Long storeId;
        private String channelMode;

        public String getSerProdNo() {
            return serProdNo;
        }

        public void setSerProdNo(String serProdNo) {
            this.serProdNo = serProdNo;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOutOrderCode() {
            return outOrderCode;
        }

        public void setOutOrderCode(String outOrderCode) {
            this.outOrderCode = outOrderCode;
        }

        public String getSerBizNo() {
            return serBizNo;
        }

        public void setSerBizNo(String serBizNo) {
            this.serBizNo = serBizNo;
        }

        public String getSysSource() {
            return sysSource;
        }

        public void setSysSource(String sysSource) {
            this.sysSource = sysSource;
        }

        public Boolean getIsAgreed() {
            return isAgreed;
        }

        public void setIsAgreed(Boolean isAgreed) {
            this.isAgreed = isAgreed;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }
    }

    /**
     * Body of the ORDER_COMPLETESTATUS_SYNC scene: the identifying fields plus orderCompleteDate,
     * a String in whatever form the sender sets.
     */
    public static class OrderCompleteStatusSync implements Serializable {
        private String serProdNo;
        private String orderCode;
        private String outOrderCode;
        private String serBizNo;
        private String sysSource;
        private String orderCompleteDate;
        private Long storeId;
        private String channelMode;

        public String getSerProdNo() {
            return serProdNo;
        }

        public void setSerProdNo(String serProdNo) {
            this.serProdNo = serProdNo;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOutOrderCode() {
            return outOrderCode;
        }

        public void setOutOrderCode(String outOrderCode) {
            this.outOrderCode = outOrderCode;
        }

        public String getSerBizNo() {
            return serBizNo;
        }

        public void setSerBizNo(String serBizNo) {
            this.serBizNo = serBizNo;
        }

        public String getSysSource() {
            return sysSource;
        }

        public void setSysSource(String sysSource) {
            this.sysSource = sysSource;
        }

        public String getOrderCompleteDate() {
            return orderCompleteDate;
        }

        public void setOrderCompleteDate(String orderCompleteDate) {
            this.orderCompleteDate = orderCompleteDate;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }
    }

    /**
     * Body of the ORDER_STATUS_SYNC scene: the identifying fields plus orderStatus, a boxed
     * Integer code that is null when unset. Nothing here checks it against a list of states.
     */
    public static class OrderStatusSync implements Serializable {
        private String serProdNo;
        private String orderCode;
        private String outOrderCode;
        private String serBizNo;
        private String sysSource;
        private Integer orderStatus;
        private Long storeId;
        private String channelMode;

        public String getSerProdNo() {
            return serProdNo;
        }

        public void setSerProdNo(String serProdNo) {
            this.serProdNo = serProdNo;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOutOrderCode() {
            return outOrderCode;
        }

        public void setOutOrderCode(String outOrderCode) {
            this.outOrderCode = outOrderCode;
        }

        public String getSerBizNo() {
            return serBizNo;
        }

        public void setSerBizNo(String serBizNo) {
            this.serBizNo = serBizNo;
        }

        public String getSysSource() {
            return sysSource;
        }

        public void setSysSource(String sysSource) {
            this.sysSource = sysSource;
        }

        public Integer getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(Integer orderStatus) {
            this.orderStatus = orderStatus;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }
    }
}
