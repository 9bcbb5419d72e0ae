/*
 * Sets up the order module's Spring context: it scans the order package except the web package and
 * @Controller classes, imports OmqConfiguration, and defines a distributed lock, a message source
 * and a mail sender. The lock and mail beans step aside when another bean of that type already
 * exists. The nested OrderAsyncConfigure turns on @Async with class-based proxies and builds one
 * thread pool. That pool is the default @Async executor and, through its underlying
 * ThreadPoolExecutor, also the asyncExecutorService bean.
 */
package com.calvatro.oms.backend.order;

import com.calvatro.oms.backend.OmsConfiguration;
import com.calvatro.oms.backend.order.config.OmqConfiguration;
import com.calvatro.oms.backend.order.support.OmsTaskDecorator;
import com.calvatro.project.component.cache.RedissonClientBuilder;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.component.lock.ProjectRedissonLock;
import com.calvatro.project.util.MailSender;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.Import;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.core.env.Environment;
import org.springframework.core.task.TaskDecorator;
import org.springframework.scheduling.annotation.AsyncConfigurer;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;

@ComponentScan(basePackages = {"com.calvatro.oms.backend.order"},excludeFilters = {@ComponentScan.Filter(type = FilterType.ASPECTJ, pattern = "com.calvatro.oms.backend.order.web..*"),
        @ComponentScan.Filter(type = FilterType.ANNOTATION, classes = Controller.class)})
@Import(OmqConfiguration.class)
@Configuration
public class OmsOrderConfiguration {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Bean
    @ConditionalOnMissingBean
    public IProjectLock projectLock() {
        Properties properties = OccPropertiesLoaderUtils.getProperties("olock", "config.properties");
        String server = properties.getProperty("olock.redis.server");
        if (StringUtils.hasText(server)) {
            return new ProjectRedissonLock(new RedissonClientBuilder().server(server).password(properties.getProperty("olock.redis.password")).build());
        }
        logger.warn("ProjectRedissonLock build failed, reason: occ:olock.redis.server property is not found");
        return new ProjectRedissonLock(RedissonClientBuilder.fromOccXml("oms", "occ:oms/oms-service/memcache.xml").build());
    }

    @Bean
    public MessageSource orderLocaleMessageSource() {
        ReloadableResourceBundleMessageSource messageSource = OmsConfiguration.buildMessageSource();
        // setBasenames replaces whatever basenames buildMessageSource set. Basenames are searched
        // in order, so a code in _order_locale overrides the same code in order_locale.
        messageSource.setBasenames("classpath:message/_order_locale", "classpath:message/order_locale");
        return messageSource;
    }

    @ConditionalOnMissingBean
    @Bean
    public MailSender mailSender() {
        MailSender sender = new MailSender();
        sender.setHost(OmsConfiguration.replaceHolder("mail.host", String.class));
        sender.setPort(OmsConfiguration.replaceHolder("mail.port", int.class));
        sender.setUsername(OmsConfiguration.replaceHolder("mail.username", String.class));
        sender.setPassword(OmsConfiguration.replaceHolder("mail.password", String.class));
        sender.setPersonal(OmsConfiguration.replaceHolder("mail.personal", String.class));
        sender.setSsl(OmsConfiguration.replaceHolder("mail.ssl", boolean.class));
        return sender;
    }

    @Configuration
    @EnableAsync(proxyTargetClass = true)
    public static class OrderAsyncConfigure implements AsyncConfigurer {

        @Resource
        private Environment env;

        @ConditionalOnMissingBean(name = "omsTaskDecorator")
        @Bean
        public TaskDecorator omsTaskDecorator() {
            return new OmsTaskDecorator();
        }

        @Bean
        public Executor orderTaskExecutor() {
            ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
            // Core and max size both default to twice the CPU count, so on 8 processors the pool
            // runs 16 threads unless oms.order.task.corePoolSize or oms.order.task.maxPoolSize is
            // set. Queue capacity stays at the executor default.
            int size = Runtime.getRuntime().availableProcessors() * 2;
            // In a @Configuration class this call goes through the Spring proxy, so it returns the
            // container's decorator bean rather than a new instance.
            executor.setTaskDecorator(omsTaskDecorator());
            executor.setCorePoolSize(env.getProperty("oms.order.task.corePoolSize", int.class, size));
            executor.setMaxPoolSize(env.getProperty("oms.order.task.maxPoolSize", int.class, size));
            return executor;
        }

        @Bean(value = "asyncExecutorService")
        public ExecutorService asyncExecutorService() {
            // The proxied call returns the same orderTaskExecutor bean, already initialized by the
            // container. That is why the cast holds, and why getThreadPoolExecutor, which needs an
            // initialized executor, exposes the very pool that runs @Async tasks.
            ThreadPoolTaskExecutor executor = (ThreadPoolTaskExecutor) orderTaskExecutor();
            return executor.getThreadPoolExecutor();
        }

        @Override
        public Executor getAsyncExecutor() {
            return orderTaskExecutor();
        }
    }
}
