// Stand-in for the asynchronous importer: finds the handler of an import type, reads the upload in the caller's thread,
// runs the before-import hook, then on the executor parses the first sheet (EasyExcel), maps titles to fields (import config,
// else the row class's @ApiModelProperty titles, else field names), converts rows to the handler's row class and calls it.
package com.calvatro.project.support.data.impt;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;
import com.calvatro.project.support.data.model.ISheetRow;
import com.calvatro.project.support.session.SessionHelper;
import io.swagger.annotations.ApiModelProperty;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.ResolvableType;
import org.springframework.util.ReflectionUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class DataImporter implements ApplicationContextAware {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataImporter.class);

    private boolean checkColNameMapping;
    private IDataImportConfig dataImportConfig;
    private int maxRows;
    private ExecutorService asyncExecutor;
    private ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.context = applicationContext;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ImportContext importData(String importType, DataImportParam param) throws Exception {
        IAsyncDataImportHandler handler = null;
        for (IAsyncDataImportHandler<?> h : context.getBeansOfType(IAsyncDataImportHandler.class).values()) {
            if (importType.equals(h.getImportType())) {
                handler = h;
            }
        }
        if (handler == null) {
            throw new IllegalArgumentException("no import handler for type " + importType);
        }
        byte[] content = param.getContent();
        ImportContext ctx = new ImportContext(param, handler);
        IAsyncDataImportAware aware = handler.getAsyncDataImportAware();
        if (aware != null) {
            aware.beforeImport(ctx);
        }
        Class<?> rowClass = ResolvableType.forClass(AopUtils.getTargetClass(handler)).as(IAsyncDataImportHandler.class).resolveGeneric(0);
        IAsyncDataImportHandler target = handler;
        SessionHelper.SessionCopy session = SessionHelper.createSessionCopy();
        asyncExecutor.execute(() -> {
            SessionHelper.copySession(session);
            try {
                List<ExcelMsg> errors = new ArrayList<>();
                List<Object> rows = parse(content, importType, rowClass == null ? JSONObject.class : rowClass, errors);
                List<ExcelMsg> msgs = errors;
                if (errors.isEmpty()) {
                    target.beforeImportData(rows, param);
                    List<ExcelMsg> result = target.importData(rows, param);
                    msgs = result == null ? new ArrayList<>() : result;
                    target.afterImportData(rows, param, msgs);
                }
                if (aware != null) {
                    aware.afterImport(ctx, rows.size(), msgs);
                }
            } catch (Exception e) {
                LOGGER.error("import {} failed", importType, e);
                if (aware != null) {
                    aware.onImportError(ctx, e);
                }
            } finally {
                SessionHelper.clearSessionCopy();
            }
        });
        return ctx;
    }

    /** Rows of the first sheet as rowClass objects; header and conversion problems are added to errors (row 1 = header). */
    private List<Object> parse(byte[] content, String importType, Class<?> rowClass, List<ExcelMsg> errors) {
        List<Map<Integer, String>> sheet = EasyExcel.read(new ByteArrayInputStream(content)).sheet(0).headRowNumber(0).doReadSync();
        List<Object> rows = new ArrayList<>();
        if (sheet.isEmpty()) {
            return rows;
        }
        Map<String, String> mapping = titleMapping(importType, rowClass);
        Map<Integer, String> fields = new LinkedHashMap<>();
        for (Map.Entry<Integer, String> head : sheet.get(0).entrySet()) {
            String title = head.getValue() == null ? "" : head.getValue().trim();
            if (title.isEmpty()) {
                continue;
            }
            String field = mapping.get(title);
            if (field != null) {
                fields.put(head.getKey(), field);
            } else if (checkColNameMapping) {
                errors.add(new ExcelMsg(1, "unknown column: " + title));
            }
        }
        if (fields.isEmpty() && errors.isEmpty()) {
            errors.add(new ExcelMsg(1, "no known column in the sheet"));
        }
        if (sheet.size() - 1 > maxRows) {
            errors.add(new ExcelMsg(1, "more than " + maxRows + " rows"));
        }
        if (!errors.isEmpty()) {
            return rows;
        }
        for (int i = 1; i < sheet.size(); i++) {
            JSONObject values = new JSONObject();
            for (Map.Entry<Integer, String> cell : sheet.get(i).entrySet()) {
                String field = fields.get(cell.getKey());
                if (field != null && cell.getValue() != null && !cell.getValue().trim().isEmpty()) {
                    values.put(field, cell.getValue().trim());
                }
            }
            if (values.isEmpty()) {
                continue;
            }
            try {
                Object row = values.toJavaObject(rowClass);
                if (row instanceof ISheetRow) {
                    ((ISheetRow) row).setRow(i + 1);
                }
                rows.add(row);
            } catch (RuntimeException e) {
                errors.add(new ExcelMsg(i + 1, "bad value: " + e.getMessage()));
            }
        }
        if (!errors.isEmpty()) {
            rows.clear();
        }
        return rows;
    }

    private Map<String, String> titleMapping(String importType, Class<?> rowClass) {
        Map<String, String> configured = dataImportConfig.getColumns(importType);
        if (configured != null && !configured.isEmpty()) {
            return configured;
        }
        Map<String, String> mapping = new HashMap<>();
        ReflectionUtils.doWithFields(rowClass, field -> {
            mapping.put(field.getName(), field.getName());
            ApiModelProperty property = field.getAnnotation(ApiModelProperty.class);
            if (property != null && !property.value().isEmpty()) {
                mapping.put(property.value(), field.getName());
            }
        });
        return mapping;
    }

    public static final class Builder {

        private final DataImporter importer = new DataImporter();

        public static Builder create() {
            return new Builder();
        }

        public Builder checkColNameMapping(boolean check) {
            importer.checkColNameMapping = check;
            return this;
        }

        public Builder dataImportConfig(IDataImportConfig config) {
            importer.dataImportConfig = config;
            return this;
        }

        public Builder maxRows(int maxRows) {
            importer.maxRows = maxRows;
            return this;
        }

        public Builder asyncExecutor(ExecutorService executor) {
            importer.asyncExecutor = executor;
            return this;
        }

        public DataImporter build() {
            return importer;
        }
    }
}
