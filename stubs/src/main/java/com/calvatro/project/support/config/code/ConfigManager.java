// Stand-in for the framework's code dictionary: misc.code rows by pool and category, cached briefly.
package com.calvatro.project.support.config.code;

import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.project.support.session.UserSession;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class ConfigManager {

    private static final String DEFAULT_LANGUAGE = "zh_CN";

    private final JdbcTemplate jdbc;
    private final String pool;
    /** key: pool + '\n' + category; all languages of the category. */
    private final LoadingCache<String, List<Code>> cache;

    public ConfigManager(@Qualifier("miscDataSource") DataSource miscDataSource,
                         @Value("${stub.config.pool:oms}") String pool,
                         @Value("${stub.config.cache-seconds:30}") long cacheSeconds) {
        this.jdbc = new JdbcTemplate(miscDataSource);
        this.pool = pool;
        this.cache = Caffeine.newBuilder().expireAfterWrite(Duration.ofSeconds(cacheSeconds)).build(this::load);
    }

    private List<Code> load(String key) {
        String[] pc = key.split("\n", 2);
        return jdbc.query("select category, code, name, language, sort from code where pool = ? and category = ? and is_deleted = 0 order by sort, id",
                new BeanPropertyRowMapper<>(Code.class), pc[0], pc[1]);
    }

    public String getPool() {
        return pool;
    }

    /** The default company (tenant) of this installation. */
    public Long getCompanyId() {
        return UserSession.defaults().getCompanyId();
    }

    public List<Code> list(String category) {
        return list(pool, category);
    }

    /** The category's entries in the current language; codes without a row in that language fall back to zh_CN, then any. */
    public List<Code> list(String pool, String category) {
        String language = SessionHelper.getLocale().toString();
        Map<String, Code> byCode = new LinkedHashMap<>();
        for (Code c : cache.get(pool + "\n" + category)) {
            Code seen = byCode.get(c.getCode());
            if (seen == null || rank(c, language) < rank(seen, language)) {
                byCode.put(c.getCode(), c);
            }
        }
        return new ArrayList<>(byCode.values());
    }

    private static int rank(Code c, String language) {
        return language.equals(c.getLanguage()) ? 0 : DEFAULT_LANGUAGE.equals(c.getLanguage()) ? 1 : 2;
    }

    /** code to name. */
    public Map<String, Object> select(String category) {
        return select(pool, category);
    }

    private Map<String, Object> select(String pool, String category) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Code c : list(pool, category)) {
            map.put(c.getCode(), c.getName());
        }
        return map;
    }

    /** category to (code to name). */
    public Map<String, Map<String, Object>> selectMulti(String pool, String[] categories) {
        Map<String, Map<String, Object>> map = new LinkedHashMap<>();
        for (String category : categories) {
            map.put(category, select(pool, category));
        }
        return map;
    }
}
