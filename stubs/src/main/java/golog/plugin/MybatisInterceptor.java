// Stand-in for the audit log's MyBatis plugin: around each INSERT/UPDATE it reads the affected rows (by id) before and after,
// and hands the changed properties of each row to DetailLogDispatcher.
package golog.plugin;

import golog.core.StackSql;
import golog.model.DetailLog;
import golog.model.ModelPO;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.RowConstructor;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.MultiExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.ParameterMode;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.type.TypeHandler;
import org.apache.ibatis.type.TypeHandlerRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.support.JdbcUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@Intercepts(@Signature(type = StatementHandler.class, method = "update", args = Statement.class))
public class MybatisInterceptor implements Interceptor {

    private static final Logger LOGGER = LoggerFactory.getLogger(MybatisInterceptor.class);
    private static final int MAX_ROWS = 1000;
    private static final TypeHandlerRegistry TYPE_HANDLERS = new TypeHandlerRegistry();

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        DetailLogDispatcher dispatcher = DetailLogDispatcher.get();
        if (dispatcher == null) {
            return invocation.proceed();
        }
        Connection connection = ((Statement) invocation.getArgs()[0]).getConnection();
        Capture capture = null;
        try {
            capture = Capture.before(((StatementHandler) invocation.getTarget()).getBoundSql(), connection);
        } catch (Exception e) {
            LOGGER.debug("change capture skipped: {}", e.getMessage());
        }
        Object result = invocation.proceed();
        if (capture != null) {
            try {
                dispatcher.publish(capture.after(connection));
            } catch (Exception e) {
                LOGGER.warn("change capture failed after {}", capture.sql, e);
            }
        }
        return result;
    }

    /** The rows one statement touches: table, parameters and, for an UPDATE, the rows before it ran. */
    private static final class Capture {
        private final String type;
        private final String table;
        private final StackSql sql;
        private final List<Object> ids;
        private final Map<Object, Map<String, Object>> before;

        private Capture(String type, String table, StackSql sql, List<Object> ids, Map<Object, Map<String, Object>> before) {
            this.type = type;
            this.table = table;
            this.sql = sql;
            this.ids = ids;
            this.before = before;
        }

        static Capture before(BoundSql boundSql, Connection connection) throws Exception {
            List<ParameterMapping> mappings = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (ParameterMapping pm : boundSql.getParameterMappings()) {
                if (pm.getMode() != ParameterMode.OUT) {
                    mappings.add(pm);
                    values.add(value(boundSql, pm));
                }
            }
            StackSql stack = new StackSql(boundSql.getSql(), values);
            net.sf.jsqlparser.statement.Statement statement = CCJSqlParserUtil.parse(boundSql.getSql());
            if (statement instanceof Update) {
                Update update = (Update) statement;
                if (update.getWhere() == null || (update.getJoins() != null && !update.getJoins().isEmpty())
                        || (update.getStartJoins() != null && !update.getStartJoins().isEmpty()) || update.getFromItem() != null) {
                    return null;
                }
                int setParams = 0;
                for (UpdateSet set : update.getUpdateSets()) {
                    setParams += placeholders(set.getExpressions().toString());
                }
                int whereParams = placeholders(update.getWhere().toString());
                Map<Object, Map<String, Object>> rows = select(connection,
                        "SELECT * FROM " + update.getTable() + " WHERE " + update.getWhere(),
                        mappings.subList(setParams, setParams + whereParams), values.subList(setParams, setParams + whereParams));
                if (rows == null || rows.isEmpty()) {
                    return null;
                }
                return new Capture("UPDATE", update.getTable().getName(), stack, new ArrayList<>(rows.keySet()), rows);
            }
            if (statement instanceof Insert) {
                Insert insert = (Insert) statement;
                List<Column> columns = insert.getColumns();
                int idIndex = -1;
                for (int i = 0; columns != null && i < columns.size(); i++) {
                    if ("id".equalsIgnoreCase(unquote(columns.get(i).getColumnName()))) {
                        idIndex = i;
                    }
                }
                List<ExpressionList> rows = new ArrayList<>();
                if (insert.getItemsList() instanceof ExpressionList) {
                    // VALUES (..), (..) parses as one list of row constructors, each of them one row
                    for (Expression item : ((ExpressionList) insert.getItemsList()).getExpressions()) {
                        if (item instanceof RowConstructor) {
                            rows.add(((RowConstructor) item).getExprList());
                        }
                    }
                    if (rows.isEmpty()) {
                        rows.add((ExpressionList) insert.getItemsList());
                    }
                } else if (insert.getItemsList() instanceof MultiExpressionList) {
                    rows.addAll(((MultiExpressionList) insert.getItemsList()).getExpressionLists());
                }
                if (idIndex < 0 || rows.isEmpty()) {
                    return null;
                }
                List<Object> ids = new ArrayList<>();
                int param = 0;
                for (ExpressionList row : rows) {
                    List<Expression> expressions = row.getExpressions();
                    for (int i = 0; i < expressions.size(); i++) {
                        String text = expressions.get(i).toString();
                        if (i == idIndex) {
                            ids.add("?".equals(text) ? values.get(param) : text);
                        }
                        param += placeholders(text);
                    }
                }
                return new Capture("INSERT", insert.getTable().getName(), stack, ids, Collections.emptyMap());
            }
            return null;
        }

        List<DetailLogDispatcher.Change> after(Connection connection) throws SQLException {
            List<DetailLogDispatcher.Change> changes = new ArrayList<>();
            if (ids.isEmpty() || ids.size() > MAX_ROWS) {
                return changes;
            }
            StringBuilder sqlText = new StringBuilder("SELECT * FROM ").append(table).append(" WHERE id IN (");
            for (int i = 0; i < ids.size(); i++) {
                sqlText.append(i == 0 ? "?" : ",?");
            }
            Map<Object, Map<String, Object>> rows = select(connection, sqlText.append(')').toString(), null, ids);
            String modelName = unquote(table);
            for (Map.Entry<Object, Map<String, Object>> row : rows.entrySet()) {
                Map<String, Object> old = before.get(row.getKey());
                Set<String> operations = new LinkedHashSet<>();
                Map<String, Object> entity = new LinkedHashMap<>();
                for (Map.Entry<String, Object> column : row.getValue().entrySet()) {
                    String property = JdbcUtils.convertUnderscoreNameToPropertyName(column.getKey());
                    entity.put(property, column.getValue());
                    boolean changed = old == null ? column.getValue() != null : !Objects.equals(old.get(column.getKey()), column.getValue());
                    if (changed) {
                        operations.add(property);
                    }
                }
                if (!operations.isEmpty()) {
                    changes.add(new DetailLogDispatcher.Change(new DetailLog(type, modelName, row.getKey(), operations),
                            new ModelPO(modelName, entity), sql));
                }
            }
            return changes;
        }

        /** Rows keyed by their id, at most MAX_ROWS (null when there are more). */
        @SuppressWarnings("unchecked")
        private static Map<Object, Map<String, Object>> select(Connection connection, String sql, List<ParameterMapping> mappings,
                                                               List<Object> values) throws SQLException {
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                for (int i = 0; i < values.size(); i++) {
                    if (mappings == null) {
                        ps.setObject(i + 1, values.get(i));
                    } else {
                        ParameterMapping pm = mappings.get(i);
                        ((TypeHandler<Object>) pm.getTypeHandler()).setParameter(ps, i + 1, values.get(i), pm.getJdbcType());
                    }
                }
                Map<Object, Map<String, Object>> rows = new LinkedHashMap<>();
                try (ResultSet rs = ps.executeQuery()) {
                    ResultSetMetaData meta = rs.getMetaData();
                    while (rs.next()) {
                        if (rows.size() >= MAX_ROWS) {
                            return null;
                        }
                        Map<String, Object> row = new LinkedHashMap<>();
                        for (int c = 1; c <= meta.getColumnCount(); c++) {
                            row.put(meta.getColumnLabel(c).toLowerCase(), rs.getObject(c));
                        }
                        if (row.get("id") == null) {
                            return null;
                        }
                        rows.put(row.get("id"), row);
                    }
                }
                return rows;
            }
        }

        private static Object value(BoundSql boundSql, ParameterMapping pm) {
            String property = pm.getProperty();
            Object parameter = boundSql.getParameterObject();
            if (boundSql.hasAdditionalParameter(property)) {
                return boundSql.getAdditionalParameter(property);
            }
            if (parameter == null || TYPE_HANDLERS.hasTypeHandler(parameter.getClass())) {
                return parameter;
            }
            return SystemMetaObject.forObject(parameter).getValue(property);
        }

        private static int placeholders(String text) {
            int count = 0;
            boolean quoted = false;
            for (char c : text.toCharArray()) {
                if (c == '\'') {
                    quoted = !quoted;
                } else if (c == '?' && !quoted) {
                    count++;
                }
            }
            return count;
        }

        private static String unquote(String name) {
            return name.replace("`", "");
        }
    }
}
