/*
 * Gift card status codes plus a read-only list of product types treated as virtual cards.
 */
package com.calvatro.oms.backend.order.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GiftCardConstant {
    public static final Integer STATUS_BIND = 1;
    public static final Integer STATUS_USED = 2;
    /** product types of virtual (gift) cards */
    public static final List<Integer> VIRUTAL_CARDS = Collections.unmodifiableList(Arrays.asList(31, 32));
}
