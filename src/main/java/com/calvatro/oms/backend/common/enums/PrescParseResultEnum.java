/*
 * Outcomes of a prescription parse. Code 0 is success, and 1 to 5 and 9 are the failure cases; no
 * constant uses 6 to 8. getName returns the description text, not the constant's name().
 */
package com.calvatro.oms.backend.common.enums;

public enum PrescParseResultEnum {
    PRESCPARSERESULT_SUCC(0, "成功"),
    PRESCPARSERESULT_FILETYPEERROR(1, "文件类型错误"),
    PRESCPARSERESULT_ORDERNOTFOUND(2, "订单不存在"),
    PRESCPARSERESULT_PRESCISEXIST(3, "处方已存在"),
    PRESCPARSERESULT_UPLOADCFZXERROR(4, "上传处方中心失败"),
    PRESCPARSERESULT_ZTSAVEPRESCERROR(5, "中台保存处方失败"),
    PRESCPARSERESULT_SYSERROR(9, "系统异常");

    private final Integer code;
    private final String name;

    PrescParseResultEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
