// Stand-in for the framework's query builder: WHERE part plus select list, sorting and grouping.
package com.calvatro.db.mybatis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class AbstractQueryFilterParam<T extends AbstractQueryFilterParam> extends AbstractFilterParam<T> {
    /** select items: {expression or field, alias or null} */
    protected List<String[]> selects = new ArrayList<>();
    protected boolean selectAll;
    protected List<Class<?>> excludeClasses = new ArrayList<>();
    protected boolean selectAsAlias;
    protected List<Sort> sorts = new ArrayList<>();
    protected List<String> groupBys = new ArrayList<>();
    protected String having;
    protected boolean distinct;
    protected Class<?> resultClass;

    public T select(String field) {
        selects.add(new String[]{field, null});
        return (T) this;
    }

    public T select(String expr, String alias) {
        selects.add(new String[]{expr, alias});
        return (T) this;
    }

    public T selects(String... fields) {
        for (String f : fields) {
            select(f);
        }
        return (T) this;
    }

    public T selectAll() {
        this.selectAll = true;
        return (T) this;
    }

    public T excludeClassFields(Class<?> clazz) {
        excludeClasses.add(clazz);
        return (T) this;
    }

    public T withSelectAsAlias() {
        this.selectAsAlias = true;
        return (T) this;
    }

    public T asc(String field) {
        sorts.add(Sort.asc(field));
        return (T) this;
    }

    public T desc(String field) {
        sorts.add(Sort.desc(field));
        return (T) this;
    }

    public T groupBy(String... fields) {
        Collections.addAll(groupBys, fields);
        return (T) this;
    }

    public T having(String sql) {
        this.having = sql;
        return (T) this;
    }

    public T distinct() {
        this.distinct = true;
        return (T) this;
    }

    public T withResultClass(Class<?> resultClass) {
        this.resultClass = resultClass;
        return (T) this;
    }

    public Class<?> getResultClass() {
        return resultClass;
    }

    public List<Sort> getSorts() {
        return sorts;
    }

    public boolean hasAnySort() {
        return !sorts.isEmpty();
    }
}
