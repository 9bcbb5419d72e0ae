/*
 * Keeps process-wide registries of flow managers and thread pool executors, and publishes gauges
 * about those executors. Other code fills the static maps through put and putExecutor, and reads
 * them back with get, getExecutor or getByChannelCode. When an instance is constructed, it builds
 * metric tags for the executors already registered. Its init method then starts a single-thread
 * scheduler that periodically reports each executor's pool sizes, active count and queue length.
 */
package com.calvatro.oms.backend.order.support.flow;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.util.flow.FlowManager;

import io.micrometer.core.instrument.Metrics;
import io.micrometer.core.instrument.Tag;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlowManagerHolder {
    private final Logger logger =  LoggerFactory.getLogger(getClass());
    //线程池监控开关，默认是打开的
    private boolean monitorSwitch;
    //线程池监控定时执行器
    private final ScheduledExecutorService monitorSchedule = Executors.newSingleThreadScheduledExecutor();

    /**
     * Static, so the static accessors and every instance share the same entries.
     */
    private static final Map<FlowManagerEnum, FlowManager> flowManagerMap = Maps.newHashMap();
    private static final Map<String, ThreadPoolExecutor> flowExecutorMap = Maps.newHashMap();

    private static final Map<String, Iterable<Tag>> executorTagMap = Maps.newHashMap();

    /**
     * Tags are built only for executors already in flowExecutorMap at this point, so putExecutor
     * must run before construction for an executor to get its name and type tags.
     */
    public FlowManagerHolder() {
        monitorSwitch = true;
        for (String key : flowExecutorMap.keySet()) {
            executorTagMap.put(key, Lists.newArrayList(Tag.of("thread.pool.name", key), Tag.of("thread.pool.type", "custom")));
        }
    }

    @PostConstruct
    public void init() {
        // The constructor sets the switch to true, so setMonitorSwitch(false) has to be called
        // before init to skip scheduling.
        logger.info("flowManager线程池监控开关：{}",monitorSwitch);
        if(monitorSwitch) {
            // The first pass runs 3 seconds after init, then 30 seconds after each pass ends.
            // Every pass registers six gauges per executor, each reading the live value from the
            // executor.
            monitorSchedule.scheduleWithFixedDelay(() -> {
                for (Map.Entry<String, ThreadPoolExecutor> entry : flowExecutorMap.entrySet()) {
                    Metrics.gauge("thread.pool.core.size", executorTagMap.get(entry.getKey()), entry.getValue(), ThreadPoolExecutor::getCorePoolSize);
                    Metrics.gauge("thread.pool.largest.size", executorTagMap.get(entry.getKey()), entry.getValue(), ThreadPoolExecutor::getLargestPoolSize);
                    Metrics.gauge("thread.pool.max.size", executorTagMap.get(entry.getKey()), entry.getValue(), ThreadPoolExecutor::getMaximumPoolSize);
                    Metrics.gauge("thread.pool.active.size", executorTagMap.get(entry.getKey()), entry.getValue(), ThreadPoolExecutor::getActiveCount);
                    Metrics.gauge("thread.pool.thread.count", executorTagMap.get(entry.getKey()), entry.getValue(), ThreadPoolExecutor::getPoolSize);
                    Metrics.gauge("thread.pool.queue.size", executorTagMap.get(entry.getKey()), entry.getValue(), e -> e.getQueue().size());

                }
            }, 3, 30, TimeUnit.SECONDS);
        }
    }

    public static FlowManager get(FlowManagerEnum flowManagerEnum) {
        return flowManagerMap.get(flowManagerEnum);
    }
    public static void put(FlowManagerEnum flowManagerEnum, FlowManager flowManager) {
        flowManagerMap.put(flowManagerEnum, flowManager);
    }

    public static ThreadPoolExecutor getExecutor(String key) {
        return flowExecutorMap.get(key);
    }
    public static void putExecutor(String key, ThreadPoolExecutor executor) {
        flowExecutorMap.put(key, executor);
    }

    public void setMonitorSwitch(boolean monitorSwitch) {
        this.monitorSwitch = monitorSwitch;
    }

    public static FlowManager getByChannelCode(String channelCode) {
        FlowManager flowManager;
        // A channel code in ANTS_CHANNELS selects the ANT manager and any other code the DEFAULT
        // one. The result is null when that entry was never put.
        if(InitializedSoConstant.ANTS_CHANNELS.contains(channelCode)) {
            flowManager = flowManagerMap.get(FlowManagerEnum.ANT);
        } else {
            flowManager = flowManagerMap.get(FlowManagerEnum.DEFAULT);
        }
        return flowManager;
    }
}
