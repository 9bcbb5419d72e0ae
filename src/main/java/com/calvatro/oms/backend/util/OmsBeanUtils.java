/*
 * Lists a bean's property names, split by whether their current value is null. Both public methods
 * share one filter over Spring's bean wrapper.
 */
package com.calvatro.oms.backend.util;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class OmsBeanUtils {

    /** Names of the readable properties whose value is null. */
    public static List<String> getNullFields(Object bean) {
        return fields(bean, true);
    }

    /** Names of the readable properties whose value is not null. */
    public static List<String> getNonNullFields(Object bean) {
        return fields(bean, false);
    }

    private static List<String> fields(Object bean, boolean nulls) {
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        List<String> names = new ArrayList<>();
        for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
            // Properties without a getter are skipped, and so is "class", which every object
            // exposes through getClass. A name is kept when its null test equals the flag, so
            // nulls=true keeps only the properties whose value is null.
            if (pd.getReadMethod() != null && !"class".equals(pd.getName())
                    && (wrapper.getPropertyValue(pd.getName()) == null) == nulls) {
                names.add(pd.getName());
            }
        }
        return names;
    }
}
