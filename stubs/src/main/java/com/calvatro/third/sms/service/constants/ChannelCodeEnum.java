// Stand-in for the message centre's channel codes.
package com.calvatro.third.sms.service.constants;

public enum ChannelCodeEnum {
    INNER(1), APP_PUSH(2);

    private final Integer code;

    ChannelCodeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
