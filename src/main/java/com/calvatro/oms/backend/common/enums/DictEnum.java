/*
 * A single constant, DISTRIBUTION_MODE_ITEM, exposed through the IDictType interface.
 */
package com.calvatro.oms.backend.common.enums;

import com.calvatro.project.component.dict.IDictType;

public enum DictEnum implements IDictType {
    DISTRIBUTION_MODE_ITEM;
}
