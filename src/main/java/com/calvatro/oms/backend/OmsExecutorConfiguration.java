package com.calvatro.oms.backend;

import com.calvatro.oms.backend.order.support.OmsTaskDecorator;

import java.util.concurrent.Executor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * The named executors the order services run their @Async work on: userAsync (user messages,
 * prescriptions) and pushAsync (pushes and tracks).
 */
@Configuration
public class OmsExecutorConfiguration {

    @Bean
    public Executor userAsync() {
        return executor("user-async-");
    }

    @Bean
    public Executor pushAsync() {
        return executor("push-async-");
    }

    private static ThreadPoolTaskExecutor executor(String prefix) {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setThreadNamePrefix(prefix);
        executor.setTaskDecorator(new OmsTaskDecorator());
        executor.setCorePoolSize(4);
        return executor;
    }
}
