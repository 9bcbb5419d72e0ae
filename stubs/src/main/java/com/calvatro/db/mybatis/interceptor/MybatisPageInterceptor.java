// Stand-in for the framework's paging plugin: PageHelper's interceptor (MySQL/MariaDB dialect).
package com.calvatro.db.mybatis.interceptor;

import java.util.Properties;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

import com.github.pagehelper.PageInterceptor;

@Intercepts({
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class})})
public class MybatisPageInterceptor extends PageInterceptor {

    // Fixes the MySQL dialect, while PageHelper's interceptor left unset detects it from the JDBC
    // URL.
    public MybatisPageInterceptor() {
        Properties p = new Properties();
        p.setProperty("helperDialect", "mysql");
        setProperties(p);
    }
}
