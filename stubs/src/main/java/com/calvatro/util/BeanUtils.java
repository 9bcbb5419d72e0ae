// Stand-in for the framework's bean copy helpers: hands on to Spring's BeanUtils and BeanWrapper.
package com.calvatro.util;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public final class BeanUtils {

    private BeanUtils() {
    }

    public static void copyProperties(Object source, Object target, String... ignoreProperties) {
        if (source == null || target == null) {
            return;
        }
        org.springframework.beans.BeanUtils.copyProperties(source, target, ignoreProperties);
    }

    public static <T> T copyProperties(Object source, Class<T> targetClass) {
        if (source == null) {
            return null;
        }
        T target = org.springframework.beans.BeanUtils.instantiateClass(targetClass);
        org.springframework.beans.BeanUtils.copyProperties(source, target);
        return target;
    }

    public static <T> List<T> copyList(List<?> sources, Class<T> targetClass) {
        if (sources == null) {
            return null;
        }
        List<T> list = new ArrayList<>(sources.size());
        for (Object source : sources) {
            list.add(copyProperties(source, targetClass));
        }
        return list;
    }

    /** Readable properties (except "class") by name; the excluded names are left out. */
    public static Map<String, Object> bean2Map(Object bean, String... excludes) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (bean == null) {
            return map;
        }
        List<String> skip = Arrays.asList(excludes);
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
            String name = pd.getName();
            if (pd.getReadMethod() != null && !"class".equals(name) && !skip.contains(name)) {
                map.put(name, wrapper.getPropertyValue(name));
            }
        }
        return map;
    }

    /** A new bean with every writable property found in the map (values converted to the property type). */
    public static <T> T map2Bean(Map<String, ?> map, Class<T> clazz) {
        T bean = org.springframework.beans.BeanUtils.instantiateClass(clazz);
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        for (Map.Entry<String, ?> e : map.entrySet()) {
            if (wrapper.isWritableProperty(e.getKey())) {
                wrapper.setPropertyValue(e.getKey(), e.getValue());
            }
        }
        return bean;
    }

    /** One map per bean holding only the named getters; all readable properties when no names are given. */
    public static List<Map<String, Object>> beans2MapsByIncludeGetters(List<?> beans, String[] includes) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (beans == null) {
            return list;
        }
        for (Object bean : beans) {
            Map<String, Object> all = bean2Map(bean);
            if (includes == null || includes.length == 0) {
                list.add(all);
                continue;
            }
            Map<String, Object> map = new LinkedHashMap<>();
            for (String name : includes) {
                if (all.containsKey(name)) {
                    map.put(name, all.get(name));
                }
            }
            list.add(map);
        }
        return list;
    }

    public static Collection<String> getNonNullFields(Object bean) {
        List<String> names = new ArrayList<>();
        bean2Map(bean).forEach((k, v) -> {
            if (v != null) {
                names.add(k);
            }
        });
        return names;
    }
}
