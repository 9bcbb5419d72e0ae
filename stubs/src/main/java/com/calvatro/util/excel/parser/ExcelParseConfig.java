// Stand-in for the framework's Excel import settings: header title to property, sheets to read.
package com.calvatro.util.excel.parser;

import java.util.HashMap;
import java.util.Map;

public class ExcelParseConfig {

    private final Map<String, String> colNames = new HashMap<>();
    private boolean autoMapColName = true;
    private int[] sheetIndexes = {0};

    /** Maps a header title (trimmed) to a property. */
    public ExcelParseConfig mapColName(String title, String field) {
        colNames.put(title.trim(), field);
        return this;
    }

    public Map<String, String> getColNames() {
        return colNames;
    }

    public boolean isAutoMapColName() {
        return autoMapColName;
    }

    /** When on, a header that is not mapped is taken as the property name itself. */
    public void setAutoMapColName(boolean autoMapColName) {
        this.autoMapColName = autoMapColName;
    }

    public ExcelParseConfig withSheetIndexes(int... sheetIndexes) {
        this.sheetIndexes = sheetIndexes;
        return this;
    }

    public int[] getSheetIndexes() {
        return sheetIndexes;
    }
}
