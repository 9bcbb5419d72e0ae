// Stand-in for the framework's standard result codes.
package com.calvatro.project.message;

public enum CodeEnum implements ICodeMessage {
    OK("0", "common.ok"),
    ERROR("-1", "common.error"),
    NODATA("1", "common.nodata"),
    SERVICE_ERROR("99", "common.serviceError");

    private final String code;
    private final String message;

    CodeEnum(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Object[] getParams() {
        return new Object[0];
    }
}
