/*
 * A single-argument action that, unlike Consumer, may throw checked exceptions.
 */
package com.calvatro.oms.backend.util.function;

@FunctionalInterface
public interface CheckedConsumer<T> {
    void accept(T t) throws Exception;
}
