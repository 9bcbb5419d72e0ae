/*
 * Integration tests of the order-type endpoints under /soType over HTTP. The first walks one type
 * through add, get, update, list, listPage, select and delete. The second exports a stored type
 * and checks the workbook, builds a one-row workbook with sheet() and imports it through upload(),
 * then posts a request without the file part to check error code 070256. Each type code comes from
 * code(), so filters by code match only this run's rows.
 */
package com.calvatro.oms.backend.orderweb;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;

/** Order types (/soType): CRUD, dropdown, and the Excel export and import of the same sheet. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OrderTypeTest {

    @Autowired
    private TestRestTemplate rest;

    /** Order type codes are numbers (reason configs parse them), unique per run. */
    private static String code() {
        // Nine digits: 900,000,000 plus nanoTime mod 10^8, e.g. nanoTime ending 12345678 gives
        // 912345678.
        return String.valueOf(900_000_000L + System.nanoTime() % 100_000_000L);
    }

    @Test
    void orderTypeIsAddedReadUpdatedListedAndDeleted() {
        Web web = new Web(rest);
        String code = code();
        long id = web.add("/soType/add", "{\"code\":\"" + code + "\",\"name\":\"OrderTypeTest\",\"flow\":\"so101\"}");
        assertThat(Web.data(web.get("/soType/get?id=" + id))).containsEntry("code", code).containsEntry("name", "OrderTypeTest");

        // The update sends only id and name; the next get expects flow still "so101", so fields
        // left out keep their stored values.
        assertThat(web.post("/soType/update", "{\"id\":" + id + ",\"name\":\"OrderTypeTest renamed\"}")).containsEntry("code", "0");
        assertThat(Web.data(web.get("/soType/get?id=" + id))).containsEntry("name", "OrderTypeTest renamed").containsEntry("flow", "so101");
        assertThat(Web.rows(web.post("/soType/list", "{\"filters\":{\"code\":\"" + code + "\"}}"))).singleElement()
                .satisfies(r -> assertThat(r).containsEntry("name", "OrderTypeTest renamed"));
        assertThat(Web.data(web.post("/soType/listPage", "{\"filters\":{\"code\":\"" + code + "\"},\"currentPage\":1,\"itemsPerPage\":10}")))
                .containsEntry("total", 1);
        // The dropdown returns just code and name, compared as an exact map.
        assertThat(Web.rows(web.get("/soType/select?code=" + code))).containsExactly(Map.of("code", code, "name", "OrderTypeTest renamed"));

        web.post("/soType/delete", "[" + id + "]");
        assertThat(web.get("/soType/get?id=" + id).get("data")).isNull();
    }

    @Test
    void exportWritesTheStoredRowsAndImportReadsTheSheetBack() throws Exception {
        Web web = new Web(rest);
        String code = code();
        long id = web.add("/soType/add", "{\"code\":\"" + code + "\",\"name\":\"OrderTypeTest export\",\"doRule\":2,\"isAvailable\":1}");
        // The export is filtered to this run's code.
        byte[] file = web.download("/soType/export", "{\"code\":\"" + code + "\"}");
        try (Workbook wb = new XSSFWorkbook(new ByteArrayInputStream(file))) {
            Sheet sheet = wb.getSheetAt(0);
            assertThat(sheet.getRow(0).getCell(0).getStringCellValue()).isEqualTo("订单类型编码");
            // Zero-based, so one stored row under the header.
            assertThat(sheet.getLastRowNum()).isEqualTo(1);
            assertThat(sheet.getRow(1).getCell(0).getStringCellValue()).isEqualTo(code);
            assertThat(sheet.getRow(1).getCell(1).getStringCellValue()).isEqualTo("OrderTypeTest export");
            // doRule and isAvailable come back as text cells, "2" and "1", not numbers.
            assertThat(sheet.getRow(1).getCell(2).getStringCellValue()).isEqualTo("2");
            assertThat(sheet.getRow(1).getCell(3).getStringCellValue()).isEqualTo("1");
        }
        web.post("/soType/delete", "[" + id + "]");

        String imported = code();
        // Header titles the import expects, followed by the values: the new code, its name, doRule
        // 3 and isAvailable 0.
        Map<String, Object> r = upload("/soType/import", sheet("订单类型编码", "订单类型", "do创建规则 1.自动 2.人工 3.不创建", "是否可用:默认0否;1是", imported, "OrderTypeTest import", "3", "0"));
        assertThat(r).containsEntry("code", "0");
        Map<String, Object> row = Web.rows(web.post("/soType/list", "{\"filters\":{\"code\":\"" + imported + "\"}}")).get(0);
        assertThat(row).containsEntry("name", "OrderTypeTest import").containsEntry("doRule", 3).containsEntry("isAvailable", 0);
        web.post("/soType/delete", "[" + row.get("id") + "]");

        // With no file the upload sends a one-byte part named "other", so the request is still
        // multipart but lacks fileData, and the import must answer 070256.
        assertThat(upload("/soType/import", null)).containsEntry("code", "070256");
    }

    /**
     * The first half of the arguments become header cells in row 0 and the second half values in
     * row 1; 8 arguments give 4 columns, and with an odd count the last argument is dropped.
     */
    private static byte[] sheet(String... headerThenValues) throws Exception {
        try (Workbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = wb.createSheet();
            int half = headerThenValues.length / 2;
            Row header = sheet.createRow(0);
            Row line = sheet.createRow(1);
            for (int i = 0; i < half; i++) {
                header.createCell(i).setCellValue(headerThenValues[i]);
                line.createCell(i).setCellValue(headerThenValues[half + i]);
            }
            wb.write(out);
            return out.toByteArray();
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> upload(String path, byte[] file) {
        LinkedMultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        // The anonymous subclass gives the part a filename, so it is sent as a file part rather
        // than a plain form field.
        parts.add(file == null ? "other" : "fileData", new ByteArrayResource(file == null ? new byte[1] : file) {
            @Override
            public String getFilename() {
                return "types.xlsx";
            }
        });
        HttpHeaders h = new HttpHeaders();
        h.setContentType(MediaType.MULTIPART_FORM_DATA);
        // Raw Map.class reply, hence the unchecked suppression.
        return rest.postForObject(path, new HttpEntity<>(parts, h), Map.class);
    }
}
