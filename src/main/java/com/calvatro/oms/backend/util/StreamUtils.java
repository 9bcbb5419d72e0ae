package com.calvatro.oms.backend.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class StreamUtils {

    public static <T, R> List<R> collectionToFieldList(Collection<T> collection, Function<T, R> field) {
        // A collection that is null throws; a null returned by field stays in the list.
        return collection.stream().map(field).collect(Collectors.toList());
    }

    /** Element by key; a later element with the same key replaces an earlier one. */
    public static <K, T> Map<K, T> collectionToMap(Collection<T> collection, Function<T, K> key) {
        // Keeps the collection's order, and a null key is allowed.
        Map<K, T> map = new LinkedHashMap<>();
        collection.forEach(t -> map.put(key.apply(t), t));
        return map;
    }

    /** Element by key; the first element of a key is kept. */
    public static <K, T> Map<K, T> collectionToMapWithUnique(Collection<T> collection, Function<T, K> key) {
        // A HashMap, so the collection's order is not kept.
        Map<K, T> map = new HashMap<>();
        collection.forEach(t -> map.putIfAbsent(key.apply(t), t));
        return map;
    }
}
