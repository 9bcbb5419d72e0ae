// Stand-in for the framework's Excel reader: .xls/.xlsx rows (first row = headers) into beans or maps (POI).
package com.calvatro.util.excel.parser;

import com.calvatro.util.value.ValueUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;

public final class ExcelParser {

    private ExcelParser() {
    }

    /**
     * One element per non-empty row of the configured sheets; columns whose header maps to no
     * property are skipped. Cell text is converted to the property's type; date cells stay dates.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> parse(InputStream in, Class<T> type, ExcelParseConfig cfg) throws IOException {
        List<T> result = new ArrayList<>();
        DataFormatter formatter = new DataFormatter();
        try (Workbook wb = WorkbookFactory.create(in)) {
            for (int index : cfg.getSheetIndexes()) {
                if (index >= wb.getNumberOfSheets()) {
                    continue;
                }
                Sheet sheet = wb.getSheetAt(index);
                Row header = sheet.getRow(sheet.getFirstRowNum());
                if (header == null) {
                    continue;
                }
                Map<Integer, String> fields = new HashMap<>();
                for (Cell c : header) {
                    String title = formatter.formatCellValue(c).trim();
                    String field = cfg.getColNames().get(title);
                    if (field == null && cfg.isAutoMapColName() && !title.isEmpty()) {
                        field = title;
                    }
                    if (field != null) {
                        fields.put(c.getColumnIndex(), field);
                    }
                }
                for (int r = header.getRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
                    Row row = sheet.getRow(r);
                    if (row == null) {
                        continue;
                    }
                    Map<String, Object> values = new LinkedHashMap<>();
                    for (Map.Entry<Integer, String> e : fields.entrySet()) {
                        Cell c = row.getCell(e.getKey());
                        if (c == null) {
                            continue;
                        }
                        Object v = c.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(c)
                                ? c.getDateCellValue() : formatter.formatCellValue(c).trim();
                        if (!"".equals(v)) {
                            values.put(e.getValue(), v);
                        }
                    }
                    if (values.isEmpty()) {
                        continue;
                    }
                    if (Map.class.isAssignableFrom(type)) {
                        result.add((T) values);
                        continue;
                    }
                    T bean = BeanUtils.instantiateClass(type);
                    BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
                    values.forEach((field, v) -> {
                        if (wrapper.isWritableProperty(field)) {
                            wrapper.setPropertyValue(field, ValueUtils.convert(v, wrapper.getPropertyType(field)));
                        }
                    });
                    result.add(bean);
                }
            }
        }
        return result;
    }
}
