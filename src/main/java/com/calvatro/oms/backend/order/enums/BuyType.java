package com.calvatro.oms.backend.order.enums;

/** buy type of an order item (OrderDict.ORDER_ITEM_BUY_TYPE_*) */
public enum BuyType {
    Normal(0),
    Gift(3);

    /**
     * Codes are not contiguous (Gift is 3), so never use ordinal() in place of value().
     */
    private final Integer value;

    BuyType(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
