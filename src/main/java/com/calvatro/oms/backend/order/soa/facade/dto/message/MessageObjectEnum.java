/*
 * Lists the kinds of message recipient, each constant holding a string code that matches its own
 * name and is fixed at construction; getMessageObjectEnum returns that code.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.message;

public enum MessageObjectEnum {
    /**
     * 会员
     */
    MEMBER ("MEMBER"),
    /**
     * 用户
     */
    CONSUMER ("CONSUMER"),
    /**
     * 供应商
     */
    CORSUPERCONS ("CORSUPERCONS"),
    /**
     * 品牌厂商
     */
    BRANDSMANU ("BRANDSMANU"),
    /**
     * 运营
     */
    MANAGER ("MANAGER"),
    /**
     * 保税仓
     */
    BUSINESS ("BUSINESS");
    private String messageObjectEnum;

    private MessageObjectEnum(String messageObjectEnum) {
        this.messageObjectEnum = messageObjectEnum;
    }

    public String getMessageObjectEnum() {
        return messageObjectEnum;
    }
}
