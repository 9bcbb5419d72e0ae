/*
 * Two bare constants, ADD and SUB, with no fields or methods.
 */
package com.calvatro.oms.backend.order.enums;

public enum SoItemPointExchangeEnum {
    ADD,
    SUB;
}
