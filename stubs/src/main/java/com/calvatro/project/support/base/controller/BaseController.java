// Stand-in for the framework's base controller: argument checks that throw OdyBusinessException.
package com.calvatro.project.support.base.controller;

import com.calvatro.project.util.ValidUtils;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseController {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected void notNull(Object value) {
        ValidUtils.notNull(value);
    }

    protected void fieldNotNull(Object bean, String... fields) {
        ValidUtils.fieldNotNull(bean, fields);
    }

    protected void notEmpty(Collection<?> value) {
        ValidUtils.notEmpty(value);
    }

    protected void notEmpty(Object[] value) {
        ValidUtils.notEmpty(value);
    }
}
