/*
 * Fixed set of status code and message pairs implementing IErrorCode, plus a reverse lookup from a
 * code string to its constant.
 */
package com.calvatro.oms.backend.order.service.dto.cfzx;

public enum BaseErrorCode implements IErrorCode {
    SUCCESS("200", "操作成功"),
    INTERNAL_BUSSINESS_ERROR("201", "业务异常"),
    INTERNAL_SERVER_ERROR("500", "服务器内部错误"),
    INTER_REMOTE_ERROR("600", "服务内部调用错误"),
    SYSTEM_ERROR("900","系统错误");


    private final String code;

    private final String message;

    BaseErrorCode(String code, String message) {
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
     * Scans constants in declaration order and returns the first whose code equals the argument;
     * an unknown code such as "404", or null, falls back to INTERNAL_SERVER_ERROR.
     */
    public static IErrorCode getByCode(String code) {
        for (IErrorCode iErrorCode : BaseErrorCode.values()) {
            if (iErrorCode.code().equals(code)) {
                return iErrorCode;
            }
        }
        return INTERNAL_SERVER_ERROR;
    }
}
