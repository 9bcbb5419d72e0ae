// Stand-in for the framework's plain JDBC helper on one DataSource (Spring JdbcTemplate underneath).
package com.calvatro.db.jdbc;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class JdbcDao {
    private final JdbcTemplate jdbcTemplate;

    public JdbcDao(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    public List<Map<String, Object>> queryForList(String sql, Object... args) {
        return jdbcTemplate.queryForList(sql, args);
    }

    public int executeUpdate(String sql, Object... args) {
        return jdbcTemplate.update(sql, args);
    }
}
