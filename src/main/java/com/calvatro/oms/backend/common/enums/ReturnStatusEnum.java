/*
 * Ties each return status code to a constant and a display text. The static lookup walks values()
 * to turn a stored code back into its constant.
 */
package com.calvatro.oms.backend.common.enums;

/** return statuses (ReturnConstant.RETURN_STATUS_*) and their names */
public enum ReturnStatusEnum {
    FRONT_RETURN_STATUS_4000(4000, "待审核"),
    FRONT_RETURN_STATUS_4001(4001, "待审核(申诉)"),
    FRONT_RETURN_STATUS_4010(4010, "审核通过"),
    FRONT_RETURN_STATUS_4020(4020, "审核不通过"),
    FRONT_RETURN_STATUS_4030(4030, "待验货"),
    FRONT_RETURN_STATUS_4040(4040, "验货通过"),
    FRONT_RETURN_STATUS_4041(4041, "验货不通过"),
    FRONT_RETURN_STATUS_4099(4099, "已完成"),
    FRONT_RETURN_STATUS_9000(9000, "已关闭");

    private final Integer status;
    private final String statusStr;

    ReturnStatusEnum(Integer status, String statusStr) {
        this.status = status;
        this.statusStr = statusStr;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    /**
     * Static overload of the getter name that returns the constant, not text. It scans values() in
     * declaration order and returns the first constant whose status equals the argument; for
     * example, 4041 gives FRONT_RETURN_STATUS_4041. An unknown code such as 4050 gives null, and
     * so does null. Check the result before calling getStatusStr() on it.
     */
    public static ReturnStatusEnum getStatusStr(Integer status) {
        for (ReturnStatusEnum e : values()) {
            if (e.status.equals(status)) {
                return e;
            }
        }
        return null;
    }
}
