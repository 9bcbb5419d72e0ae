// Stand-in for the flow engine's persistence: flow_task, flow_run and flow_run_track in the order database.
package com.calvatro.util.flow.core;

import com.calvatro.util.flow.FlowTaskStatus;
import com.calvatro.util.flow.core.model.FlowTask;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.stereotype.Component;

@Component
public class FlowStore {
    private static final String TASK_COLUMNS = "id, flow, flow_code, flow_data, company_id, status, is_deleted, create_time, update_time";
    private static final int RUNNABLE = FlowTaskStatus.RUNNABLE.get();
    private static final int PAUSE = FlowTaskStatus.PAUSE.get();
    private static final int END = FlowTaskStatus.END.get();

    private JdbcTemplate jdbc;

    @Resource(name = "dataSource")
    public void setDataSource(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /** The newest task of the flow for the code that has not ended, or null. */
    public FlowTask openTask(String flowCode, String flow) {
        List<FlowTask> list = jdbc.query("SELECT " + TASK_COLUMNS + " FROM flow_task WHERE flow_code = ? AND flow = ? AND is_deleted = 0"
                + " AND status <> ? ORDER BY id DESC LIMIT 1", new BeanPropertyRowMapper<>(FlowTask.class), flowCode, flow, END);
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean hasTask(String flowCode, String flow) {
        Integer n = jdbc.queryForObject("SELECT COUNT(*) FROM flow_task WHERE flow_code = ? AND flow = ? AND is_deleted = 0",
                Integer.class, flowCode, flow);
        return n != null && n > 0;
    }

    public FlowTask addTask(String flowCode, String flow, String flowData, FlowTaskStatus status) {
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        jdbc.update(con -> {
            PreparedStatement ps = con.prepareStatement("INSERT INTO flow_task (flow, flow_code, flow_data, status, is_deleted,"
                    + " create_time, update_time) VALUES (?, ?, ?, ?, 0, NOW(), NOW())", Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, flow);
            ps.setString(2, flowCode);
            ps.setString(3, flowData);
            ps.setInt(4, status.get());
            return ps;
        }, key);
        FlowTask t = new FlowTask();
        t.setId(key.getKey().longValue());
        t.setFlow(flow);
        t.setFlowCode(flowCode);
        t.setFlowData(flowData);
        t.setStatus(status.get());
        return t;
    }

    public void updateTask(Long id, FlowTaskStatus status, String flowData) {
        if (flowData == null) {
            jdbc.update("UPDATE flow_task SET status = ?, update_time = NOW() WHERE id = ?", status.get(), id);
        } else {
            jdbc.update("UPDATE flow_task SET status = ?, flow_data = ?, update_time = NOW() WHERE id = ?", status.get(), flowData, id);
        }
    }

    /** Sets the status of every open task of the flow for the code. */
    public void updateOpenTasks(String flowCode, String flow, FlowTaskStatus status) {
        jdbc.update("UPDATE flow_task SET status = ?, update_time = NOW() WHERE flow_code = ? AND flow = ? AND is_deleted = 0 AND status <> ?",
                status.get(), flowCode, flow, END);
    }

    /** Tasks to run for the code: runnable ones, and paused ones whose run was sent back to START. */
    public List<FlowTask> runnableTasks(String flowCode) {
        return jdbc.query("SELECT " + TASK_COLUMNS + " FROM flow_task t WHERE t.flow_code = ? AND t.is_deleted = 0 AND (t.status = ?"
                + " OR (t.status = ? AND EXISTS (SELECT 1 FROM flow_run r WHERE r.flow_code = t.flow_code AND r.flow = t.flow"
                + " AND r.is_deleted = 0 AND r.node = ?))) ORDER BY t.id", new BeanPropertyRowMapper<>(FlowTask.class),
                flowCode, RUNNABLE, PAUSE, FlowDefinitions.START);
    }

    /** Codes with tasks left to run that nobody has touched for the given seconds. */
    public List<String> idleCodes(int seconds) {
        return jdbc.queryForList("SELECT DISTINCT t.flow_code FROM flow_task t WHERE t.is_deleted = 0 AND t.update_time < NOW() - INTERVAL ? SECOND"
                + " AND (t.status = ? OR (t.status = ? AND EXISTS (SELECT 1 FROM flow_run r WHERE r.flow_code = t.flow_code"
                + " AND r.flow = t.flow AND r.is_deleted = 0 AND r.node = ?))) LIMIT 100", String.class,
                seconds, RUNNABLE, PAUSE, FlowDefinitions.START);
    }

    /** The node the flow stands at for the code, or null before its first run. */
    public String runNode(String flowCode, String flow) {
        List<String> list = jdbc.queryForList("SELECT node FROM flow_run WHERE flow_code = ? AND flow = ? AND is_deleted = 0 ORDER BY id DESC LIMIT 1",
                String.class, flowCode, flow);
        return list.isEmpty() ? null : list.get(0);
    }

    public void setRunNode(String flowCode, String flow, String node) {
        if (jdbc.update("UPDATE flow_run SET node = ?, update_time = NOW() WHERE flow_code = ? AND flow = ? AND is_deleted = 0",
                node, flowCode, flow) == 0) {
            jdbc.update("INSERT INTO flow_run (flow, flow_code, node, is_deleted, create_time, update_time) VALUES (?, ?, ?, 0, NOW(), NOW())",
                    flow, flowCode, node);
        }
    }

    public void track(String flowCode, String flow, String node, String result, String message) {
        jdbc.update("INSERT INTO flow_run_track (flow, flow_code, node, result, message, is_deleted, create_time) VALUES (?, ?, ?, ?, ?, 0, NOW(3))",
                flow, flowCode, node, result, message == null || message.length() <= 2000 ? message : message.substring(0, 2000));
    }
}
