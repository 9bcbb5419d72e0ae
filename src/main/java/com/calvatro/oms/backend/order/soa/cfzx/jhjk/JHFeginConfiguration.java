/*
 * Provides JHFeignRequestInterceptor to JHPrescriptionService, which names this class as its Feign
 * configuration.
 */
package com.calvatro.oms.backend.order.soa.cfzx.jhjk;

import feign.RequestInterceptor;

import org.springframework.context.annotation.Bean;

public class JHFeginConfiguration {
    @Bean
    public RequestInterceptor localInterceptor() {
        return new JHFeignRequestInterceptor();
    }
}
