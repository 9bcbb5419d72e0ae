// Stand-in for the data-task writer on table misc.data_task; each write commits on its own (REQUIRES_NEW) so pollers see it at once.
package com.calvatro.project.support.data.task;

import com.calvatro.db.jdbc.JdbcDao;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultDataTaskWrite implements IDataTaskWrite {

    private static final String[] COLUMNS = {"id", "type", "taskType", "status", "fileName", "filePath", "failedFilePath", "failedMessage",
            "totalCount", "successCount", "failedCount", "startTime", "endTime", "companyId", "pool", "createUserid", "createUsername",
            "merchantId", "platformType"};

    private final JdbcDao jdbcDao;
    private final TransactionTemplate tx;

    public DefaultDataTaskWrite(JdbcDao jdbcDao, PlatformTransactionManager transactionManager) {
        this.jdbcDao = jdbcDao;
        this.tx = new TransactionTemplate(transactionManager);
        this.tx.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
    }

    @Override
    public void insert(DataTask task) {
        Map<String, Object> values = values(task);
        String columns = String.join(", ", values.keySet());
        String marks = String.join(", ", Collections.nCopies(values.size(), "?"));
        tx.executeWithoutResult(s -> jdbcDao.executeUpdate("INSERT INTO data_task (" + columns + ") VALUES (" + marks + ")",
                values.values().toArray()));
    }

    @Override
    public void update(DataTask task) {
        Map<String, Object> values = values(task);
        values.remove("id");
        if (values.isEmpty()) {
            return;
        }
        List<Object> args = new ArrayList<>(values.values());
        args.add(task.getId());
        tx.executeWithoutResult(s -> jdbcDao.executeUpdate("UPDATE data_task SET " + String.join(" = ?, ", values.keySet())
                + " = ? WHERE id = ?", args.toArray()));
    }

    /** Non-null fields of the task, keyed by column. */
    private static Map<String, Object> values(DataTask task) {
        BeanWrapper bean = new BeanWrapperImpl(task);
        Map<String, Object> values = new LinkedHashMap<>();
        for (String property : COLUMNS) {
            if (bean.isReadableProperty(property)) {
                Object value = bean.getPropertyValue(property);
                if (value != null) {
                    values.put(property.replaceAll("([A-Z])", "_$1").toLowerCase(), value);
                }
            }
        }
        return values;
    }
}
