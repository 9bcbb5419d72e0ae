// Stand-in for the base of export handlers: pages through listExportData and writes the rows to an .xlsx (EasyExcel),
// which goes to the handler's storage.
package com.calvatro.project.support.data.impl;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.model.DataExportParam;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class DataTaskExportHandler<T> {

    private static final int PAGE_SIZE = 1000;

    public abstract List<T> listExportData(int start, int limit, DataExportParam param);

    public abstract String getExportType();

    protected abstract IDataStorage getDataStorage();

    public abstract IAsyncDataExportAware getAsyncDataExportAware();

    /** Writes up to maxRows rows; columns (field -> title) may be empty, then the first row's fields are the columns. */
    public Written export(ExportContext ctx, LinkedHashMap<String, String> columns, int maxRows) throws Exception {
        DataExportParam param = ctx.getDataExportParam();
        File file = Files.createTempFile("export-", ".xlsx").toFile();
        int rows = 0;
        try {
            ExcelWriter writer = null;
            WriteSheet sheet = EasyExcel.writerSheet(0, "Sheet1").build();
            try {
                while (rows < maxRows) {
                    int limit = Math.min(PAGE_SIZE, maxRows - rows);
                    List<T> page = listExportData(rows, limit, param);
                    if (page == null || page.isEmpty()) {
                        break;
                    }
                    List<Map<String, Object>> maps = new ArrayList<>();
                    for (T row : page) {
                        maps.add(row instanceof Map ? (Map<String, Object>) row : (JSONObject) JSON.toJSON(row));
                    }
                    if (writer == null) {
                        if (columns == null || columns.isEmpty()) {
                            columns = new LinkedHashMap<>();
                            for (String field : maps.get(0).keySet()) {
                                columns.put(field, field);
                            }
                        }
                        writer = open(file, columns);
                    }
                    writer.write(cells(maps, columns), sheet);
                    rows += page.size();
                    if (page.size() < limit) {
                        break;
                    }
                }
                if (writer == null) {
                    writer = open(file, columns == null ? new LinkedHashMap<>() : columns);
                    writer.write(Collections.emptyList(), sheet);
                }
            } finally {
                if (writer != null) {
                    writer.finish();
                }
            }
            return new Written(getDataStorage().store(param.getFileName(), file), rows);
        } finally {
            Files.deleteIfExists(file.toPath());
        }
    }

    private static ExcelWriter open(File file, LinkedHashMap<String, String> columns) {
        List<List<String>> head = new ArrayList<>();
        for (String title : columns.values()) {
            head.add(Collections.singletonList(title));
        }
        return EasyExcel.write(file).head(head).build();
    }

    private static List<List<Object>> cells(List<Map<String, Object>> rows, Map<String, String> columns) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<List<Object>> result = new ArrayList<>(rows.size());
        for (Map<String, Object> row : rows) {
            List<Object> line = new ArrayList<>(columns.size());
            for (String field : columns.keySet()) {
                Object v = row.get(field);
                if (v instanceof Date) {
                    v = format.format((Date) v);
                } else if (v instanceof Long || v instanceof BigInteger) {
                    v = v.toString();
                } else if (v != null && !(v instanceof Number) && !(v instanceof String)) {
                    v = v instanceof Boolean || v instanceof Enum ? v.toString() : JSON.toJSONString(v);
                }
                line.add(v);
            }
            result.add(line);
        }
        return result;
    }

    public static final class Written {
        private final String path;
        private final int rows;

        Written(String path, int rows) {
            this.path = path;
            this.rows = rows;
        }

        public String getPath() {
            return path;
        }

        public int getRows() {
            return rows;
        }
    }
}
