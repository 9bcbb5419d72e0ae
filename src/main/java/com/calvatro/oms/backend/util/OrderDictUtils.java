package com.calvatro.oms.backend.util;

import com.calvatro.project.support.cache.DictUtils;

/** Names of codes from the dictionary (misc.code) by category. */
public class OrderDictUtils {

    /**
     * Dictionary category of order types.
     */
    public static final String SO_TYPE = "SO_TYPE";

    public static String getCodeName(String category, Object code) {
        return DictUtils.getName(category, code);
    }

    /** The code whose (Chinese) name is the given one. */
    public static String getCodeNameCn(String category, String name) {
        return DictUtils.getCode(category, name);
    }

    /** The order type code of an order type name. */
    public static String getSoTypeCode(String name) {
        return DictUtils.getCode(SO_TYPE, name);
    }

    /**
     * Reverse of getSoTypeCode.
     */
    public static String getSoTypeName(String code) {
        return DictUtils.getName(SO_TYPE, code);
    }
}
