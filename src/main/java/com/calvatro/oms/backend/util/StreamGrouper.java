/*
 * Works as a key function, for example for Collectors.groupingBy, and tries the predicates in the
 * order they were given.
 */
package com.calvatro.oms.backend.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/** Classifies an element by the first matching predicate (pairs of predicate and key), else the default key. */
public class StreamGrouper<T, K> implements Function<T, K> {

    private final K defaultKey;
    /**
     * predicates and keys are parallel lists: the predicate at index i pairs with the key at index
     * i.
     */
    private final List<Predicate<T>> predicates = new ArrayList<>();
    private final List<K> keys = new ArrayList<>();

    private StreamGrouper(K defaultKey) {
        this.defaultKey = defaultKey;
    }

    @SuppressWarnings("unchecked")
    public static <T, K> StreamGrouper<T, K> of(K defaultKey, Object... predicateKeyPairs) {
        StreamGrouper<T, K> grouper = new StreamGrouper<>(defaultKey);
        // Arguments are read two at a time, and an odd trailing argument is dropped. For example,
        // of("x", p1, "a", p2, "b", extra) ignores extra. The key cast is unchecked.
        for (int i = 0; i + 1 < predicateKeyPairs.length; i += 2) {
            grouper.predicates.add((Predicate<T>) predicateKeyPairs[i]);
            grouper.keys.add((K) predicateKeyPairs[i + 1]);
        }
        return grouper;
    }

    @Override
    public K apply(T t) {
        // The first match wins, so an element matching both p1 and p2 gets "a".
        for (int i = 0; i < predicates.size(); i++) {
            if (predicates.get(i).test(t)) {
                return keys.get(i);
            }
        }
        return defaultKey;
    }
}
