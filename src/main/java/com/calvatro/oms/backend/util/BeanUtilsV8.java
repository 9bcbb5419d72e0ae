package com.calvatro.oms.backend.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.springframework.beans.BeanWrapperImpl;

public class BeanUtilsV8 {

    /** The bean's properties as a map (dates as the JSON writer writes them). */
    public static Map<String, Object> beanToMap(Object bean) {
        // For a bean, JSON.toJSON gives a JSONObject; names and value forms follow fastjson.
        return (JSONObject) JSON.toJSON(bean);
    }

    /** A property of a bean or a key of a map. */
    public static Object get(Object bean, String property) {
        if (bean instanceof Map) {
            return ((Map<?, ?>) bean).get(property);
        }
        // An unknown property throws here, while a missing map key gives null.
        return new BeanWrapperImpl(bean).getPropertyValue(property);
    }
}
