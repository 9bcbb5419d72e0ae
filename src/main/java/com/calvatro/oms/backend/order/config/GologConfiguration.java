/*
 * Turns on golog for packages under com.calvatro.oms, reading the occ YAML at
 * oms/oms-service/golog.yaml with dataSource as its frontDataSource. It also registers a
 * GologI18nPlugin bean.
 */
package com.calvatro.oms.backend.order.config;

import com.calvatro.oms.backend.order.util.GologI18nPlugin;
import com.calvatro.project.support.base.golog.EnableGolog;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * OMS日志组件配置类
 */
@Configuration
@EnableGolog(basePackage = "com.calvatro.oms", occYamlUri = "oms/oms-service/golog.yaml", frontDataSource = "dataSource")
public class GologConfiguration {

    @Bean
    public GologI18nPlugin logI18nPlugin() {
        return new GologI18nPlugin();
    }
}
