// Stand-in for the framework's generic SQL generator: param objects plus entity class to SQL with ? values.
package com.calvatro.db.mybatis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.project.support.session.SessionHelper;

public class SqlBuilder {
    private static final Pattern IDENT = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final Pattern QUALIFIED = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*)\\.([A-Za-z_][A-Za-z0-9_]*)");
    private static final Pattern BARE = Pattern.compile("(?<![\\w.`'])[A-Za-z_][A-Za-z0-9_]*(?![\\w.`'(])");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)}");

    private static final Pattern MARK = Pattern.compile("\u0001(\\d+)\u0001");

    private final EntityMeta meta;
    private final List<Object> bound = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SqlBuilder(EntityMeta meta) {
        this.meta = meta;
    }

    /** Values marked while building are put in SQL text order here; the marks become ?. */
    public String finish(String sql) {
        Matcher m = MARK.matcher(sql);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            values.add(bound.get(Integer.parseInt(m.group(1))));
            m.appendReplacement(sb, "?");
        }
        return m.appendTail(sb).toString();
    }

    public List<Object> getValues() {
        return values;
    }

    private String bind(Object v) {
        bound.add(v);
        return "\u0001" + (bound.size() - 1) + "\u0001";
    }

    static String col(String field, String qualifier) {
        if (field.contains("${")) {
            Matcher m = PLACEHOLDER.matcher(field);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(sb, Matcher.quoteReplacement(col(m.group(1).trim(), qualifier)));
            }
            return m.appendTail(sb).toString();
        }
        if (IDENT.matcher(field).matches()) {
            return (qualifier == null ? "" : qualifier + ".") + "`" + EntityMeta.snake(field) + "`";
        }
        Matcher q = QUALIFIED.matcher(field);
        if (q.matches()) {
            return q.group(1) + ".`" + EntityMeta.snake(q.group(2)) + "`";
        }
        return field;
    }

    private static Object read(BeanWrapper bw, String property) {
        return bw.isReadableProperty(property) ? bw.getPropertyValue(property) : null;
    }

    // ---------------------------------------------------------------- WHERE

    String conditions(List<Filter> filters, String qualifier) {
        StringBuilder sb = new StringBuilder();
        boolean needConj = false;
        String conj = " AND ";
        for (Filter f : filters) {
            switch (f.getOperator()) {
                case LEFT_BRACKET:
                    sb.append(needConj ? conj : "").append('(');
                    needConj = false;
                    conj = " AND ";
                    break;
                case RIGHT_BRACKET:
                    sb.append(')');
                    needConj = true;
                    break;
                case OR:
                    conj = " OR ";
                    break;
                case AND:
                    conj = " AND ";
                    break;
                default:
                    sb.append(needConj ? conj : "").append(condition(f, qualifier));
                    needConj = true;
                    conj = " AND ";
            }
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private String condition(Filter f, String qualifier) {
        Object v = f.getValue();
        String c = f.getField() == null ? null : col(f.getField(), qualifier);
        switch (f.getOperator()) {
            case EQ:
                return v == null ? c + " = NULL" : c + " = " + bind(v);
            case NEQ:
                return v == null ? c + " IS NOT NULL" : c + " <> " + bind(v);
            case GT:
                return c + " > " + bind(v);
            case GTE:
                return c + " >= " + bind(v);
            case LT:
                return c + " < " + bind(v);
            case LTE:
                return c + " <= " + bind(v);
            case LIKE:
                return c + " LIKE " + bind("%" + v + "%");
            case LIKE_PREFIX:
                return c + " LIKE " + bind(v + "%");
            case NULL:
                return c + " IS NULL";
            case NOTNULL:
                return c + " IS NOT NULL";
            case IN:
            case NOT_IN: {
                Collection<?> items = (Collection<?>) v;
                boolean in = f.getOperator() == Filter.Operator.IN;
                if (items == null || items.isEmpty()) {
                    return in ? "1 = 0" : "1 = 1";
                }
                StringJoiner sj = new StringJoiner(", ", c + (in ? " IN (" : " NOT IN ("), ")");
                for (Object item : items) {
                    sj.add(bind(item));
                }
                return sj.toString();
            }
            case OR_BRACKET: {
                StringJoiner sj = new StringJoiner(" OR ", "(", ")");
                for (Filter sub : (List<Filter>) v) {
                    sj.add(condition(sub, qualifier));
                }
                return sj.toString();
            }
            default:
                throw new IllegalArgumentException("operator " + f.getOperator());
        }
    }

    private static String where(String conditions) {
        return conditions.isEmpty() ? "" : " WHERE " + conditions;
    }

    // ---------------------------------------------------------------- SELECT

    private EntityMeta tableMeta(AbstractQueryFilterParam<?> p) {
        if (p instanceof EntityQueryParam) {
            Class<?> c = ((EntityQueryParam<?>) p).getEntityClass();
            String n = c.getSimpleName();
            boolean view = n.endsWith("VO") || n.endsWith("Vo") || n.endsWith("DTO") || n.endsWith("Dto");
            if (!view || meta == null) {
                return EntityMeta.of(c);
            }
        }
        return meta;
    }

    private static String qualifier(AbstractQueryFilterParam<?> p, EntityMeta m, boolean joined) {
        if (p instanceof EntityQueryParam) {
            EntityQueryParam<?> e = (EntityQueryParam<?>) p;
            if (e.getAlias() != null) {
                return e.getAlias();
            }
            if (joined || !e.joins.isEmpty()) {
                return "`" + m.getTable() + "`";
            }
        }
        return null;
    }

    private void selectItems(AbstractQueryFilterParam<?> p, EntityMeta m, String q, boolean joined, List<String> items) {
        Map<String, String> aliases = p instanceof EntityQueryParam ? ((EntityQueryParam<?>) p).aliases : Map.of();
        if (p.selectAll || (!joined && p.selects.isEmpty())) {
            for (Map.Entry<String, Class<?>> e : m.getProperties().entrySet()) {
                if (!p.excludeClasses.contains(e.getValue())) {
                    items.add(selectItem(p, e.getKey(), aliases.get(e.getKey()), q));
                }
            }
        }
        for (String[] s : p.selects) {
            items.add(selectItem(p, s[0], s[1] != null ? s[1] : aliases.get(s[0]), q));
        }
    }

    private static String selectItem(AbstractQueryFilterParam<?> p, String field, String label, String q) {
        if (label == null && p.selectAsAlias && IDENT.matcher(field).matches()) {
            label = field;
        }
        return col(field, q) + (label == null ? "" : " AS `" + label + "`");
    }

    /** FROM, joins and WHERE of a query (shared by select and count). */
    private String fromWhere(AbstractQueryFilterParam<?> p, List<String> selectItems) {
        EntityMeta m = tableMeta(p);
        String q = qualifier(p, m, false);
        if (selectItems != null) {
            selectItems(p, m, q, false, selectItems);
        }
        EntityQueryParam<?> sub = p instanceof EntityQueryParam ? ((EntityQueryParam<?>) p).from : null;
        StringBuilder from = sub != null ? new StringBuilder(" FROM (").append(select(sub)).append(')')
                : new StringBuilder(" FROM `").append(m.getTable()).append('`');
        if (p instanceof EntityQueryParam && ((EntityQueryParam<?>) p).getAlias() != null) {
            from.append(' ').append(q);
        }
        List<String> conds = new ArrayList<>();
        String own = conditions(p.filters, q);
        if (!own.isEmpty()) {
            conds.add(p.filters.size() > 1 ? "(" + own + ")" : own);
        }
        if (p instanceof EntityQueryParam) {
            joins((EntityQueryParam<?>) p, q, from, conds, selectItems);
        }
        return from + where(String.join(" AND ", conds));
    }

    private void joins(EntityQueryParam<?> main, String mq, StringBuilder from, List<String> conds, List<String> selectItems) {
        for (JoinQueryParam j : main.joins) {
            EntityQueryParam<?> s = j.joined;
            EntityMeta sm = EntityMeta.of(s.getEntityClass());
            String sq = qualifier(s, sm, true);
            StringJoiner on = new StringJoiner(" AND ");
            for (String[] o : j.ons) {
                on.add(col(o[0], mq) + " = " + col(o[1], sq));
            }
            String table = "`" + sm.getTable() + "` " + sq;
            if ("EXISTS".equals(j.type)) {
                String sub = conditions(s.filters, sq);
                conds.add("EXISTS (SELECT 1 FROM " + table + " WHERE " + on + (sub.isEmpty() ? "" : " AND (" + sub + ")") + ")");
                continue;
            }
            from.append(' ').append(j.type).append(' ').append(table).append(" ON ").append(on);
            if (selectItems != null) {
                selectItems(s, sm, sq, true, selectItems);
            }
            String sub = conditions(s.filters, sq);
            if (!sub.isEmpty()) {
                if ("LEFT JOIN".equals(j.type)) {
                    from.append(" AND (").append(sub).append(')');
                } else {
                    conds.add("(" + sub + ")");
                }
            }
            joins(s, sq, from, conds, selectItems);
        }
    }

    public String select(AbstractQueryFilterParam<?> p) {
        List<String> items = new ArrayList<>();
        String fromWhere = fromWhere(p, items);
        EntityMeta m = tableMeta(p);
        String q = qualifier(p, m, false);
        StringBuilder sql = new StringBuilder("SELECT ").append(p.distinct ? "DISTINCT " : "").append(String.join(", ", items)).append(fromWhere);
        if (!p.groupBys.isEmpty()) {
            StringJoiner g = new StringJoiner(", ", " GROUP BY ", "");
            p.groupBys.forEach(f -> g.add(col(f, q)));
            sql.append(g);
        }
        if (p.having != null) {
            sql.append(" HAVING ").append(p.having);
        }
        if (!p.sorts.isEmpty()) {
            StringJoiner o = new StringJoiner(", ", " ORDER BY ", "");
            p.sorts.forEach(s -> o.add(sortCol(s.getField(), q, m) + (s.isAsc() ? " ASC" : " DESC")));
            sql.append(o);
        }
        return sql.toString();
    }

    /** A sort expression names the query's own fields with its qualifier, as a plain field is (a joined table may have them too). */
    private static String sortCol(String field, String q, EntityMeta m) {
        if (q == null || IDENT.matcher(field).matches() || QUALIFIED.matcher(field).matches() || field.contains("${")) {
            return col(field, q);
        }
        Matcher w = BARE.matcher(field);
        StringBuffer sb = new StringBuffer();
        while (w.find()) {
            String name = w.group();
            boolean own = m.getProperties().keySet().stream().anyMatch(f -> f.equals(name) || EntityMeta.snake(f).equals(name));
            w.appendReplacement(sb, Matcher.quoteReplacement(own ? col(name, q) : name));
        }
        return w.appendTail(sb).toString();
    }

    public String count(AbstractFilterParam<?> p) {
        if (p instanceof AbstractQueryFilterParam) {
            AbstractQueryFilterParam<?> qp = (AbstractQueryFilterParam<?>) p;
            if (qp.distinct || !qp.groupBys.isEmpty()) {
                return "SELECT COUNT(*) FROM (" + select(qp) + ") t";
            }
            return "SELECT COUNT(*)" + fromWhere(qp, null);
        }
        return "SELECT COUNT(*) FROM `" + meta.getTable() + "`" + where(conditions(p.filters, null));
    }

    public String delete(AbstractFilterParam<?> p) {
        return "DELETE FROM `" + meta.getTable() + "`" + where(conditions(p.filters, null));
    }

    // ---------------------------------------------------------------- writes

    /** Nothing to write still makes a valid statement (it only counts the matched rows). */
    private static String orNoop(StringJoiner set) {
        return set.length() == 0 ? "`id` = `id`" : set.toString();
    }

    public String updateFields(UpdateFieldParam<?> p) {
        StringJoiner set = new StringJoiner(", ");
        p.updates.forEach((f, v) -> set.add(col(f, null) + " = " + bind(v)));
        return "UPDATE `" + meta.getTable() + "` SET " + orNoop(set) + where(conditions(p.filters, null));
    }

    public String update(UpdateParam<?> p) {
        BeanWrapper bw = new BeanWrapperImpl(p.entity);
        prepareUpdate(bw);
        Collection<String> fields = p.updateFields != null ? p.updateFields : meta.getProperties().keySet();
        StringJoiner set = new StringJoiner(", ");
        for (String f : fields) {
            if ("id".equals(f) && p.updateFields == null || !bw.isReadableProperty(f)) {
                continue;
            }
            Object v = bw.getPropertyValue(f);
            if (v != null || !p.skipNullFields) {
                set.add(col(f, null) + " = " + bind(v));
            }
        }
        String conds = p.filters.isEmpty() ? "`id` = " + bind(read(bw, "id")) : conditions(p.filters, null);
        return "UPDATE `" + meta.getTable() + "` SET " + orNoop(set) + where(conds);
    }

    public String batchUpdate(BatchUpdateParam<?> p) {
        List<BeanWrapper> rows = new ArrayList<>();
        p.entities.forEach(e -> rows.add(new BeanWrapperImpl(e)));
        rows.forEach(SqlBuilder::prepareUpdate);
        List<String> keys = p.eqFields.isEmpty() ? List.of("id") : p.eqFields;
        Collection<String> fields = p.updateFields != null ? p.updateFields : meta.getProperties().keySet();
        StringJoiner set = new StringJoiner(", ");
        for (String f : fields) {
            if (keys.contains(f) || "id".equals(f) || rows.isEmpty() || !rows.get(0).isReadableProperty(f)) {
                continue;
            }
            StringBuilder cases = new StringBuilder();
            for (BeanWrapper bw : rows) {
                Object v = bw.getPropertyValue(f);
                if (v != null || !p.skipNullFields) {
                    cases.append(" WHEN ").append(keyMatch(bw, keys)).append(" THEN ").append(bind(v));
                }
            }
            if (cases.length() > 0) {
                set.add(col(f, null) + " = CASE" + cases + " ELSE " + col(f, null) + " END");
            }
        }
        StringJoiner any = new StringJoiner(" OR ");
        rows.forEach(bw -> any.add(keyMatch(bw, keys)));
        return "UPDATE `" + meta.getTable() + "` SET " + orNoop(set) + " WHERE " + any;
    }

    private String keyMatch(BeanWrapper bw, List<String> keys) {
        StringJoiner sj = new StringJoiner(" AND ", "(", ")");
        keys.forEach(k -> sj.add(col(k, null) + " = " + bind(bw.getPropertyValue(k))));
        return sj.toString();
    }

    /** Gives a new row its id and the default audit values (company and user of the session), as the framework does on insert. */
    static void prepareInsert(BeanWrapper bw) {
        Date now = new Date();
        fill(bw, "id", SEQUtil::getUUID);
        fill(bw, "isDeleted", () -> 0);
        fill(bw, "versionNo", () -> 0);
        fill(bw, "companyId", SessionHelper::getCompanyId);
        fill(bw, "createUserid", SessionHelper::getUserId);
        fill(bw, "createUsername", SessionHelper::getUsername);
        fill(bw, "createTime", () -> now);
        fill(bw, "updateTime", () -> now);
    }

    /** Gives a changed row the audit values of the update (time, user of the session), as the framework does on update. */
    static void prepareUpdate(BeanWrapper bw) {
        fill(bw, "updateUserid", SessionHelper::getUserId);
        fill(bw, "updateUsername", SessionHelper::getUsername);
        fill(bw, "updateTime", Date::new);
    }

    private static void fill(BeanWrapper bw, String property, java.util.function.Supplier<Object> value) {
        if (bw.isWritableProperty(property) && bw.isReadableProperty(property) && bw.getPropertyValue(property) == null) {
            bw.setPropertyValue(property, value.get());
        }
    }

    private Set<String> insertColumns(List<BeanWrapper> rows, List<String> insertFields) {
        Set<String> cols = new LinkedHashSet<>();
        if (insertFields != null) {
            cols.add("id");
            cols.addAll(insertFields);
            return cols;
        }
        for (String f : meta.getProperties().keySet()) {
            for (BeanWrapper bw : rows) {
                if (read(bw, f) != null) {
                    cols.add(f);
                    break;
                }
            }
        }
        return cols;
    }

    public String insert(List<?> entities, List<String> insertFields) {
        List<BeanWrapper> rows = new ArrayList<>();
        for (Object e : entities) {
            BeanWrapper bw = new BeanWrapperImpl(e);
            prepareInsert(bw);
            rows.add(bw);
        }
        Set<String> cols = insertColumns(rows, insertFields);
        StringJoiner names = new StringJoiner(", ", " (", ")");
        cols.forEach(c -> names.add(col(c, null)));
        StringJoiner tuples = new StringJoiner(", ");
        for (BeanWrapper bw : rows) {
            StringJoiner t = new StringJoiner(", ", "(", ")");
            cols.forEach(c -> t.add(bind(read(bw, c))));
            tuples.add(t.toString());
        }
        return "INSERT INTO `" + meta.getTable() + "`" + names + " VALUES " + tuples;
    }
}
