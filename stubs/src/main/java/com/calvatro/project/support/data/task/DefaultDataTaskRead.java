// Stand-in for the data-task reader on table misc.data_task.
package com.calvatro.project.support.data.task;

import com.calvatro.db.jdbc.JdbcDao;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DefaultDataTaskRead implements IDataTaskRead {

    private final JdbcDao jdbcDao;

    public DefaultDataTaskRead(JdbcDao jdbcDao) {
        this.jdbcDao = jdbcDao;
    }

    @Override
    public DataTask get(Long id) {
        List<Map<String, Object>> rows = jdbcDao.queryForList("SELECT * FROM data_task WHERE id = ?", id);
        return rows.isEmpty() ? null : toTask(rows.get(0));
    }

    @Override
    public List<DataTask> list(Long companyId, Integer type, String taskType, int offset, int limit) {
        List<Object> args = new ArrayList<>();
        String where = where(companyId, type, taskType, args);
        args.add(limit);
        args.add(offset);
        return jdbcDao.queryForList("SELECT * FROM data_task" + where + " ORDER BY start_time DESC, id DESC LIMIT ? OFFSET ?", args.toArray())
                .stream().map(DefaultDataTaskRead::toTask).collect(Collectors.toList());
    }

    @Override
    public long count(Long companyId, Integer type, String taskType) {
        List<Object> args = new ArrayList<>();
        String where = where(companyId, type, taskType, args);
        return TypeUtils.castToLong(jdbcDao.queryForList("SELECT COUNT(*) AS n FROM data_task" + where, args.toArray()).get(0).get("n"));
    }

    private static String where(Long companyId, Integer type, String taskType, List<Object> args) {
        StringBuilder where = new StringBuilder(" WHERE 1 = 1");
        if (companyId != null) {
            where.append(" AND company_id = ?");
            args.add(companyId);
        }
        if (type != null) {
            where.append(" AND type = ?");
            args.add(type);
        }
        if (taskType != null) {
            where.append(" AND task_type = ?");
            args.add(taskType);
        }
        return where.toString();
    }

    private static DataTask toTask(Map<String, Object> row) {
        DataTask task;
        if (row.get("merchant_id") != null || row.get("platform_type") != null) {
            XDataTask x = new XDataTask();
            x.setMerchantId(TypeUtils.castToLong(row.get("merchant_id")));
            x.setPlatformType(TypeUtils.castToInt(row.get("platform_type")));
            task = x;
        } else {
            task = new DataTask();
        }
        task.setId(TypeUtils.castToLong(row.get("id")));
        task.setType(TypeUtils.castToInt(row.get("type")));
        task.setTaskType((String) row.get("task_type"));
        task.setStatus(TypeUtils.castToInt(row.get("status")));
        task.setFileName((String) row.get("file_name"));
        task.setFilePath((String) row.get("file_path"));
        task.setFailedFilePath((String) row.get("failed_file_path"));
        task.setFailedMessage((String) row.get("failed_message"));
        task.setTotalCount(TypeUtils.castToInt(row.get("total_count")));
        task.setSuccessCount(TypeUtils.castToInt(row.get("success_count")));
        task.setFailedCount(TypeUtils.castToInt(row.get("failed_count")));
        task.setStartTime(TypeUtils.castToDate(row.get("start_time")));
        task.setEndTime(TypeUtils.castToDate(row.get("end_time")));
        task.setCompanyId(TypeUtils.castToLong(row.get("company_id")));
        task.setPool((String) row.get("pool"));
        task.setCreateUserid(TypeUtils.castToLong(row.get("create_userid")));
        task.setCreateUsername((String) row.get("create_username"));
        return task;
    }
}
