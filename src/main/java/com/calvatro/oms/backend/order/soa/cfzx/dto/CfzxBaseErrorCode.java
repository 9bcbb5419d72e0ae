/*
 * Enumerates the prescription-center status codes with their messages and maps a code string back
 * to its constant.
 */
package com.calvatro.oms.backend.order.soa.cfzx.dto;

public enum CfzxBaseErrorCode implements CfzxIErrorCode {

    SUCCESS("200", "操作成功"),

    INTERNAL_BUSSINESS_ERROR("201", "业务异常"),

    INTERNAL_SERVER_ERROR("500", "服务器内部错误"),

    INTER_REMOTE_ERROR("600", "服务内部调用错误"),

    SYSTEM_ERROR("900", "系统错误");

    private final String code;
    private final String message;

    CfzxBaseErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String code() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Scans the constants in declaration order and falls back to INTERNAL_SERVER_ERROR when
     * nothing matches, null included. For example, getByCode("600") gives INTER_REMOTE_ERROR,
     * while getByCode("404") gives the "500" constant.
     */
    public static CfzxIErrorCode getByCode(String code) {
        for (CfzxIErrorCode constant : CfzxBaseErrorCode.values())
        {
            if (constant.code().equals(code)) {
                return constant;
            }
        }
        return INTERNAL_SERVER_ERROR;
    }


}
