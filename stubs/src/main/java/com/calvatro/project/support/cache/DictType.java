// Stand-in for the framework's built-in dictionary types.
package com.calvatro.project.support.cache;

import com.calvatro.project.component.dict.IDictType;

public enum DictType implements IDictType {
    /** misc.code of the default pool, keyed by ArrayKey(category, name, language), giving the code. */
    MISC_CODE
}
