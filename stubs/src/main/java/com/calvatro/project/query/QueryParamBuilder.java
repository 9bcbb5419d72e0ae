// Stand-in for the framework's converter of QueryArgs into query params: a scalar filter gives =, a collection
// IN, like-keys LIKE; keys that are no column of the entity (or end in Start/End on a column) are skipped
// (or give >= / <=).
package com.calvatro.project.query;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityMeta;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.Filter;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.Sort;

public class QueryParamBuilder {
    private final QueryArgs args;
    private Set<String> includeKeys;
    private final Set<String> ignores = new HashSet<>();
    private final Set<String> likeKeys = new HashSet<>();
    private final Map<String, Filter.Operator> operators = new HashMap<>();
    private boolean skipSelectFields;
    private Class<?> resultClass;

    public QueryParamBuilder(QueryArgs args, String... includeKeys) {
        this.args = args;
        if (includeKeys.length > 0) {
            withIncludeKeys(includeKeys);
        }
    }

    public QueryParamBuilder ignore(String... keys) {
        ignores.addAll(Arrays.asList(keys));
        return this;
    }

    public QueryParamBuilder withLikeKeys(String... keys) {
        likeKeys.addAll(Arrays.asList(keys));
        return this;
    }

    public QueryParamBuilder withFilterConfig(String key, Filter.Operator operator) {
        operators.put(key, operator);
        return this;
    }

    public QueryParamBuilder withSkipSelectFields() {
        this.skipSelectFields = true;
        return this;
    }

    public QueryParamBuilder withIncludeKeys(String... keys) {
        this.includeKeys = new HashSet<>(Arrays.asList(keys));
        return this;
    }

    public QueryParamBuilder withResultClass(Class<?> resultClass) {
        this.resultClass = resultClass;
        return this;
    }

    public <P extends AbstractQueryFilterParam<?>> P buildParam(P target) {
        Set<String> columns = null;
        if (target instanceof EntityQueryParam) {
            columns = EntityMeta.of(((EntityQueryParam<?>) target).getEntityClass()).getProperties().keySet();
        } else if (resultClass != null) {
            columns = EntityMeta.of(resultClass).getProperties().keySet();
        }
        for (Map.Entry<String, Object> e : args.getFilters().entrySet()) {
            String key = e.getKey();
            Object v = e.getValue();
            if (ignores.contains(key) || includeKeys != null && !includeKeys.contains(key)) {
                continue;
            }
            Filter.Operator op = operators.get(key);
            if (op == Filter.Operator.NOTNULL || op == Filter.Operator.NULL) {
                apply(target, key, op, null);
                continue;
            }
            if (v == null || "".equals(v)) {
                continue;
            }
            if (columns == null || columns.contains(key)) {
                apply(target, key, op != null ? op : likeKeys.contains(key) ? Filter.Operator.LIKE
                        : v instanceof Collection || v.getClass().isArray() ? Filter.Operator.IN : Filter.Operator.EQ, v);
            } else if (key.endsWith("Start") && columns.contains(key.substring(0, key.length() - 5))) {
                target.gte(key.substring(0, key.length() - 5), v);
            } else if (key.endsWith("End") && columns.contains(key.substring(0, key.length() - 3))) {
                target.lte(key.substring(0, key.length() - 3), v);
            }
        }
        if (!skipSelectFields && args.getSelectFields() != null) {
            target.selects(args.getSelectFields());
        }
        for (Sort s : args.getSorts()) {
            if (s.getField() != null) {
                if (s.isAsc()) {
                    target.asc(s.getField());
                } else {
                    target.desc(s.getField());
                }
            }
        }
        if (resultClass != null) {
            target.withResultClass(resultClass);
        }
        return target;
    }

    private static void apply(AbstractQueryFilterParam<?> t, String key, Filter.Operator op, Object v) {
        switch (op) {
            case LIKE:
                t.like(key, v);
                break;
            case LIKE_PREFIX:
                t.likePrefix(key, v);
                break;
            case IN:
                t.in(key, v instanceof Collection ? (Collection<?>) v : Arrays.asList((Object[]) v));
                break;
            case NOT_IN:
                t.notIn(key, v instanceof Collection ? (Collection<?>) v : Arrays.asList((Object[]) v));
                break;
            case NEQ:
                t.neq(key, v);
                break;
            case GT:
                t.gt(key, v);
                break;
            case GTE:
                t.gte(key, v);
                break;
            case LT:
                t.lt(key, v);
                break;
            case LTE:
                t.lte(key, v);
                break;
            case NULL:
                t.nvl(key);
                break;
            case NOTNULL:
                t.notNvl(key);
                break;
            default:
                t.eq(key, v);
        }
    }

    public <E> EntityQueryParam<E> buildEntityQueryParam(Class<E> entityClass) {
        return buildParam(new EntityQueryParam<>(entityClass));
    }

    public <E> EntityQueryParam<E> buildEntityQueryParam(Class<E> entityClass, String alias) {
        return buildParam(new EntityQueryParam<>(entityClass, alias));
    }

    public <E> EntityQueryParam<E> convertToEntity(Class<E> resultClass, String alias) {
        return buildParam(new EntityQueryParam<>(resultClass, alias));
    }

    public QueryParam<?> buildQueryParam() {
        return buildParam(new QueryParam<>());
    }
}
