// Stand-in for the framework's bean mapper: same-named property copy through Spring's BeanUtils.
package com.calvatro.util;

public final class BeanMapper {

    private BeanMapper() {
    }

    public static BeanMapper create() {
        return new BeanMapper();
    }

    public <T> T copy(Object source, T target) {
        org.springframework.beans.BeanUtils.copyProperties(source, target);
        return target;
    }
}
