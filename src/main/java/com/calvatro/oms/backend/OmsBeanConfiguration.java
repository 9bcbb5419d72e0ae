package com.calvatro.oms.backend;

import com.calvatro.oms.backend.order.support.OmsTaskDecorator;

import java.util.concurrent.Executor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.client.RestTemplate;

/**
 * Beans the order services inject by name that none of their configurations declares: the
 * executors of their @Async work (userAsync for user messages and prescriptions, pushAsync for
 * pushes and tracks) and the HTTP template restTemplateConfig.
 */
@Configuration
public class OmsBeanConfiguration {

    @Bean
    public Executor userAsync() {
        return executor("user-async-");
    }

    @Bean
    public Executor pushAsync() {
        return executor("push-async-");
    }

    @Bean
    public RestTemplate restTemplateConfig() {
        // No request factory or timeouts are set, so the JDK HttpURLConnection defaults apply to
        // every call.
        return new RestTemplate();
    }

    /**
     * Each pool wraps every submitted task in OmsTaskDecorator; the name prefix tells the
     * userAsync and pushAsync threads apart in logs and thread dumps.
     */
    private static ThreadPoolTaskExecutor executor(String prefix) {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setThreadNamePrefix(prefix);
        executor.setTaskDecorator(new OmsTaskDecorator());
        // Only the core size is set, so the queue stays unbounded and no thread beyond these 4 is
        // ever started; surplus tasks wait in the queue.
        executor.setCorePoolSize(4);
        return executor;
    }
}
