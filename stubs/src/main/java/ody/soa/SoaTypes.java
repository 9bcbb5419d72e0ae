// Stand-in for the SOA SDK's generic-type resolution of requests (service interface and reply type).
package ody.soa;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class SoaTypes {

    private SoaTypes() {
    }

    static Type requestTypeArgument(Class<?> requestClass, int index) {
        for (Class<?> c = requestClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == SoaSdkRequest.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[index];
                }
            }
        }
        return Object.class;
    }

    static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }
}
