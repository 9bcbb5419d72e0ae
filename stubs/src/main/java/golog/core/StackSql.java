// Stand-in for the audit log's record of the statement that caused a change.
package golog.core;

import java.util.List;

public class StackSql {

    private final String sql;
    private final List<Object> parameters;

    public StackSql(String sql, List<Object> parameters) {
        this.sql = sql;
        this.parameters = parameters;
    }

    public String getSql() {
        return sql;
    }

    public List<Object> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return sql + " " + parameters;
    }
}
