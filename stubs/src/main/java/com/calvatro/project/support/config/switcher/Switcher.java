// Stand-in for the framework's feature switches: misc.switcher rows of the default pool.
package com.calvatro.project.support.config.switcher;

import com.calvatro.project.support.config.code.ConfigManager;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class Switcher {

    private final JdbcTemplate jdbc;
    private final ConfigManager configManager;

    public Switcher(@Qualifier("miscDataSource") DataSource miscDataSource, ConfigManager configManager) {
        this.jdbc = new JdbcTemplate(miscDataSource);
        this.configManager = configManager;
    }

    /** On for 'true', '1', 'on' or 'yes'; the default when the switch is not stored. */
    public boolean getBoolean(String key, boolean defaultValue) {
        List<String> values = jdbc.queryForList("select value from switcher where pool = ? and `key` = ? and is_deleted = 0",
                String.class, configManager.getPool(), key);
        if (values.isEmpty() || values.get(0) == null) {
            return defaultValue;
        }
        String v = values.get(0).trim().toLowerCase();
        return "true".equals(v) || "1".equals(v) || "on".equals(v) || "yes".equals(v);
    }
}
