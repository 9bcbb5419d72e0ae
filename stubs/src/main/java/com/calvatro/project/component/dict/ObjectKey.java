// Stand-in for the framework's single-value dictionary key.
package com.calvatro.project.component.dict;

import java.util.Objects;

public class ObjectKey {

    private final Object value;

    public ObjectKey(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectKey && Objects.equals(value, ((ObjectKey) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
