// Stand-in for the framework's reflection helpers on bean properties.
package com.calvatro.util.reflect;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ReflectionUtils;

public final class ReflectUtils {

    private ReflectUtils() {
    }

    public static PropertyDescriptor[] getPropertyDescriptors(Class<?> clazz) {
        return BeanUtils.getPropertyDescriptors(clazz);
    }

    /** The property's value through its getter. */
    public static Object callGetMethod(Object bean, String field) {
        PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(bean.getClass(), field);
        if (pd == null || pd.getReadMethod() == null) {
            throw new IllegalArgumentException("no getter for " + field + " on " + bean.getClass().getName());
        }
        return ReflectionUtils.invokeMethod(pd.getReadMethod(), bean);
    }

    /** The setter of the property, or null when there is none. */
    public static Method setter4Safe(Class<?> clazz, String field) {
        PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(clazz, field);
        return pd == null ? null : pd.getWriteMethod();
    }

    /** Calls setXxx(paramType) or the property's setter when its parameter accepts the value. */
    public static void callSetMethod(Object bean, String field, Class<?> paramType, Object value) {
        String name = "set" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
        Method m = ReflectionUtils.findMethod(bean.getClass(), name, paramType);
        if (m == null) {
            m = setter4Safe(bean.getClass(), field);
        }
        if (m == null) {
            throw new IllegalArgumentException("no setter for " + field + " on " + bean.getClass().getName());
        }
        ReflectionUtils.invokeMethod(m, bean, value);
    }
}
