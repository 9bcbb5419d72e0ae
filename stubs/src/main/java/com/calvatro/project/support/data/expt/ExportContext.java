// Stand-in for the state of one export: its parameters and attributes such as "task".
package com.calvatro.project.support.data.expt;

import com.calvatro.project.support.data.model.DataExportParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExportContext {

    private final DataExportParam dataExportParam;
    private final String exportType;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();

    public ExportContext(DataExportParam dataExportParam, String exportType) {
        this.dataExportParam = dataExportParam;
        this.exportType = exportType;
    }

    public DataExportParam getDataExportParam() {
        return dataExportParam;
    }

    public String getExportType() {
        return exportType;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) attributes.get(key);
    }

    public void put(String key, Object value) {
        attributes.put(key, value);
    }
}
