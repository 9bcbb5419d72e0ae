package com.calvatro.oms.backend.order.omsenum;

import com.calvatro.oms.backend.order.model.po.GeneralProduct;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** Abnormal states found for a product while an order is checked. */
public enum GeneralProductStates {
    INVALID_SALES_AREA;

    /**
     * Weak keys drop an entry once its product is otherwise unreachable. Lookups match by the
     * product's equals and hashCode.
     */
    private static final Map<GeneralProduct, GeneralProductStates> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Sets (null: clears) the product's state. */
    public static void setState(GeneralProduct product, GeneralProductStates state) {
        if (state == null) {
            STATES.remove(product);
        } else {
            STATES.put(product, state);
        }
    }

    public static boolean isAbnormal(GeneralProduct product, GeneralProductStates state) {
        // With state null, this is also true for a product that has no entry.
        return STATES.get(product) == state;
    }
}
