/*
 * Reads one named bean property from each element of a collection into a new list, using Spring's
 * BeanWrapperImpl.
 */
package com.calvatro.oms.backend.order.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.BeanWrapperImpl;

public class Collections3 {

    /** The values of one property of every element. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> extractToList(Collection<?> collection, String propertyName) {
        List<T> list = new ArrayList<>(collection.size());
        for (Object o : collection) {
            // Element order is kept; an unreadable property name makes BeanWrapperImpl throw.
            list.add((T) new BeanWrapperImpl(o).getPropertyValue(propertyName));
        }
        return list;
    }
}
