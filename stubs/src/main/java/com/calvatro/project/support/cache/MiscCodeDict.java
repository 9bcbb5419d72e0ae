// Stand-in for the framework's misc.code dictionary provider (name to code, per category and language).
package com.calvatro.project.support.cache;

import com.calvatro.project.component.dict.ArrayKey;
import com.calvatro.project.component.dict.IDict;
import com.calvatro.project.component.dict.IDictType;
import com.calvatro.project.support.config.code.ConfigManager;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class MiscCodeDict implements IDict<ArrayKey, String> {

    private final JdbcTemplate jdbc;
    private final ConfigManager configManager;

    public MiscCodeDict(@Qualifier("miscDataSource") DataSource miscDataSource, ConfigManager configManager) {
        this.jdbc = new JdbcTemplate(miscDataSource);
        this.configManager = configManager;
    }

    @Override
    public Map<ArrayKey, String> getDictMap() {
        Map<ArrayKey, String> map = new LinkedHashMap<>();
        jdbc.query("select category, name, language, code from code where pool = ? and is_deleted = 0 order by id",
                rs -> {
                    map.putIfAbsent(new ArrayKey(rs.getString(1), rs.getString(2), rs.getString(3)), rs.getString(4));
                }, configManager.getPool());
        return map;
    }

    @Override
    public IDictType getDictType() {
        return DictType.MISC_CODE;
    }
}
