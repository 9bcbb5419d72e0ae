/*
 * Runs the purchase-member freight template through its whole lifecycle over HTTP against the
 * started application. It seeds a member label straight into stub_member_label through the
 * stubJdbcTemplate bean, then adds a template for that label with one empty free-pick row. It then
 * expects a second add for the same label to be refused, and a name filter to find the template.
 * It also expects the shown name to follow later edits to the label table, one update to swap a
 * free-pick row, and a delete to remove the template with its rows.
 */
package com.calvatro.oms.backend.orderweb;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/** Internal-purchase member freight templates (one per CRM member label) and their free-pick rows. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PurchaseMemberTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    @Qualifier("stubJdbcTemplate")
    private JdbcTemplate stub;

    @Test
    void templateIsNamedAfterItsCrmLabelAndKeepsItsFreePickRows() {
        Web web = new Web(rest);
        // The label id is placed in the range from 7,300,000,000 and offset by the clock, so
        // reruns on one database rarely reuse an id; e.g. nanoTime 5,000,012,345,678 leaves
        // 12,345,678 and gives 7,312,345,678.
        long label = 7_300_000_000L + System.nanoTime() % 100_000_000L;
        String labelName = Web.unique("PurchaseMemberTest ");
        stub.update("INSERT INTO stub_member_label (id, label_name) VALUES (?, ?)", label, labelName);

        // "[{}]" sends one free-pick row with every field left out; add fails the test unless the
        // reply code is "0", and it returns the new template id.
        long id = web.add("/purchaseMember/add", "{\"purchaseMemberId\":" + label + ",\"purchaseMemberName\":\"" + labelName + "\",\"purchaseMemberFreePickList\":[{}]}");
        assertThat(web.post("/purchaseMember/add", "{\"purchaseMemberId\":" + label + "}").get("message")).isEqualTo("内购会员身份运费模板不可重复");
        assertThat(Web.rows(web.post("/purchaseMember/listPage", "{\"filters\":{\"purchaseMemberName\":\"" + labelName + "\"},\"currentPage\":1,\"itemsPerPage\":10}")))
                .singleElement().satisfies(r -> assertThat(((Number) r.get("id")).longValue()).isEqualTo(id));

        // Only the label table is changed here, so getById showing the new name means the name is
        // read from the label when the template is fetched.
        stub.update("UPDATE stub_member_label SET label_name = ? WHERE id = ?", labelName + " renamed", label);
        assertThat(Web.data(web.get("/purchaseMember/getById?id=" + id))).containsEntry("purchaseMemberName", labelName + " renamed");

        // Filtering on isDeleted 0 keeps removed rows out, so the counts below see only live
        // free-pick rows.
        String picks = "{\"filters\":{\"purchaseMemberId\":" + id + ",\"isDeleted\":0},\"currentPage\":1,\"itemsPerPage\":10}";
        long first = ((Number) Web.rows(web.post("/purchaseMemberFreePick/listPage", picks)).get(0).get("id")).longValue();
        // One update both adds a new empty row and lists the first row for removal; afterwards
        // exactly one live row must remain and it must not be the first.
        web.post("/purchaseMember/update", "{\"id\":" + id + ",\"purchaseMemberFreePickList\":[{}],\"purchaseMemberFreePickDeteledList\":[{\"id\":" + first + "}]}");
        assertThat(Web.rows(web.post("/purchaseMemberFreePick/listPage", picks))).singleElement()
                .satisfies(r -> assertThat(((Number) r.get("id")).longValue()).isNotEqualTo(first));
        assertThat(web.get("/purchaseMemberFreePick/getById?id=" + first).get("data")).isNull();

        // Delete takes a JSON array of ids; after it, neither the template nor any of its live
        // free-pick rows may be found.
        web.post("/purchaseMember/delete", "[" + id + "]");
        assertThat(web.get("/purchaseMember/getById?id=" + id).get("data")).isNull();
        assertThat(Web.rows(web.post("/purchaseMemberFreePick/listPage", picks))).isEmpty();
    }
}
