// Stand-in for the config centre (OCC) client: a namespace's file is read from classpath occ/<namespace>/<file>, overlaid by
// the Spring Environment's "<namespace>.*" settings; getNamespace() is the setting occ.namespace (the environment name).
package com.calvatro.swift.occ.client.spring;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.stereotype.Component;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Properties;

@Component
public class OccPropertiesLoaderUtils implements BeanFactoryPostProcessor, EnvironmentAware {

    private static Environment environment;

    @Override
    public void setEnvironment(Environment env) {
        environment = env;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // registered as a post-processor only so the Environment is set before any ordinary bean is created
    }

    public static Properties getProperties(String namespace, String file) {
        Properties properties = new Properties();
        ClassPathResource resource = new ClassPathResource("occ/" + namespace + "/" + file);
        if (resource.exists()) {
            try {
                PropertiesLoaderUtils.fillProperties(properties, resource);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (environment instanceof ConfigurableEnvironment) {
            String prefix = namespace + ".";
            for (PropertySource<?> source : ((ConfigurableEnvironment) environment).getPropertySources()) {
                if (source instanceof EnumerablePropertySource) {
                    for (String name : ((EnumerablePropertySource<?>) source).getPropertyNames()) {
                        if (name.startsWith(prefix)) {
                            properties.setProperty(name, environment.getProperty(name));
                        }
                    }
                }
            }
        }
        return properties;
    }

    public static String getNamespace() {
        return getSetting("occ.namespace", "prod");
    }

    /** A setting from the Spring Environment (or a system property before the context starts). */
    public static String getSetting(String key, String defaultValue) {
        return environment != null ? environment.getProperty(key, defaultValue) : System.getProperty(key, defaultValue);
    }
}
