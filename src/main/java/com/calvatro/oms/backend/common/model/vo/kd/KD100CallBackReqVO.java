/*
 * Serializable request that pairs a CallbackVO payload (param) with a package code string. It only
 * carries both values, with no checks and no derived state.
 */
package com.calvatro.oms.backend.common.model.vo.kd;

import java.io.Serializable;

public class KD100CallBackReqVO implements Serializable {
    private CallbackVO param;
    private String packageCode;

    public CallbackVO getParam() {
        return param;
    }

    public void setParam(CallbackVO param) {
        this.param = param;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }
}
