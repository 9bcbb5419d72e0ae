// Stand-in for the framework's entity-bound query param with alias, joins and EXISTS subqueries.
package com.calvatro.db.mybatis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class EntityQueryParam<E> extends AbstractQueryFilterParam<EntityQueryParam> {
    protected final Class<E> entityClass;
    protected final String alias;
    protected EntityQueryParam<E> from;
    protected final List<JoinQueryParam> joins = new ArrayList<>();
    /** field -> column label when the field is selected */
    protected final Map<String, String> aliases = new HashMap<>();

    public EntityQueryParam(Class<E> entityClass) {
        this(entityClass, null);
    }

    public EntityQueryParam(Class<E> entityClass, String alias) {
        this.entityClass = entityClass;
        this.alias = alias;
    }

    /** A query over the rows of another query, as a subquery named alias. */
    public EntityQueryParam(EntityQueryParam<E> from, String alias) {
        this(from.getEntityClass(), alias);
        this.from = from;
    }

    private JoinQueryParam link(String type, EntityQueryParam<?> other) {
        JoinQueryParam j = new JoinQueryParam(type, this, other);
        joins.add(j);
        return j;
    }

    public JoinQueryParam join(EntityQueryParam<?> other) {
        return link("JOIN", other);
    }

    public JoinQueryParam leftJoin(EntityQueryParam<?> other) {
        return link("LEFT JOIN", other);
    }

    public JoinQueryParam exists(EntityQueryParam<?> sub) {
        return link("EXISTS", sub);
    }

    public EntityQueryParam alias(String field, String alias) {
        aliases.put(field, alias);
        return this;
    }

    public EntityQueryParam fromFilterParam(AbstractFilterParam<?> param) {
        filters.addAll(param.getFilters());
        return this;
    }

    public Class<E> getEntityClass() {
        return entityClass;
    }

    public String getAlias() {
        return alias;
    }

    // Covariant overrides, so chains on raw types (new Q().eq(..).selectAll()) keep the concrete type.
    @Override public EntityQueryParam eq(String field, Object value) { return super.eq(field, value); }
    @Override public EntityQueryParam neq(String field, Object value) { return super.neq(field, value); }
    @Override public EntityQueryParam in(String field, Collection<?> values) { return super.in(field, values); }
    @Override public EntityQueryParam in(String field, Object[] values) { return super.in(field, values); }
    @Override public EntityQueryParam notIn(String field, Collection<?> values) { return super.notIn(field, values); }
    @Override public EntityQueryParam notIn(String field, Object[] values) { return super.notIn(field, values); }
    @Override public EntityQueryParam gt(String field, Object value) { return super.gt(field, value); }
    @Override public EntityQueryParam gte(String field, Object value) { return super.gte(field, value); }
    @Override public EntityQueryParam lt(String field, Object value) { return super.lt(field, value); }
    @Override public EntityQueryParam lte(String field, Object value) { return super.lte(field, value); }
    @Override public EntityQueryParam like(String field, Object value) { return super.like(field, value); }
    @Override public EntityQueryParam likePrefix(String field, Object value) { return super.likePrefix(field, value); }
    @Override public EntityQueryParam nvl(String field) { return super.nvl(field); }
    @Override public EntityQueryParam notNvl(String field) { return super.notNvl(field); }
    @Override public EntityQueryParam leftBracket() { return super.leftBracket(); }
    @Override public EntityQueryParam rightBracket() { return super.rightBracket(); }
    @Override public EntityQueryParam or() { return super.or(); }
    @Override public EntityQueryParam and() { return super.and(); }
    @Override public EntityQueryParam orBracket(Filter... any) { return super.orBracket(any); }
    @Override public EntityQueryParam withSkipNullValueFilter(boolean skip) { return super.withSkipNullValueFilter(skip); }
    @Override public EntityQueryParam select(String field) { return super.select(field); }
    @Override public EntityQueryParam select(String expr, String alias) { return super.select(expr, alias); }
    @Override public EntityQueryParam selects(String... fields) { return super.selects(fields); }
    @Override public EntityQueryParam selectAll() { return super.selectAll(); }
    @Override public EntityQueryParam excludeClassFields(Class<?> clazz) { return super.excludeClassFields(clazz); }
    @Override public EntityQueryParam withSelectAsAlias() { return super.withSelectAsAlias(); }
    @Override public EntityQueryParam asc(String field) { return super.asc(field); }
    @Override public EntityQueryParam desc(String field) { return super.desc(field); }
    @Override public EntityQueryParam groupBy(String... fields) { return super.groupBy(fields); }
    @Override public EntityQueryParam having(String sql) { return super.having(sql); }
    @Override public EntityQueryParam distinct() { return super.distinct(); }
    @Override public EntityQueryParam withResultClass(Class<?> resultClass) { return super.withResultClass(resultClass); }
}
