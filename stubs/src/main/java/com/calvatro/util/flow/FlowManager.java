// Stand-in for the flow engine's manager: runs a flow's definition node by node on the IFlowable beans, one flow code at a time, keeping flow_task/flow_run/flow_run_track.
package com.calvatro.util.flow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.util.flow.core.FlowDefinitions;
import com.calvatro.util.flow.core.FlowDefinitions.Definition;
import com.calvatro.util.flow.core.FlowDefinitions.Node;
import com.calvatro.util.flow.core.FlowStore;
import com.calvatro.util.flow.core.IFlowable;
import com.calvatro.util.flow.core.model.FlowTask;
import com.calvatro.util.flow.core.script.IScriptExecutor;
import com.calvatro.util.flow.data.IFlowData;
import com.calvatro.util.flow.event.FlowStatusEvent;
import com.google.common.util.concurrent.Striped;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class FlowManager implements ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(FlowManager.class);
    private static final Striped<Lock> LOCKS = Striped.lazyWeakLock(1024);
    private static final ThreadLocal<Deque<FlowContext>> RUNNING = ThreadLocal.withInitial(ArrayDeque::new);
    private static final int MAX_RETRY = 5;
    /** Key under which a stopped run's run data is kept with the flow data, so a resumed node finds it again. */
    private static final String RUN_DATA = "@runData";

    private final String name;
    private final Executor executor;
    @Resource
    private FlowDefinitions definitions;
    @Resource
    private FlowStore store;
    @Resource(name = "scriptExecutor")
    private IScriptExecutor scriptExecutor;
    private ApplicationContext applicationContext;
    private volatile Map<String, IFlowable> nodes;
    private volatile Map<String, IFlowData<?>> dataBeans;

    public FlowManager(String name, Executor executor) {
        this.name = name;
        this.executor = executor;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public void startFlow(String flowCode, IFlow flow) {
        startFlow(new FlowIn(flowCode, flow, false));
    }

    public void startFlow(FlowIn in) {
        if (in.isSync()) {
            runUnchecked(() -> drive(in.getFlowCode(), in.getFlow(), null, in.isTryRun(), false));
        } else {
            async(() -> drive(in.getFlowCode(), in.getFlow(), null, in.isTryRun(), false));
        }
    }

    public void startFlowSync(String flowCode, IFlow flow) throws Exception {
        drive(flowCode, flow, null, false, false);
    }

    /** Starts in the manager's pool; restart=true runs the flow again from its first node. */
    public void startFlowWithData(String flowCode, IFlow flow, Map<String, Object> data, boolean restart) {
        async(() -> drive(flowCode, flow, data, false, restart));
    }

    public FlowContext startFlowSyncWithData(String flowCode, IFlow flow, Map<String, Object> data, boolean restart) throws Exception {
        return drive(flowCode, flow, data, false, restart);
    }

    public void taskFlow(String flowCode, IFlow flow) {
        taskFlow(flowCode, flow, null, FlowTaskStatus.RUNNABLE);
    }

    /** Queues the flow for the code; it runs when the code's current flow yields (or the idle poll finds it). */
    public void taskFlow(String flowCode, IFlow flow, Map<String, Object> data, FlowTaskStatus status) {
        FlowTask open = store.openTask(flowCode, flow.name());
        if (open == null) {
            store.addTask(flowCode, flow.name(), toJson(data), status);
        } else if (data != null) {
            Map<String, Object> merged = parse(open.getFlowData());
            merged.putAll(data);
            store.updateTask(open.getId(), status, toJson(merged));
        }
    }

    public void pauseFlow(String flowCode, IFlow flow) {
        stop(flowCode, flow, FlowTaskStatus.PAUSE);
    }

    public void finishFlow(String flowCode, IFlow flow) {
        stop(flowCode, flow, FlowTaskStatus.END);
    }

    /** Runs the flow codes' queued tasks that nobody started, every given seconds. */
    public void pollEvery(int seconds) {
        ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, name + "-flow-poller");
            t.setDaemon(true);
            return t;
        });
        poller.scheduleWithFixedDelay(() -> {
            try {
                for (String code : store.idleCodes(seconds)) {
                    executor.execute(() -> runUnchecked(() -> drive(code, null, null, true, false)));
                }
            } catch (RuntimeException e) {
                log.warn("flow poll failed: {}", e.getMessage());
            }
        }, seconds, seconds, TimeUnit.SECONDS);
    }

    Object loadData(IFlowDataType type, FlowContext ctx) {
        if (dataBeans == null) {
            Map<String, IFlowData<?>> m = new HashMap<>();
            applicationContext.getBeansOfType(IFlowData.class).values().forEach(b -> m.putIfAbsent(b.getType().name(), b));
            dataBeans = m;
        }
        IFlowData<?> bean = dataBeans.get(type.name());
        return bean == null ? null : bean.getData(ctx);
    }

    private IFlowable node(String node) {
        if (nodes == null) {
            Map<String, IFlowable> m = new HashMap<>();
            for (IFlowable b : applicationContext.getBeansOfType(IFlowable.class).values()) {
                if (m.putIfAbsent(b.getNode().name(), b) != null) {
                    log.warn("node {} has two beans, {} is used", b.getNode().name(), m.get(b.getNode().name()).getClass().getName());
                }
            }
            nodes = m;
        }
        return nodes.get(node);
    }

    private FlowContext drive(String flowCode, IFlow flow, Map<String, Object> data, boolean tryRun, boolean restart) throws Exception {
        Lock lock = LOCKS.get(flowCode);
        lock.lock();
        try {
            FlowContext result = null;
            if (flow != null) {
                FlowTask task = store.openTask(flowCode, flow.name());
                if (task == null && !tryRun && (restart || !store.hasTask(flowCode, flow.name()))) {
                    task = store.addTask(flowCode, flow.name(), null, FlowTaskStatus.RUNNABLE);
                }
                if (task != null && (!tryRun || FlowTaskStatus.RUNNABLE.get().equals(task.getStatus()))) {
                    try {
                        result = runTask(task, flow, data, restart);
                    } finally {
                        runQueued(flowCode);
                    }
                    return result;
                }
            }
            runQueued(flowCode);
            return result;
        } finally {
            lock.unlock();
        }
    }

    private void runQueued(String flowCode) {
        for (int round = 0; round < 20; round++) {
            List<FlowTask> tasks = store.runnableTasks(flowCode);
            if (tasks.isEmpty()) {
                return;
            }
            for (FlowTask t : tasks) {
                try {
                    runTask(t, named(t.getFlow()), null, false);
                } catch (Exception e) {
                    log.error("flow {} of {} failed", t.getFlow(), flowCode, e);
                }
            }
        }
    }

    private FlowContext runTask(FlowTask task, IFlow flow, Map<String, Object> start, boolean restart) throws Exception {
        String code = task.getFlowCode();
        Definition def = definitions.get(task.getFlow());
        if (def == null) {
            store.updateTask(task.getId(), FlowTaskStatus.PAUSE, null);
            store.track(code, task.getFlow(), FlowDefinitions.START, "ERROR", "no definition for flow " + task.getFlow());
            throw new IllegalStateException("no definition for flow " + task.getFlow());
        }
        Map<String, Object> data = parse(task.getFlowData());
        if (start != null) {
            data.putAll(start);
        }
        if (def.codeKey != null) {
            data.putIfAbsent(def.codeKey, code);
        }
        String at = store.runNode(code, def.flow);
        boolean resumeWait = FlowTaskStatus.WAIT.get().equals(task.getStatus());
        if (restart || at == null || FlowDefinitions.START.equals(at) || FlowDefinitions.END.equals(at) || !def.nodes.containsKey(at)) {
            at = def.first;
            resumeWait = false;
        }
        store.updateTask(task.getId(), FlowTaskStatus.RUNNABLE, null);
        Object runData = data.remove(RUN_DATA);
        FlowContext ctx = new FlowContext(this, flow, code, data);
        if (runData instanceof Map) {
            ((Map<?, ?>) runData).forEach((k, v) -> ctx.setRunData((String) k, v));
        }
        RUNNING.get().push(ctx);
        try {
            return execute(def, task, ctx, at, resumeWait);
        } finally {
            RUNNING.get().pop();
        }
    }

    private FlowContext execute(Definition def, FlowTask task, FlowContext ctx, String at, boolean resumeWait) throws Exception {
        String code = ctx.getFlowCode();
        int retries = 0;
        while (!FlowDefinitions.END.equals(at)) {
            Node n = def.nodes.get(at);
            if (n.wait && !resumeWait) {
                store.setRunNode(code, def.flow, at);
                return settle(task, ctx, at, FlowTaskStatus.WAIT, null);
            }
            resumeWait = false;
            store.setRunNode(code, def.flow, at);
            ctx.takeChoice();
            String choice;
            String next;
            try {
                IFlowable bean = node(n.node);
                if (bean == null) {
                    throw new IllegalStateException("no IFlowable bean for node " + n.node);
                }
                bean.onFlow(ctx, n.data);
                choice = ctx.takeChoice();
                next = ctx.stopped != null || !ctx.isVerified() ? null : choice != null ? n.edge(choice) : condition(n, ctx);
            } catch (Exception e) {
                log.warn("flow {} {} failed at node {}", def.flow, code, at, e);
                store.track(code, def.flow, at, "ERROR", message(e));
                if (ctx.stopped == null) {
                    if (onError(def, task, ctx, at, e, retries)) {
                        retries++;
                        continue;
                    }
                    return ctx;
                }
                return ctx.stopped == FlowTaskStatus.END ? end(def, task, ctx) : settle(task, ctx, at, ctx.stopped, message(e));
            }
            retries = 0;
            if (ctx.stopped == FlowTaskStatus.PAUSE) {
                store.track(code, def.flow, at, "OK", null);
                return settle(task, ctx, at, FlowTaskStatus.PAUSE, null);
            }
            if (ctx.stopped == FlowTaskStatus.END || !ctx.isVerified()) {
                store.track(code, def.flow, at, ctx.isVerified() ? "OK" : "UNVERIFIED", null);
                return end(def, task, ctx);
            }
            store.track(code, def.flow, at, choice == null ? "OK" : choice.toUpperCase(), next);
            at = next;
        }
        return end(def, task, ctx);
    }

    private String condition(Node n, FlowContext ctx) {
        for (String[] w : n.when) {
            if (Boolean.TRUE.equals(scriptExecutor.execute(w[0], ctx))) {
                return w[1];
            }
        }
        return n.edge(null);
    }

    /** Runs the flow's error node; true when the failed node is to be tried again. */
    private boolean onError(Definition def, FlowTask task, FlowContext ctx, String at, Exception e, int retries) throws Exception {
        ctx.setException(e);
        IFlowable errorNode = def.error == null ? null : node(def.error);
        if (errorNode != null) {
            try {
                errorNode.onFlow(ctx, null);
            } catch (Exception again) {
                if (retries < MAX_RETRY) {
                    store.track(ctx.getFlowCode(), def.flow, def.error, "RETRY", message(again));
                    ctx.setException(null);
                    return true;
                }
                store.track(ctx.getFlowCode(), def.flow, def.error, "ERROR", message(again));
            }
            if (ctx.stopped != FlowTaskStatus.END) {
                settle(task, ctx, at, FlowTaskStatus.PAUSE, message(e));
            }
            return false;
        }
        if (def.failure != null) {
            settle(task, ctx, at, FlowTaskStatus.END, message(e));
            chain(def.failure, ctx);
            throw e;
        }
        settle(task, ctx, at, FlowTaskStatus.PAUSE, message(e));
        throw e;
    }

    private FlowContext end(Definition def, FlowTask task, FlowContext ctx) throws Exception {
        store.setRunNode(ctx.getFlowCode(), def.flow, FlowDefinitions.END);
        settle(task, ctx, FlowDefinitions.END, FlowTaskStatus.END, null);
        if (def.success != null) {
            chain(def.success, ctx);
        }
        return ctx;
    }

    private void chain(String flow, FlowContext ctx) {
        FlowTask next = store.openTask(ctx.getFlowCode(), flow);
        if (next == null) {
            next = store.addTask(ctx.getFlowCode(), flow, null, FlowTaskStatus.RUNNABLE);
        }
        try {
            runTask(next, named(flow), new HashMap<>(ctx.data()), false);
        } catch (Exception e) {
            log.error("flow {} of {} failed", flow, ctx.getFlowCode(), e);
        }
    }

    private FlowContext settle(FlowTask task, FlowContext ctx, String at, FlowTaskStatus status, String message) {
        ctx.stopped = status;
        Map<String, Object> kept = plain(ctx.data());
        kept.put(RUN_DATA, plain(ctx.getRunData()));
        store.updateTask(task.getId(), status, toJson(kept));
        store.track(ctx.getFlowCode(), task.getFlow(), at, status.name(), message);
        applicationContext.publishEvent(new FlowStatusEvent(this, task.getFlow(), ctx.getFlowCode(), at, status));
        return ctx;
    }

    private void stop(String flowCode, IFlow flow, FlowTaskStatus status) {
        for (FlowContext ctx : RUNNING.get()) {
            if (ctx.getFlowCode().equals(flowCode) && ctx.getFlow().name().equals(flow.name())) {
                ctx.stopped = status;
                return;
            }
        }
        store.updateOpenTasks(flowCode, flow.name(), status);
        if (status == FlowTaskStatus.END) {
            store.setRunNode(flowCode, flow.name(), FlowDefinitions.END);
        }
    }

    private void async(Checked job) {
        Runnable r = () -> runUnchecked(job);
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    executor.execute(r);
                }
            });
        } else {
            executor.execute(r);
        }
    }

    private static void runUnchecked(Checked job) {
        try {
            job.run();
        } catch (Exception e) {
            log.error("flow run failed", e);
        }
    }

    private static IFlow named(String flow) {
        return () -> flow;
    }

    private static String message(Throwable e) {
        return e.getMessage() == null ? e.getClass().getName() : e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    private static String toJson(Map<String, Object> data) {
        if (data == null) {
            return null;
        }
        try {
            return JSON.toJSONString(plain(data));
        } catch (RuntimeException e) {
            log.warn("flow data not stored: {}", e.getMessage());
            return null;
        }
    }

    /** The values a later run can read back: plain Java and JSON values; objects (e.g. input DTOs) live for one run only. */
    private static Map<String, Object> plain(Map<String, Object> data) {
        Map<String, Object> kept = new HashMap<>();
        data.forEach((k, v) -> {
            if (v == null || v.getClass().getName().startsWith("java.") || v instanceof JSON) {
                kept.put(k, v);
            }
        });
        return kept;
    }

    private static Map<String, Object> parse(String json) {
        Map<String, Object> m = new HashMap<>();
        if (json != null && !json.isEmpty()) {
            JSONObject o = JSON.parseObject(json);
            if (o != null) {
                m.putAll(o);
            }
        }
        return m;
    }

    private interface Checked {
        void run() throws Exception;
    }
}
