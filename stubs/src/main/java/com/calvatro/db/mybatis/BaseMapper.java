// Stand-in for the framework's generic mapper: its statements are built from the entity class T (see MapperFactoryBean).
package com.calvatro.db.mybatis;

import java.util.List;
import java.util.Map;

public interface BaseMapper<T, ID> {

    T get(AbstractQueryFilterParam<?> param);

    List<T> list(AbstractQueryFilterParam<?> param);

    <R> R getForEntity(EntityQueryParam<?> param);

    <R> List<R> listForEntity(EntityQueryParam<?> param);

    Integer count(AbstractFilterParam<?> param);

    Integer getForInteger(AbstractQueryFilterParam<?> param);

    Long getForLong(AbstractQueryFilterParam<?> param);

    String getForString(AbstractQueryFilterParam<?> param);

    Map<String, Object> getForMap(AbstractQueryFilterParam<?> param);

    List<Integer> listForInteger(AbstractQueryFilterParam<?> param);

    List<Long> listForLong(AbstractQueryFilterParam<?> param);

    List<String> listForString(AbstractQueryFilterParam<?> param);

    List<Map<String, Object>> listForMap(AbstractQueryFilterParam<?> param);

    int add(InsertParam<?> param);

    int batchAdd(BatchInsertParam<?> param);

    int update(UpdateParam<?> param);

    int updateField(UpdateFieldParam<?> param);

    int batchUpdate(BatchUpdateParam<?> param);

    int delete(AbstractFilterParam<?> param);
}
