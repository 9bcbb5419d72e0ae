package com.calvatro.oms.backend.order.util;

import com.calvatro.oms.backend.order.model.po.SoPO;

import org.apache.commons.lang3.StringUtils;

public class ComparatorsUtil {

    /** The most precise receiver area code of the order: district, else city, else province; null when none. */
    public static Integer getAreaCodeByPriority(SoPO so) {
        for (String code : new String[]{so.getGoodReceiverAreaCode(), so.getGoodReceiverCityCode(), so.getGoodReceiverProvinceCode()}) {
            // Null, empty or non-digit codes are skipped. A digit string beyond int range throws
            // from Integer.valueOf.
            if (StringUtils.isNumeric(code)) {
                return Integer.valueOf(code);
            }
        }
        return null;
    }

    /**
     * Null counts as false.
     */
    public static boolean isFalse(Boolean value) {
        return !Boolean.TRUE.equals(value);
    }
}
