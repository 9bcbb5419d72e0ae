/*
 * Groups several unrelated sets of integer codes with Chinese messages in one enum, told apart
 * only by the prefix of each constant's name.
 */
package com.calvatro.oms.backend.order.omsenum;

public enum OmsEnums {
    ORDER_CANCEL_TYPE_USERCANCEL(1, "用户取消"),
    ORDER_CANCEL_TYPE_MERCHANT_OPER(2, "商家取消"),
    ORDER_CANCEL_TYPE_KFRETURN(3, "客服售后取消"),
    ORDER_CANCEL_TYPE_PTERROR(4, "平台异常取消"),
    ORDER_CANCEL_TYPE_RXOPENERROR(5, "处方开具失败取消"),
    ORDER_CANCEL_TYPE_SHIPNOTENOUGH(6, "发货库存不足取消"),
    ORDER_CANCEL_TYPE_EPIDEMICRETURN(7, "疫情登记取消"),
    REASON_CONFIG_CANCELORDER_SYSTEM(900, "系统取消"),
    REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_YLBZQX(901, "余量不足取消"),
    REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_SJCSWJDQX(902, "商家超时未接单取消"),
    EPRESCRIPTIONSERVICE_SELF(1, "自有处方服务"),
    EPRESCRIPTIONSERVICE_ERP(2, "ERP处方服务"),
    EPRESCRIPTIONSERVICE_YCYL(3, "远程医疗处方服务"),
    DEDUCTTYPE_BYAMOUNT(1, "按金额抵扣"),
    EQUITYTYPE_CLAIMS(1, "理赔"),
    EQUITYTYPE_THIRDPRIVILEGE(2, "三方权益"),
    SO_ORDER_TYPE_103(103, "虚拟订单");

    /**
     * Codes repeat across groups: 1 belongs to USERCANCEL, SELF, BYAMOUNT and CLAIMS. A code
     * therefore only has meaning within its prefix group, and the enum has no lookup from a code
     * back to a constant.
     */
    private final Integer code;
    private final String msg;

    OmsEnums(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
