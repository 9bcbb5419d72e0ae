/*
 * Integration tests of export tasks. The first inserts one order under a fresh company id, starts
 * /so/exportData with that company in X-Company-Id, polls /dataTask/get while the status is 1,
 * then checks the finished task, its listing and the downloaded workbook. The second walks a
 * /soExportTaskSchedule row through add, update, get, list, listPage and delete for a fresh user
 * id. The fresh company and user ids let each list and page hold exactly this test's row.
 */
package com.calvatro.oms.backend.orderweb;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;

import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;

/** Background export tasks (/so/exportData and the data-task list) and the order module's own task table. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExportTaskTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private DataSource dataSource;

    @Test
    void orderExportTaskWritesTheOrderRowsToAFileAndFinishes() throws Exception {
        Web web = new Web(rest);
        // A company id near 7,400,000 drawn from nanoTime, e.g. nanoTime ending 12345 gives
        // 7412345, so the task list holds only this test's task.
        String company = String.valueOf(7_400_000L + System.nanoTime() % 100_000L);
        String orderCode = Web.unique("ETT");
        // Inserted directly with amount 12.5 and delivery fee 3, so the exported cells have known
        // values.
        new JdbcTemplate(dataSource).update("INSERT INTO so (id, order_code, order_status, good_receiver_name, order_amount, order_delivery_fee, order_create_time, company_id, is_deleted)"
                + " VALUES (?, ?, 1040, 'ExportTaskTest', 12.5, 3, NOW(), ?, 0)", 7_400_000_000L + System.nanoTime() % 100_000_000L, orderCode, company);

        Map<String, Object> task = Web.data(web.post("/so/exportData", "{\"filters\":{\"orderCode\":\"" + orderCode + "\"}}", "X-Company-Id", company));
        String get = "/dataTask/get?id=" + task.get("id");
        // Polls up to 50 times at 200 ms, about 10 s, while status stays 1; comparing against
        // Integer.valueOf(1) also stops the loop if status is absent.
        for (int i = 0; i < 50 && Integer.valueOf(1).equals(task.get("status")); i++) {
            Thread.sleep(200);
            task = Web.data(web.get(get, "X-Company-Id", company));
        }
        assertThat(task).containsEntry("status", 2).containsEntry("totalCount", 1).containsEntry("taskType", "soExport");
        Object taskId = task.get("id");
        // Listing with the same company header must return exactly this task.
        assertThat(Web.rows(web.get("/dataTask/list?type=2&taskType=soExport", "X-Company-Id", company)))
                .singleElement().satisfies(t -> assertThat(t).containsEntry("id", taskId).containsEntry("status", 2));

        byte[] file = rest.exchange("/dataTask/download?id=" + taskId, HttpMethod.GET, new HttpEntity<>(Web.headers("X-Company-Id", company)), byte[].class).getBody();
        try (Workbook wb = new XSSFWorkbook(new ByteArrayInputStream(file))) {
            // getLastRowNum is zero-based, so 1 means the header plus one order row.
            assertThat(wb.getSheetAt(0).getLastRowNum()).isEqualTo(1);
            Row header = wb.getSheetAt(0).getRow(0);
            Row row = wb.getSheetAt(0).getRow(1);
            assertThat(header.getCell(0).getStringCellValue()).isEqualTo("订单号");
            assertThat(row.getCell(0).getStringCellValue()).isEqualTo(orderCode);
            // Column 8 is expected to hold the receiver name, 11 the order amount and 12 the
            // delivery fee seeded above.
            assertThat(row.getCell(8).getStringCellValue()).isEqualTo("ExportTaskTest");
            assertThat(row.getCell(11).getNumericCellValue()).isEqualTo(12.5);
            assertThat(row.getCell(12).getNumericCellValue()).isEqualTo(3.0);
        }
    }

    @Test
    void ownTaskRowIsAddedFinishedListedAndDeleted() {
        Web web = new Web(rest);
        // Fresh user id so the list and page filters below find only this row.
        long user = 7_500_000L + System.nanoTime() % 100_000L;
        long id = web.add("/soExportTaskSchedule/add", "{\"taskType\":1,\"taskActionType\":1,\"taskStatus\":1,\"userId\":" + user + ",\"userName\":\"ExportTaskTest\"}");
        // The update sets the finished status, file path and counts that the following get must
        // return.
        web.post("/soExportTaskSchedule/update", "{\"id\":" + id + ",\"taskStatus\":2,\"filePath\":\"/export/t.xlsx\",\"totalCount\":3,\"successCount\":2,\"failedCount\":1}");
        assertThat(Web.data(web.get("/soExportTaskSchedule/get?id=" + id))).containsEntry("taskStatus", 2).containsEntry("userName", "ExportTaskTest")
                .containsEntry("filePath", "/export/t.xlsx").containsEntry("totalCount", 3).containsEntry("successCount", 2).containsEntry("failedCount", 1);
        assertThat(Web.rows(web.post("/soExportTaskSchedule/list", "{\"filters\":{\"userId\":" + user + "}}"))).hasSize(1);
        assertThat(Web.data(web.post("/soExportTaskSchedule/listPage", "{\"filters\":{\"userId\":" + user + "},\"currentPage\":1,\"itemsPerPage\":5}"))).containsEntry("total", 1);
        // The delete body is a JSON array of ids; afterwards get answers with null data.
        web.post("/soExportTaskSchedule/delete", "[" + id + "]");
        assertThat(web.get("/soExportTaskSchedule/get?id=" + id).get("data")).isNull();
    }
}
