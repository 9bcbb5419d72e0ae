/*
 * setApplicationContext, called by Spring on the managed bean, stores the context in a static
 * field that getBeansOfType reads. getInstance returns a separate instance created with new. Both
 * settings are read from OccPropertiesLoaderUtils on every call rather than cached.
 */
package com.calvatro.oms.backend.core;

import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * The running oms: settings oms.export.max-rows (default 50000) and oms.sharding (default false), and the
 * beans of the application context for static helpers.
 */
@Component
public class OmsEnv implements ApplicationContextAware {

    private static final OmsEnv INSTANCE = new OmsEnv();
    private static ApplicationContext context;

    public static OmsEnv getInstance() {
        return INSTANCE;
    }

    public static boolean isSharding() {
        // parseBoolean gives true only for "true" in any letter case; any other text means no
        // sharding.
        return Boolean.parseBoolean(OccPropertiesLoaderUtils.getSetting("oms.sharding", "false"));
    }

    public static <T> Map<String, T> getBeansOfType(Class<T> type) {
        // Throws NullPointerException if called before Spring has set the context.
        return context.getBeansOfType(type);
    }

    public int getMaxExportRows() {
        // A non-numeric setting makes parseInt throw NumberFormatException.
        return Integer.parseInt(OccPropertiesLoaderUtils.getSetting("oms.export.max-rows", "50000"));
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }
}
