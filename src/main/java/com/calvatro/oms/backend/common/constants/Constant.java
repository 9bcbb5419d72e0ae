/*
 * Holds one shared public constant, the boxed Long 1000L.
 */
package com.calvatro.oms.backend.common.constants;

public class Constant {
    public static final Long LONG_1000 = 1000L;
}
