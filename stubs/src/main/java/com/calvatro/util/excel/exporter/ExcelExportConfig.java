// Stand-in for the framework's Excel export settings: column order and titles by property.
package com.calvatro.util.excel.exporter;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExcelExportConfig {

    private final Map<String, String> colNames = new LinkedHashMap<>();
    private boolean autoSizeColumn = true;
    private int sheetRandomAccessWindowSize = 100;

    /** Adds a column: the property (or map key) and its header title, in call order. */
    public ExcelExportConfig mapColName(String field, String title) {
        colNames.put(field, title);
        return this;
    }

    public Map<String, String> getColNames() {
        return colNames;
    }

    public boolean isAutoSizeColumn() {
        return autoSizeColumn;
    }

    public void setAutoSizeColumn(boolean autoSizeColumn) {
        this.autoSizeColumn = autoSizeColumn;
    }

    /** Rows kept in memory while streaming (-1: all). */
    public ExcelExportConfig withSheetRandomAccessWindowSize(int size) {
        this.sheetRandomAccessWindowSize = size;
        return this;
    }

    public int getSheetRandomAccessWindowSize() {
        return sheetRandomAccessWindowSize;
    }
}
