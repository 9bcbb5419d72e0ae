// Stand-in for the framework's entity-to-table mapping: table and columns from the class and field names.
package com.calvatro.db.mybatis;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.calvatro.db.annotation.Transient;

public final class EntityMeta {
    private static final Map<Class<?>, EntityMeta> CACHE = new ConcurrentHashMap<>();

    private final Class<?> type;
    private final String table;
    /** property -> declaring class, in declaration order (super classes first) */
    private final Map<String, Class<?>> properties;

    private EntityMeta(Class<?> type) {
        this.type = type;
        String name = type.getSimpleName();
        if (name.endsWith("PO") || name.endsWith("Po")) {
            name = name.substring(0, name.length() - 2);
        }
        this.table = snake(name);
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(c);
        }
        Collections.reverse(chain);
        Map<String, Class<?>> props = new LinkedHashMap<>();
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Transient.class) || !isSimple(f.getType())) {
                    continue;
                }
                props.putIfAbsent(f.getName(), c);
            }
        }
        this.properties = Collections.unmodifiableMap(props);
    }

    public static EntityMeta of(Class<?> type) {
        return CACHE.computeIfAbsent(type, EntityMeta::new);
    }

    static boolean isSimple(Class<?> t) {
        return t.isPrimitive() || Number.class.isAssignableFrom(t) || t == String.class || t == Boolean.class || t == Character.class
                || Date.class.isAssignableFrom(t) || Temporal.class.isAssignableFrom(t) || t.isEnum() || t == byte[].class
                || t == BigDecimal.class || t == BigInteger.class;
    }

    /** camelCase property (or a column name) to snake_case column. */
    public static String snake(String name) {
        StringBuilder sb = new StringBuilder(name.length() + 8);
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (Character.isUpperCase(ch)) {
                if (i > 0 && sb.charAt(sb.length() - 1) != '_') {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    public Class<?> getType() {
        return type;
    }

    public String getTable() {
        return table;
    }

    public Map<String, Class<?>> getProperties() {
        return properties;
    }
}
