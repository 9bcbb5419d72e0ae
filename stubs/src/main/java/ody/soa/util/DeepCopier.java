// Stand-in for the SOA SDK's deep copier: copies same-named properties, converting nested values by JSON.
package ody.soa.util;

import com.alibaba.fastjson.JSON;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

import java.beans.PropertyDescriptor;

public final class DeepCopier {

    private DeepCopier() {
    }

    public static void copy(Object source, Object target) {
        BeanWrapper from = PropertyAccessorFactory.forBeanPropertyAccess(source);
        BeanWrapper to = PropertyAccessorFactory.forBeanPropertyAccess(target);
        for (PropertyDescriptor pd : to.getPropertyDescriptors()) {
            String name = pd.getName();
            if (pd.getWriteMethod() == null || !from.isReadableProperty(name)) {
                continue;
            }
            Object value = from.getPropertyValue(name);
            if (value == null && pd.getPropertyType().isPrimitive()) {
                continue;
            }
            if (value != null && !(pd.getPropertyType().isInstance(value) && BeanUtils.isSimpleValueType(value.getClass()))) {
                value = JSON.parseObject(JSON.toJSONString(value), pd.getWriteMethod().getGenericParameterTypes()[0]);
            }
            to.setPropertyValue(name, value);
        }
    }
}
