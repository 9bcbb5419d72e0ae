package com.calvatro.oms.backend.common.enums.kd;

/** package statuses set from logistics tracking (codes are so_package.package_status; PackageStatusEnum shares 3020/3030/3040) */
public enum MiddlePlatPackageStatus {
    READY_TO_DISPATCH(3010), // 待揽收
    HAS_FETCH_GOODS(3020), // 已揽收
    DISPATCHING(3025), // 运输中
    CLEARANCE(3026), // 清关中
    HAS_SEND_TO(3030), // 派送中
    DIFFICULT(3038), // 疑难件
    HAS_ARRIVED(3040), // 已签收
    /**
     * Codes are unevenly spaced (3025, 3026, 3038), so never step through them by arithmetic; the
     * shared codes must keep the same values as PackageStatusEnum.
     */
    HAS_RETURN(3050); // 已退回

    private final Integer code;

    MiddlePlatPackageStatus(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
