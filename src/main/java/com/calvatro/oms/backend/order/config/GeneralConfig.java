/*
 * Holds two mutable static flags, both true unless code changes them.
 */
package com.calvatro.oms.backend.order.config;

import java.io.Serializable;

/**
 * 通用配置参数
 */
public class GeneralConfig implements Serializable {
    public static boolean validateSaleArea = true;
    public static boolean useStrict = true;

}
