// Stand-in for the audit log's model-name key: compares names ignoring case, underscores and a trailing "PO" (so_return == SoReturnPO),
// and maps a changed row onto a class's property names.
package golog.core;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Insensitive {

    private final String key;

    private Insensitive(String key) {
        this.key = key;
    }

    public static Insensitive ofModel(String name) {
        String k = normalize(name);
        return new Insensitive(k.endsWith("po") ? k.substring(0, k.length() - 2) : k);
    }

    static String normalize(String name) {
        return name.replace("_", "").toLowerCase();
    }

    /** The entity's values (a column/property map or a bean) keyed by the properties of type. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> convertEntity(Object entity, Class<?> type) {
        Map<String, Object> values = new HashMap<>();
        if (entity instanceof Map) {
            ((Map<String, Object>) entity).forEach((k, v) -> values.put(normalize(k), v));
        } else {
            for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(entity.getClass())) {
                if (pd.getReadMethod() != null) {
                    values.put(normalize(pd.getName()), new BeanWrapperImpl(entity).getPropertyValue(pd.getName()));
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(type)) {
            String k = normalize(pd.getName());
            if (pd.getWriteMethod() != null && values.containsKey(k)) {
                result.put(pd.getName(), values.get(k));
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Insensitive && ((Insensitive) o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
