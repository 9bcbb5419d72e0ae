/*
 * Moves rows between memory and spreadsheet bytes. Export writes a header from the configured
 * titles, then one line per item, reading each column by bean property or map key, and hands back
 * the finished file as an in-memory stream. Import reads each configured sheet, maps its header
 * titles to field names, gathers each non-blank row into a map of strings and lets fastjson bind
 * that map to the target type. Note that the export settings map field to title while the parse
 * settings map title to field.
 */
package com.calvatro.oms.backend.util;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.core.OmsEnv;
import com.calvatro.project.support.data.model.ISheetRow;
import com.calvatro.util.excel.exporter.ExcelExportConfig;
import com.calvatro.util.excel.parser.ExcelParseConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.beans.BeanWrapperImpl;

/** Excel (.xlsx) export of rows by the export settings, and import of sheets into row objects. */
public class ExcelUtils {

    /**
     * Row cap from the environment singleton; getDoExportInputStream does not apply it itself.
     */
    public static int getMaxExportMaxRows() {
        return OmsEnv.getInstance().getMaxExportRows();
    }

    /** A workbook with one sheet: a header of the titles, then one line per row (bean properties or map keys). */
    public static InputStream getDoExportInputStream(String sheetName, List<?> list, ExcelExportConfig cfg) throws IOException {
        // The window size bounds how many rows stay in memory; older rows are flushed to temporary
        // files.
        SXSSFWorkbook workbook = new SXSSFWorkbook(cfg.getSheetRandomAccessWindowSize());
        try {
            // A null or empty sheet name falls back to Sheet1.
            SXSSFSheet sheet = workbook.createSheet(sheetName == null || sheetName.isEmpty() ? "Sheet1" : sheetName);
            // Column order follows the key order of colNames, so an insertion-ordered map keeps
            // the configured order; keys are property names, values are header titles.
            List<String> fields = new ArrayList<>(cfg.getColNames().keySet());
            Row header = sheet.createRow(0);
            for (int i = 0; i < fields.size(); i++) {
                header.createCell(i).setCellValue(cfg.getColNames().get(fields.get(i)));
            }
            SimpleDateFormat format = new SimpleDateFormat(DateUtils.TIME_PATTERN);
            int r = 1;
            // A null list yields a sheet with only the header row.
            for (Object item : list == null ? new ArrayList<>() : list) {
                Row row = sheet.createRow(r++);
                for (int i = 0; i < fields.size(); i++) {
                    Object v = value(item, fields.get(i));
                    // Only non-integral numbers such as Double or BigDecimal become numeric cells;
                    // Long, Integer and BigInteger go in as text, so an id like 123456789012345678
                    // keeps every digit instead of being rounded as a double.
                    if (v instanceof Number && !(v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte || v instanceof BigInteger)) {
                        row.createCell(i).setCellValue(((Number) v).doubleValue());
                    } else if (v != null) {
                        // Dates become yyyy-MM-dd HH:mm:ss text; a null value leaves the cell
                        // absent.
                        row.createCell(i).setCellValue(v instanceof Date ? format.format((Date) v) : String.valueOf(v));
                    }
                }
            }
            if (cfg.isAutoSizeColumn()) {
                // Streaming sheets must track columns before autosizing, and only rows still held
                // in the window are measured.
                sheet.trackAllColumnsForAutoSizing();
                for (int i = 0; i < fields.size(); i++) {
                    sheet.autoSizeColumn(i);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is buffered in memory before the stream is returned.
            workbook.write(out);
            return new ByteArrayInputStream(out.toByteArray());
        } finally {
            // dispose deletes the temporary files even when writing failed.
            workbook.dispose();
            workbook.close();
        }
    }

    /**
     * Rows of the configured sheets (first row = titles, mapped to properties by the parse settings) as
     * objects of the type; extra values (may be null) are set on every row. ISheetRow rows get their line number.
     */
    public static <T> List<T> doImport(InputStream in, String fileName, Class<T> type, ExcelParseConfig cfg,
                                       Map<String, Object> extra) throws IOException {
        List<T> result = new ArrayList<>();
        DataFormatter formatter = new DataFormatter();
        // WorkbookFactory picks the format from the stream's content; the workbook is closed after
        // all sheets are read.
        try (Workbook workbook = WorkbookFactory.create(in)) {
            for (int index : cfg.getSheetIndexes()) {
                // Sheet indexes beyond the workbook are skipped without error.
                if (index >= workbook.getNumberOfSheets()) {
                    continue;
                }
                Sheet sheet = workbook.getSheetAt(index);
                // The first physical row is the header, even when leading rows are empty.
                Row header = sheet.getRow(sheet.getFirstRowNum());
                if (header == null) {
                    continue;
                }
                Map<Integer, String> fields = new HashMap<>();
                for (Cell cell : header) {
                    String title = formatter.formatCellValue(cell).trim();
                    // Titles are trimmed and looked up as title to field; with auto-mapping on, an
                    // unmapped non-empty title is used as the field name itself.
                    String field = cfg.getColNames().get(title);
                    if (field == null && cfg.isAutoMapColName() && !title.isEmpty()) {
                        field = title;
                    }
                    if (field != null) {
                        fields.put(cell.getColumnIndex(), field);
                    }
                }
                // getLastRowNum is inclusive; rows never created in the file are skipped.
                for (int r = header.getRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
                    Row row = sheet.getRow(r);
                    if (row == null) {
                        continue;
                    }
                    Map<String, Object> values = new HashMap<>();
                    fields.forEach((col, field) -> {
                        // DataFormatter gives the text as displayed, so numbers keep their cell
                        // format, and a missing cell gives an empty string.
                        String text = formatter.formatCellValue(row.getCell(col)).trim();
                        if (!text.isEmpty()) {
                            values.put(field, text);
                        }
                    });
                    // Rows whose mapped cells are all blank are skipped.
                    if (values.isEmpty()) {
                        continue;
                    }
                    if (extra != null) {
                        // Extra values overwrite cell values of the same field.
                        values.putAll(extra);
                    }
                    // All cell values are strings here, so fastjson does any conversion into
                    // non-string properties while binding.
                    T t = JSON.parseObject(JSON.toJSONString(values), type);
                    // The row gets its 1-based spreadsheet line: sheet index 4 is reported as 5.
                    if (t instanceof ISheetRow) {
                        ((ISheetRow) t).setRow(r + 1);
                    }
                    result.add(t);
                }
            }
        }
        return result;
    }

    /**
     * A property the bean cannot read gives null, so a configured column missing from the bean
     * stays empty.
     */
    private static Object value(Object item, String field) {
        if (item instanceof Map) {
            return ((Map<?, ?>) item).get(field);
        }
        BeanWrapperImpl wrapper = new BeanWrapperImpl(item);
        return wrapper.isReadableProperty(field) ? wrapper.getPropertyValue(field) : null;
    }
}
