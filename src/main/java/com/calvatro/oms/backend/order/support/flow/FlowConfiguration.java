/*
 * Builds two fixed-size thread pools and one FlowManager on each, DEFAULT on flowDefaultExecutor
 * and ANT on flowAntExecutor. The flowManagerHolder bean then fills the static FlowManagerHolder
 * with both managers and their raw pools and sets how often they poll. Both pools take the same
 * settings and differ only in thread name prefix, and every task they run passes through
 * FlowTaskDecorator.
 */
package com.calvatro.oms.backend.order.support.flow;

import com.calvatro.oms.backend.order.support.FlowTaskDecorator;
import com.calvatro.util.flow.FlowManager;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * The flow managers: DEFAULT (bean flowManager, the one injected by name) and ANT, each on its own pool, both
 * registered in FlowManagerHolder with their pools. Settings: oms.flow.pool.size, oms.flow.poll.seconds.
 */
@Configuration
public class FlowConfiguration {
    /**
     * Used as both core and max size of each pool, so a pool never grows past it (8 unless set).
     */
    @Value("${oms.flow.pool.size:8}")
    private int poolSize;

    @Value("${oms.flow.poll.seconds:10}")
    private int pollSeconds;

    @Bean
    public ThreadPoolTaskExecutor flowDefaultExecutor() {
        return pool("flow-default-");
    }

    @Bean
    public ThreadPoolTaskExecutor flowAntExecutor() {
        return pool("flow-ant-");
    }

    @Bean
    @Primary
    public FlowManager flowManager(@Qualifier("flowDefaultExecutor") ThreadPoolTaskExecutor executor) {
        return new FlowManager(FlowManagerEnum.DEFAULT.name(), executor);
    }

    @Bean
    public FlowManager antFlowManager(@Qualifier("flowAntExecutor") ThreadPoolTaskExecutor executor) {
        return new FlowManager(FlowManagerEnum.ANT.name(), executor);
    }

    @Bean
    public FlowManagerHolder flowManagerHolder(@Qualifier("flowManager") FlowManager flowManager,
            @Qualifier("antFlowManager") FlowManager antFlowManager,
            @Qualifier("flowDefaultExecutor") ThreadPoolTaskExecutor defaultExecutor,
            @Qualifier("flowAntExecutor") ThreadPoolTaskExecutor antExecutor) {
        // The holder is filled as a side effect of creating this bean, and the returned instance
        // carries no state of its own. Code that reads FlowManagerHolder therefore depends on this
        // bean having been created first.
        FlowManagerHolder.put(FlowManagerEnum.DEFAULT, flowManager);
        FlowManagerHolder.put(FlowManagerEnum.ANT, antFlowManager);
        // getThreadPoolExecutor works only on an initialized executor; Spring initializes both
        // pool beans before injecting them here.
        FlowManagerHolder.putExecutor("flowDefaultExecutor", defaultExecutor.getThreadPoolExecutor());
        FlowManagerHolder.putExecutor("flowAntExecutor", antExecutor.getThreadPoolExecutor());
        flowManager.pollEvery(pollSeconds);
        antFlowManager.pollEvery(pollSeconds);
        return new FlowManagerHolder();
    }

    /**
     * With core and max equal, tasks beyond the busy threads wait in a queue of up to 10000. Past
     * that, the executor's rejection policy applies, which by default throws.
     */
    private ThreadPoolTaskExecutor pool(String prefix) {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(poolSize);
        executor.setMaxPoolSize(poolSize);
        executor.setQueueCapacity(10000);
        executor.setThreadNamePrefix(prefix);
        executor.setTaskDecorator(new FlowTaskDecorator());
        return executor;
    }
}
