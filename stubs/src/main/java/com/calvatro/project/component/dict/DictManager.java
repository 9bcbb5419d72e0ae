// Stand-in for the framework's dictionary registry: finds the IDict bean of a type and caches its entries briefly.
package com.calvatro.project.component.dict;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DictManager {

    private static volatile DictManager instance;

    private final ObjectProvider<IDict<?, ?>> dicts;
    private final Cache<IDictType, Map<?, ?>> cache;

    public DictManager(ObjectProvider<IDict<?, ?>> dicts, @Value("${stub.config.cache-seconds:30}") long cacheSeconds) {
        this.dicts = dicts;
        this.cache = Caffeine.newBuilder().expireAfterWrite(Duration.ofSeconds(cacheSeconds)).build();
        instance = this;
    }

    private Map<?, ?> entries(IDictType type) {
        return cache.get(type, t -> {
            List<IDict<?, ?>> all = dicts.orderedStream().collect(java.util.stream.Collectors.toList());
            for (IDict<?, ?> dict : all) {
                if (t.equals(dict.getDictType())) {
                    return dict.getDictMap();
                }
            }
            throw new IllegalArgumentException("no dictionary of type " + t);
        });
    }

    /** The dictionary's entries with each key as its string form (an ArrayKey's values joined by '|'). */
    public static Map<String, Object> getDictMap(IDictType type) {
        Map<String, Object> map = new LinkedHashMap<>();
        instance.entries(type).forEach((k, v) -> map.put(String.valueOf(k), v));
        return map;
    }

    public static String getString(IDictType type, Object key) {
        Object v = instance.entries(type).get(key);
        return v == null ? null : v.toString();
    }
}
