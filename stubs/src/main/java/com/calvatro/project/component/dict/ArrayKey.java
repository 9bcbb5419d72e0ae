// Stand-in for the framework's composite dictionary key.
package com.calvatro.project.component.dict;

import java.util.Arrays;
import java.util.stream.Collectors;

public class ArrayKey {

    private final Object[] values;

    public ArrayKey(Object... values) {
        this.values = values;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArrayKey && Arrays.equals(values, ((ArrayKey) o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    /** The values joined by '|'. */
    @Override
    public String toString() {
        return Arrays.stream(values).map(String::valueOf).collect(Collectors.joining("|"));
    }
}
