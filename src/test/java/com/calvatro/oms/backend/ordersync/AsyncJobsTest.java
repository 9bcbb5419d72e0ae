package com.calvatro.oms.backend.ordersync;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.MessageProducerService;
import com.calvatro.oms.backend.order.service.impl.SoAsyncService;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.session.SessionHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** N42–N45: exports and pushes that run in the background. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AsyncJobsTest {

    @Autowired
    private DataSource dataSource;
    @Autowired
    @Qualifier("stubJdbcTemplate")
    private JdbcTemplate stub;
    @Autowired
    @Qualifier("miscDataSource")
    private DataSource miscDataSource;
    @Autowired
    private SoAsyncService soAsyncService;
    @Autowired
    private DataExporter dataExporter;
    @Autowired
    private MessageCenterManageService messageCenterManageService;
    @Autowired
    private MessageProducerService messageProducerService;

    private JdbcTemplate oms() {
        return new JdbcTemplate(dataSource);
    }

    private int centreMessages(String orderCode) {
        return stub.queryForObject("SELECT COUNT(*) FROM mq_message WHERE topic = 'OMS_MSG_CENTER' AND body LIKE ?", Integer.class, "%" + orderCode + "%");
    }

    @Test
    void asyncOrderExportFinishesTheTaskWithTheFile() throws Exception {
        String code = Seed.so(oms(), "G8EX", "company_id", 1L);
        long taskId = Seed.id();
        Seed.insert(oms(), "so_export_task_schedule", Seed.row("id", taskId, "task_status", 0, "task_type", 1, "user_id", 1L,
                "company_id", 2915L, "is_deleted", 0, "create_time", new Date()));
        QueryArgs args = new QueryArgs();
        args.getFilters().put("orderNo", code);

        soAsyncService.exportSync(args, taskId, 0, SessionHelper.createSessionCopy());

        assertThat(Seed.await(() -> oms().queryForObject("SELECT task_status FROM so_export_task_schedule WHERE id = ?", Integer.class, taskId) == 2)).isTrue();
        assertThat(oms().queryForMap("SELECT total_count, file_path FROM so_export_task_schedule WHERE id = ?", taskId))
                .containsEntry("total_count", 1).extractingByKey("file_path").isNotNull();
    }

    @Test
    void dataFrameworkExportWritesTheRowsOfTheOrder() throws Exception {
        String code = Seed.so(oms(), "G8DE");
        DataExportParam param = new DataExportParam("g8.xlsx");
        Map<String, Object> filters = new HashMap<>();
        filters.put("orderCode", code);
        filters.put("orderFlag", 0);
        param.setParameters(filters);

        ExportContext ctx = dataExporter.exportData("soExport", param);

        Long taskId = ((DataTask) ctx.get("task")).getId();
        JdbcTemplate misc = new JdbcTemplate(miscDataSource);
        assertThat(Seed.await(() -> misc.queryForObject("SELECT status FROM data_task WHERE id = ?", Integer.class, taskId) == 2)).isTrue();
        assertThat(misc.queryForObject("SELECT success_count FROM data_task WHERE id = ?", Integer.class, taskId)).isEqualTo(1);
    }

    @Test
    void cancelledOrderPushGoesToTheMessageCentre() throws Exception {
        String merchantCancelled = Seed.so(oms(), "G8MM", "order_status", 9000, "order_cance_operate_type", 1);
        String notCancelled = Seed.so(oms(), "G8MN", "order_status", 1020, "order_cance_operate_type", 1);

        messageCenterManageService.pushMessage(merchantCancelled);
        messageCenterManageService.pushMessage(notCancelled);

        assertThat(Seed.await(() -> centreMessages(merchantCancelled) == 1)).isTrue();
        assertThat(stub.queryForObject("SELECT body FROM mq_message WHERE topic = 'OMS_MSG_CENTER' AND body LIKE ?", String.class,
                "%" + merchantCancelled + "%")).contains("MERCHANT_CANCEL");
        assertThat(centreMessages(notCancelled)).isZero();
    }

    @Test
    void messageCentrePushSendsTheNodeAndOrderOnTheQueue() {
        SoPO so = new SoPO();
        so.setOrderCode(Seed.code("G8MP"));
        so.setSysSource("110001");
        so.setOrderType(101);

        messageProducerService.omsMsgCenterPush("PAY_SUCCESS", "PAY_SUCCESS" + so.getOrderCode(), so, null, null);
        messageProducerService.omsMsgCenterPush("", "x", so, null, null);

        assertThat(centreMessages(so.getOrderCode())).isEqualTo(1);
    }
}
