/*
 * Covers prescription (Rx) orders: pharmacist and customer-service review, patient info,
 * pharmacists and their signing, prescription templates, and orders still lacking a prescription
 * image. Tests seed so, so_order_rx and so_ordonnance_check rows through jdbc, call the endpoints
 * through Api, and read the tables back; the check helper joins the review row to the Rx row so
 * one query shows both review states. The stub template writes into a sign table that stands in
 * for the ERP, which lets a test flip a signing flow to signed between two sign calls.
 * Prescription zips are uploaded as multipart forms by importPrescriptionZip with explicit user
 * and company headers rather than through Api.
 */
package com.calvatro.oms.backend.ordercheck;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/** Prescription review, prescription and patient info, pharmacists, templates and orders lacking a prescription. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PrescriptionReviewTest {

    @Autowired
    private TestRestTemplate rest;

    /**
     * Bound to the "dataSource" bean; all order and prescription tables are read and seeded
     * through it.
     */
    private final JdbcTemplate jdbc;

    @Autowired
    PrescriptionReviewTest(@Qualifier("dataSource") DataSource oms) {
        // The qualifier picks the order database among several DataSource beans.
        this.jdbc = new JdbcTemplate(oms);
    }

    /**
     * A separate JdbcTemplate bean writing the hjerp_pharmacist_sign table, used to simulate the
     * signing side completing a flow.
     */
    @Autowired
    @Qualifier("stubJdbcTemplate")
    private JdbcTemplate stub;

    /** An Rx order whose prescription customer service passed and the pharmacist has still to check. */
    private String rxOrderAwaitingPharmacist() {
        // The code comes from Api.unique so each call creates an order no other test touches.
        String order = Api.unique("PRV");
        jdbc.update("INSERT IGNORE INTO so_type (id, code, name, flow, company_id, is_deleted) VALUES (9300101, '101', 'normal', 'SO_NORMAL', 1, 0)"); // type 101 of company 1
        jdbc.update("INSERT INTO so (id, order_code, order_status, order_type, company_id, is_rx, is_deleted) VALUES (?, ?, 1030, 101, 1, 1, 0)", Api.id(), order);
        // The card_no stored here is what the masking and batch-approval tests check later.
        jdbc.update("INSERT INTO so_order_rx (id, order_code, patient_name, patient_age, patient_sex, card_no, company_id, is_deleted)"
                + " VALUES (?, ?, 'Han Mei', 30, 1, 'A1234567B', 1, 0)", Api.id(), order);
        // customer_service_check 2 and pharmacist_check 1 are the starting values the pharmacist
        // endpoints act on.
        jdbc.update("INSERT INTO so_ordonnance_check (id, order_code, customer_service_check, pharmacist_check, company_id, is_deleted, create_time)"
                + " VALUES (?, ?, 2, 1, 1, 0, NOW())", Api.id(), order);
        return order;
    }

    /**
     * queryForMap requires exactly one joined row, so each order must have a single review row and
     * a single Rx row.
     */
    private Map<String, Object> check(String order) {
        return jdbc.queryForMap("SELECT c.pharmacist_check, c.pharmacist, c.customer_service_check, c.sync_flag, r.prescription_audit_status"
                + " FROM so_ordonnance_check c JOIN so_order_rx r ON r.order_code = c.order_code WHERE c.order_code = ?", order);
    }

    private boolean flowStarted(String order) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM flow_run WHERE flow_code = ?", Integer.class, order) > 0;
    }

    @Test
    void pharmacistApprovalResumesTheOrderFlowAndRejectionSendsItBackToCustomerService() throws Exception {
        Api api = new Api(rest);
        String approved = rxOrderAwaitingPharmacist();
        String rejected = rxOrderAwaitingPharmacist();

        assertThat(api.post("/soOrdonnanceCheck/pharmacistCheck", "{\"orderCode\":\"" + approved + "\",\"checkStatus\":2,\"remark\":\"ok\"}").get("code")).isEqualTo("0");
        assertThat(api.post("/soOrdonnanceCheck/pharmacistCheck", "{\"orderCode\":\"" + rejected + "\",\"checkStatus\":3,\"remark\":\"dose\"}").get("code")).isEqualTo("0");

        // Approval records pharmacist_check 2 with the reviewer "checker" and also sets
        // prescription_audit_status on the Rx row to 2.
        assertThat(check(approved)).containsEntry("pharmacist_check", 2).containsEntry("pharmacist", "checker").containsEntry("prescription_audit_status", 2);
        assertThat(Api.eventually(() -> flowStarted(approved))).isTrue();
        // Rejection sends the order back: customer_service_check returns to 1, sync_flag becomes
        // 2, prescription_audit_status 3, and no flow is started.
        assertThat(check(rejected)).containsEntry("pharmacist_check", 3).containsEntry("customer_service_check", 1)
                .containsEntry("sync_flag", 2).containsEntry("prescription_audit_status", 3);
        assertThat(flowStarted(rejected)).isFalse();

        // Checking an order already approved is refused with 150000, as is checking a code that
        // has no order at all.
        assertThat(api.post("/soOrdonnanceCheck/pharmacistCheck", "{\"orderCode\":\"" + approved + "\",\"checkStatus\":3}").get("code")).isEqualTo("150000");
        assertThat(api.post("/soOrdonnanceCheck/pharmacistCheck", "{\"orderCode\":\"" + Api.unique("PRV") + "\",\"checkStatus\":2}").get("code")).isEqualTo("150000");
        String batched = rxOrderAwaitingPharmacist();
        // Unlike the audit batch endpoint, orderCodes here is a single string rather than a JSON
        // array.
        assertThat(api.post("/soOrdonnanceCheck/pharmacistBatchCheck", "{\"orderCodes\":\"" + batched + "\",\"checkStatus\":2}").get("code")).isEqualTo("0");
        assertThat(check(batched)).containsEntry("pharmacist_check", 2);
        assertThat(Api.eventually(() -> flowStarted(batched))).isTrue();
        // With checkType 2, orderAuditResult reports the pharmacist decision recorded above.
        assertThat(Api.data(api.post("/soAudit/orderAuditResult", "{\"orderCode\":\"" + approved + "\",\"checkType\":2}"))).containsEntry("pharmacistCheck", 2);
    }

    @Test
    void customerServiceReviewIsRecordedWithTheReviewer() {
        Api api = new Api(rest);
        String order = rxOrderAwaitingPharmacist();
        // The review row id is read back because the endpoint takes both id and orderCode.
        Long id = jdbc.queryForObject("SELECT id FROM so_ordonnance_check WHERE order_code = ?", Long.class, order);
        // Customer service is set back to 1 so the review under test moves it from 1 to 2.
        jdbc.update("UPDATE so_ordonnance_check SET customer_service_check = 1 WHERE id = ?", id);

        // A successful review must record status 2 and "checker" in customer_service.
        assertThat(api.post("/soOrdonnanceCheck/customerserviceCheck", "{\"id\":" + id + ",\"orderCode\":\"" + order + "\",\"customerServiceCheck\":2}").get("code")).isEqualTo("0");
        assertThat(jdbc.queryForMap("SELECT customer_service_check, customer_service FROM so_ordonnance_check WHERE id = ?", id))
                .containsEntry("customer_service_check", 2).containsEntry("customer_service", "checker");
    }

    @Test
    void customerServiceBatchApprovalKeepsThePatientIdNumber() {
        Api api = new Api(rest);
        String order = rxOrderAwaitingPharmacist();
        jdbc.update("UPDATE so_ordonnance_check SET customer_service_check = 1 WHERE order_code = ?", order);

        assertThat(api.post("/soOrdonnanceCheck/customerserviceBatchCheck", "{\"orderCodes\":\"" + order + "\",\"checkStatus\":2}").get("code")).isEqualTo("0");
        // After batch approval the stored card number must still be the full 'A1234567B', not a
        // masked form.
        assertThat(jdbc.queryForObject("SELECT card_no FROM so_order_rx WHERE order_code = ?", String.class, order)).isEqualTo("A1234567B");
    }

    @Test
    void patientInfoIsShownMaskedEditedAndMarkedPrinted() {
        Api api = new Api(rest);
        String order = rxOrderAwaitingPharmacist();
        jdbc.update("INSERT INTO so_order_team (id, order_code, team_name, company_id, is_deleted) VALUES (?, ?, 'Cardio team', 1, 0)", Api.id(), order);

        // The masked value keeps the first and last characters but is 18 characters long against a
        // 9-character stored value, so the mask width does not follow the input length.
        assertThat(Api.data(api.post("/soOrderRx/soOrderRxInfo", "{\"orderCode\":\"" + order + "\"}"))).containsEntry("cardNo", "A****************B");
        // The update and print replies are not checked; the read below verifies both changes.
        api.post("/soOrderRx/update", "{\"orderCode\":\"" + order + "\",\"patientName\":\"Li Lei\",\"patientAge\":31}");
        api.post("/soOrderRx/print", "{\"filters\":{\"orderCodeList\":[\"" + order + "\"]}}");
        // printStatus comes back as the string "1", not a number.
        assertThat(Api.data(api.post("/soOrderRx/getSoOrderRx", "{\"orderCode\":\"" + order + "\"}")))
                .containsEntry("patientName", "Li Lei").containsEntry("patientAge", 31).containsEntry("printStatus", "1");
        assertThat(Api.data(api.post("/soOrderTeam/getSoOrderTeam", "{\"orderCode\":\"" + order + "\"}"))).containsEntry("teamName", "Cardio team");
    }

    @Test
    void pharmacistIsAddedDisabledAndSignedThroughTheErp() {
        Api api = new Api(rest);
        String idCard = Api.unique("PRV");
        String name = "Wang" + idCard;
        long user = Api.id();
        // Saving a pharmacist with a fresh id card number succeeds.
        assertThat(api.post("/soPharmacist/save", "{\"userId\":" + user + ",\"username\":\"ph\",\"idCardNo\":\"" + idCard + "\",\"pharmacistName\":\"" + name + "\"}").get("code")).isEqualTo("0");
        // A second save with the same idCardNo is refused with 150000 even under a different
        // userId.
        assertThat(api.post("/soPharmacist/save", "{\"userId\":" + Api.id() + ",\"idCardNo\":\"" + idCard + "\",\"pharmacistName\":\"Wang\"}").get("code")).isEqualTo("150000");
        Map<String, Object> added = jdbc.queryForMap("SELECT id, sign_status, is_disabled FROM so_pharmacist WHERE id_card_no = ?", idCard);
        // A new pharmacist starts with sign_status 0 and is not disabled.
        assertThat(added).containsEntry("sign_status", 0).containsEntry("is_disabled", 0);
        Object id = added.get("id");

        api.post("/soPharmacist/changeStatus", "{\"id\":" + id + ",\"isDisabled\":1}");
        // The sign call returns a string ending in the sign_flow_id it stored, which is then used
        // to find the matching stub row.
        String qr = (String) api.post("/soPharmacist/sign", "{\"id\":" + id + "}").get("data");
        String flowId = jdbc.queryForObject("SELECT sign_flow_id FROM so_pharmacist WHERE id = ?", String.class, id);
        assertThat(qr).endsWith(flowId);
        // Marks that flow as signed in the stub table, so the second sign call below can pick up
        // the signed state and the PDF link.
        stub.update("UPDATE hjerp_pharmacist_sign SET sign_status = 'SIGNED', sign_pdf_url = 'https://sign/p.pdf' WHERE sign_flow_id = ?", flowId);
        api.post("/soPharmacist/sign", "{\"id\":" + id + "}");

        // The name filter may match loosely, so the rows are narrowed to this id card before
        // expecting one entry with isDisabled 1, signStatus 2 and the stub's PDF URL.
        assertThat(Api.rows(api.post("/soPharmacist/listPage", "{\"page\":1,\"limit\":5,\"filters\":{\"pharmacistName\":\"" + name + "\"}}")))
                .filteredOn(p -> idCard.equals(p.get("idCardNo"))).singleElement()
                .satisfies(p -> assertThat(p).containsEntry("isDisabled", 1).containsEntry("signStatus", 2).containsEntry("signPdfUrl", "https://sign/p.pdf"));
        // Trying to enable this pharmacist again is refused with 150000.
        assertThat(api.post("/soPharmacist/changeStatus", "{\"id\":" + id + ",\"isDisabled\":0}").get("code")).isEqualTo("150000");
    }

    @Test
    void prescriptionTemplateNamesAreUniqueAndTemplatesCanBeDisabled() {
        Api api = new Api(rest);
        String name = Api.unique("PRV");
        assertThat(api.post("/soRxTemplate/save", "{\"templateName\":\"" + name + "\",\"sysSource\":\"110001\"}").get("code")).isEqualTo("0");
        // The same template name under the same sysSource is refused with 150000 on the second
        // save.
        assertThat(api.post("/soRxTemplate/save", "{\"templateName\":\"" + name + "\",\"sysSource\":\"110001\"}").get("code")).isEqualTo("150000");
        // The template id is taken from the first list row, since the save reply is not used for
        // it.
        Object id = Api.rows(api.post("/soRxTemplate/listPage", "{\"page\":1,\"limit\":5,\"filters\":{\"templateName\":\"" + name + "\"}}")).get(0).get("id");

        api.post("/soRxTemplate/changeStatus", "{\"id\":" + id + ",\"isDisabled\":1}");
        assertThat(jdbc.queryForObject("SELECT is_disabled FROM so_rx_template WHERE template_name = ?", Integer.class, name)).isEqualTo(1);
    }

    @Test
    void orderWithoutPrescriptionIsListedUntilItsImageIsUploaded() throws Exception {
        Api api = new Api(rest);
        String order = Api.unique("PRV");
        // The image in the zip is named after this out order code, which is how the import matches
        // an image to its order.
        String out = order + "O";
        jdbc.update("INSERT INTO so (id, order_code, out_order_code, order_status, order_type, sys_source, is_rx, company_id, is_deleted, order_create_time)"
                + " VALUES (?, ?, ?, 1020, 101, '110001', 1, 1, 0, NOW())", Api.id(), order, out);
        // An Rx row with no prescription_url is what puts the order on the no-prescription list.
        jdbc.update("INSERT INTO so_order_rx (id, order_code, company_id, is_deleted) VALUES (?, ?, 1, 0)", Api.id(), order);
        String list = "{\"page\":1,\"limit\":5,\"filters\":{\"orderCode\":\"" + order + "\"}}";
        assertThat(Api.rows(api.post("/noPrescriptionOrder/listSoPage", list))).singleElement()
                .satisfies(o -> assertThat(o).containsEntry("outOrderCode", out).containsEntry("sysSource", "110001"));

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        // Stored entries carry their size in the header, which the upload reads while streaming.
        ZipEntry entry = new ZipEntry(out + ".png");
        // For STORED entries ZipOutputStream requires the size and CRC before putNextEntry and
        // throws a ZipException otherwise, hence the three setters.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(png.length);
        CRC32 crc = new CRC32();
        crc.update(png);
        entry.setCrc(crc.getValue());
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(entry);
            z.write(png);
        }
        assertThat(importPrescriptionZip(zip.toByteArray()).get("code")).isEqualTo("0");

        // The image is handled asynchronously, so the test waits until prescription_url points at
        // the upload host.
        assertThat(Api.eventually(() -> jdbc.queryForObject("SELECT COUNT(*) FROM so_order_rx WHERE order_code = ? AND prescription_url LIKE 'https://cfzx.example/%'",
                Integer.class, order) > 0)).isTrue();
        // Once the image is attached the order drops off the list, and an empty result may come
        // back as null.
        assertThat(Api.rows(api.post("/noPrescriptionOrder/listSoPage", list))).isNullOrEmpty();
    }

    @Test
    void prescriptionZipWithDeflatedEntriesIsImported() throws Exception {
        String order = Api.unique("PRV");
        String out = order + "O";
        jdbc.update("INSERT INTO so (id, order_code, out_order_code, order_status, order_type, sys_source, is_rx, company_id, is_deleted, order_create_time)"
                + " VALUES (?, ?, ?, 1020, 101, '110001', 1, 1, 0, NOW())", Api.id(), order, out);
        jdbc.update("INSERT INTO so_order_rx (id, order_code, company_id, is_deleted) VALUES (?, ?, 1, 0)", Api.id(), order);

        // A deflated entry written by a streaming writer carries its size only after the data.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The default DEFLATED method leaves size and CRC unset here, so they are written in a
        // data descriptor after the compressed bytes; the import must cope with that too.
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry(out + ".png"));
            z.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        }
        assertThat(importPrescriptionZip(zip.toByteArray()).get("code")).isEqualTo("0");
        assertThat(Api.eventually(() -> jdbc.queryForObject("SELECT COUNT(*) FROM so_order_rx WHERE order_code = ? AND prescription_url LIKE 'https://cfzx.example/%'",
                Integer.class, order) > 0)).isTrue();
    }

    /** Uploads a zip of prescription images to the no-prescription import, as user 7 of company 1. */
    private Map<String, Object> importPrescriptionZip(byte[] zip) {
        // The anonymous subclass supplies a filename because ByteArrayResource has none by
        // default, and without it the multipart part would not be sent as a file.
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("fileData", new ByteArrayResource(zip) {
            @Override
            public String getFilename() {
                return "rx.zip";
            }
        });
        form.add("sysSourceCode", "110001");
        form.add("storeName", "Store A");
        HttpHeaders h = new HttpHeaders();
        h.setContentType(MediaType.MULTIPART_FORM_DATA);
        // The user and company travel as headers, since this request is sent through rest directly
        // rather than through Api.
        h.set("X-User-Id", "7");
        h.set("X-Company-Id", "1");
        // postForObject with the raw Map class yields an unchecked conversion to Map<String,
        // Object>, so the warning is suppressed on this one declaration.
        @SuppressWarnings("unchecked")
        Map<String, Object> r = rest.postForObject("/noPrescriptionOrder/importData", new HttpEntity<>(form, h), Map.class);
        return r;
    }
}
