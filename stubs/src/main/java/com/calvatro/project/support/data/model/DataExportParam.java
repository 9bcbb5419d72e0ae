// Stand-in for the data-export request: the file name, the query parameters and the select SQL (from the export config).
package com.calvatro.project.support.data.model;

import java.util.HashMap;
import java.util.Map;

public class DataExportParam {

    private String fileName;
    private Map<String, Object> parameters = new HashMap<>();
    private String selectSql;

    public DataExportParam(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public String getSelectSql() {
        return selectSql;
    }

    public void setSelectSql(String selectSql) {
        this.selectSql = selectSql;
    }
}
