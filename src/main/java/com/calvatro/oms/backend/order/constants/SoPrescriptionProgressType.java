/*
 * Lists four prescription progress steps, each with a string code, a display message and an
 * integer sort. getByCode turns a stored code back into its step.
 */
package com.calvatro.oms.backend.order.constants;

/** Steps of a prescription's progress; sort orders them for display. */
public enum SoPrescriptionProgressType {
    CODE_0("0", "处方申请已提交", 0),
    CODE_1("1", "医生开方中", 1),
    CODE_2("2", "处方已开具", 2),
    CODE_3("3", "药师审方完成", 3);

    public final String code;
    public final String message;
    /**
     * Sort equals the numeric value of code for every step, so sorting by either gives the same
     * order.
     */
    private final Integer sort;

    SoPrescriptionProgressType(String code, String message, Integer sort) {
        this.code = code;
        this.message = message;
        this.sort = sort;
    }

    public Integer getSort() {
        return sort;
    }

    /**
     * Matching is exact string equality, so "2" gives CODE_2, while an unknown or null code gives
     * null.
     */
    public static SoPrescriptionProgressType getByCode(String code) {
        for (SoPrescriptionProgressType t : values()) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }
}
