package com.calvatro.oms.backend;

import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import java.nio.charset.StandardCharsets;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.util.ClassUtils;

/**
 * The oms base module: registers the beans of backend.common, backend.config and backend.core, and gives
 * static access to the program's settings for configuration code.
 */
@Configuration
@ComponentScan(basePackages = {"com.calvatro.oms.backend.common", "com.calvatro.oms.backend.config",
        "com.calvatro.oms.backend.core"})
public class OmsConfiguration {

    // One converter shared by all replaceHolder calls, holding Spring's default String-to-number,
    // boolean and enum conversions.
    private static final DefaultConversionService CONVERSION = new DefaultConversionService();

    /** A message source reading UTF-8 bundles; callers set the basenames. */
    public static ReloadableResourceBundleMessageSource buildMessageSource() {
        ReloadableResourceBundleMessageSource messageSource = new ReloadableResourceBundleMessageSource();
        messageSource.setDefaultEncoding(StandardCharsets.UTF_8.name());
        // Without this, a locale with no bundle falls back to the JVM's locale; here it falls to
        // the base bundle, so messages don't depend on the server locale.
        messageSource.setFallbackToSystemLocale(false);
        // -1 (the default) caches bundles for good, 0 checks the files on every lookup; a
        // non-numeric setting throws NumberFormatException while the source is built.
        messageSource.setCacheSeconds(Integer.parseInt(OccPropertiesLoaderUtils.getSetting("oms.message.cache-seconds", "-1")));
        return messageSource;
    }

    /**
     * The setting {@code key} converted to {@code type}; an absent setting is null, or the zero value of a
     * primitive type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T replaceHolder(String key, Class<T> type) {
        // The converter works on wrapper types, so int.class becomes Integer.class here while type
        // keeps the primitive for the check below.
        Class<?> target = ClassUtils.resolvePrimitiveIfNecessary(type);
        String value = OccPropertiesLoaderUtils.getSetting(key, null);
        if (value == null) {
            // An absent primitive gets the converted "0" or "false" rather than null, which
            // unboxing would reject: replaceHolder("k", int.class) gives 0, replaceHolder("k",
            // Integer.class) gives null.
            return type.isPrimitive() ? (T) CONVERSION.convert(type == boolean.class ? "false" : "0", target) : null;
        }
        // A present value that doesn't convert, such as "abc" for Integer, throws a
        // ConversionFailedException instead of returning null.
        return (T) CONVERSION.convert(value, target);
    }
}
