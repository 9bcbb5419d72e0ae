// Stand-in for the framework's Excel writer: one .xlsx sheet (POI streaming workbook) from beans or maps.
package com.calvatro.util.excel.exporter;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.beans.BeanWrapperImpl;

public final class ExcelExporter {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private ExcelExporter() {
    }

    /** Writes a header row of the configured titles, then one row per element; the stream is left open. */
    public static void export(Collection<?> rows, ExcelExportConfig cfg, OutputStream out) throws IOException {
        SXSSFWorkbook wb = new SXSSFWorkbook(cfg.getSheetRandomAccessWindowSize());
        try {
            SXSSFSheet sheet = wb.createSheet();
            List<String> fields = new ArrayList<>(cfg.getColNames().keySet());
            if (cfg.isAutoSizeColumn()) {
                sheet.trackAllColumnsForAutoSizing();
            }
            Row header = sheet.createRow(0);
            for (int i = 0; i < fields.size(); i++) {
                header.createCell(i).setCellValue(cfg.getColNames().get(fields.get(i)));
            }
            int r = 1;
            SimpleDateFormat df = new SimpleDateFormat(DATE_TIME);
            for (Object row : rows) {
                Row line = sheet.createRow(r++);
                BeanWrapperImpl wrapper = row instanceof Map ? null : new BeanWrapperImpl(row);
                for (int i = 0; i < fields.size(); i++) {
                    String f = fields.get(i);
                    Object v = wrapper == null ? ((Map<?, ?>) row).get(f)
                            : wrapper.isReadableProperty(f) ? wrapper.getPropertyValue(f) : null;
                    setCell(line.createCell(i), v, df);
                }
            }
            if (cfg.isAutoSizeColumn()) {
                for (int i = 0; i < fields.size(); i++) {
                    sheet.autoSizeColumn(i);
                }
            }
            wb.write(out);
        } finally {
            wb.dispose();
            wb.close();
        }
    }

    private static void setCell(Cell cell, Object v, SimpleDateFormat df) {
        if (v == null) {
            return;
        }
        if (v instanceof Date) {
            cell.setCellValue(df.format((Date) v));
        } else if (v instanceof Number && !(v instanceof BigDecimal) && !(v instanceof Long)) {
            cell.setCellValue(((Number) v).doubleValue());
        } else if (v instanceof BigDecimal) {
            cell.setCellValue(((BigDecimal) v).doubleValue());
        } else {
            // Long ids and codes stay text so no digits are lost
            cell.setCellValue(String.valueOf(v));
        }
    }
}
