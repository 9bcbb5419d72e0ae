// Stand-in for the state of one import: its parameters, handler and attributes such as "task".
package com.calvatro.project.support.data.impt;

import com.calvatro.project.support.data.model.DataImportParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImportContext {

    private final DataImportParam dataImportParam;
    private final IAsyncDataImportHandler<?> handler;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();

    public ImportContext(DataImportParam dataImportParam, IAsyncDataImportHandler<?> handler) {
        this.dataImportParam = dataImportParam;
        this.handler = handler;
    }

    public DataImportParam getDataImportParam() {
        return dataImportParam;
    }

    public IAsyncDataImportHandler<?> getHandler() {
        return handler;
    }

    public Object get(String key) {
        return attributes.get(key);
    }

    public void put(String key, Object value) {
        attributes.put(key, value);
    }
}
