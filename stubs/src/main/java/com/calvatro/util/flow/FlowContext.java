// Stand-in for the flow engine's run context: flow data (kept with the task), run data (this run only), lazily loaded data types, the node's branch choice.
package com.calvatro.util.flow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.HashMap;
import java.util.Map;

public class FlowContext {
    private final FlowManager manager;
    private final IFlow flow;
    private final String flowCode;
    private final Map<String, Object> data;
    private final Map<String, Object> runData = new HashMap<>();
    private final Map<String, Object> loaded = new HashMap<>();
    private Exception exception;
    private String choice;
    private boolean verified = true;
    FlowTaskStatus stopped;

    FlowContext(FlowManager manager, IFlow flow, String flowCode, Map<String, Object> data) {
        this.manager = manager;
        this.flow = flow;
        this.flowCode = flowCode;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(IFlowDataType type) {
        if (!loaded.containsKey(type.name())) {
            loaded.put(type.name(), manager.loadData(type, this));
        }
        return (T) loaded.get(type.name());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) (data.containsKey(key) ? data.get(key) : runData.get(key));
    }

    public <T> T get(String key, Class<T> clazz) {
        return TypeUtils.castToJavaBean(get(key), clazz);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getMap(String key) {
        Object value = get(key);
        if (value instanceof String) {
            return JSON.parseObject((String) value);
        }
        return (Map<String, Object>) value;
    }

    public void set(String key, Object value) {
        data.put(key, value);
    }

    public void setRunData(String key, Object value) {
        runData.put(key, value);
    }

    public Map<String, Object> getRunData() {
        return runData;
    }

    public void removeRunData(String key) {
        runData.remove(key);
    }

    public String getFlowCode() {
        return flowCode;
    }

    public IFlow getFlow() {
        return flow;
    }

    public Exception getException() {
        return exception;
    }

    public void next() {
        choice = "next";
    }

    public void nextYes() {
        choice = "yes";
    }

    public void nextNo() {
        choice = "no";
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    Map<String, Object> data() {
        return data;
    }

    String takeChoice() {
        String c = choice;
        choice = null;
        return c;
    }

    boolean isVerified() {
        return verified;
    }

    void setException(Exception exception) {
        this.exception = exception;
    }
}
