/*
 * Dictionary type keys, exposed to the dictionary component through IDictType.
 */
package com.calvatro.oms.backend.order.enums;

import com.calvatro.project.component.dict.IDictType;

public enum OrderDictEnum implements IDictType {
    DELIVERY_CONFIG,
    VARIABLE;
}
