/*
 * Registers a single AfterTxExecutor bean so that other beans can inject it.
 */
package com.calvatro.oms.backend.order.config;

import com.calvatro.oms.backend.order.util.AfterTxExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AsyncTxConfig {
	
	@Bean
	public AfterTxExecutor afterTxExecutor() {
		return new AfterTxExecutor();
	}
}
