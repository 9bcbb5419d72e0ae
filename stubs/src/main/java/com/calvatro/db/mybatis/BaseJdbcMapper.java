// Stand-in for the framework's generic mapper with free SQL: what every product mapper extends.
package com.calvatro.db.mybatis;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface BaseJdbcMapper<T, ID> extends BaseMapper<T, ID> {

    /** MyBatis-style SQL (XML-escaped, values as #{param.x}) run with the given values. */
    List<Map<String, Object>> listMapBySql(@Param("sql") String sql, @Param("param") Map<String, Object> params);
}
