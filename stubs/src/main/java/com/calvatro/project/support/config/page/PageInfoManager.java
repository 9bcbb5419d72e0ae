// Stand-in for the framework's key/value settings: misc.page_info rows by pool and key, cached briefly.
package com.calvatro.project.support.config.page;

import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.util.value.ValueUtils;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;

import java.time.Duration;
import java.util.List;
import java.util.Optional;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class PageInfoManager {

    private final JdbcTemplate jdbc;
    private final ConfigManager configManager;
    private final LoadingCache<String, Optional<PageInfo>> cache;

    public PageInfoManager(@Qualifier("miscDataSource") DataSource miscDataSource, ConfigManager configManager,
                           @Value("${stub.config.cache-seconds:30}") long cacheSeconds) {
        this.jdbc = new JdbcTemplate(miscDataSource);
        this.configManager = configManager;
        this.cache = Caffeine.newBuilder().expireAfterWrite(Duration.ofSeconds(cacheSeconds)).build(this::load);
    }

    private Optional<PageInfo> load(String poolKey) {
        String[] pk = poolKey.split("\n", 2);
        List<PageInfo> rows = jdbc.query("select pool, `key`, value from page_info where pool = ? and `key` = ? and is_deleted = 0 order by id desc limit 1",
                new BeanPropertyRowMapper<>(PageInfo.class), pk[0], pk[1]);
        return rows.stream().findFirst();
    }

    public PageInfo getByKey(String key) {
        return getByKey(configManager.getPool(), key);
    }

    public PageInfo getByKey(String pool, String key) {
        return cache.get(pool + "\n" + key).orElse(null);
    }

    /** The value converted to the type; null when the key is absent. */
    public <T> T getByKey(String key, Class<T> type) {
        return ValueUtils.convert(getStringByKey(key), type);
    }

    public String getStringByKey(String key) {
        return getStringByKey(configManager.getPool(), key);
    }

    public String getStringByKey(String pool, String key) {
        PageInfo info = getByKey(pool, key);
        return info == null ? null : info.getValue();
    }
}
