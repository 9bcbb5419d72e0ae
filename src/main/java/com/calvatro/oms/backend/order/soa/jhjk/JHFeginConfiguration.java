/*
 * Feign configuration whose single bean adds the header-signing interceptor to every request of
 * the client that references it.
 */
package com.calvatro.oms.backend.order.soa.jhjk;

import feign.RequestInterceptor;

import org.springframework.context.annotation.Bean;

public class JHFeginConfiguration {

    @Bean
    public RequestInterceptor localInterceptor() {
        return  new JHFeignRequestInterceptor();
    }

}
