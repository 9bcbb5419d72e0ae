// Stand-in plumbing for the remote centres' replacement servers: queries on their own tables in the stub database.
package ody.soa.product.stub;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.alibaba.fastjson.JSON;
import com.calvatro.soa.OutputDTO;
import ody.soa.SoaSdkException;
import ody.soa.util.PageResponse;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionTemplate;

@Component
public class StubDb {

    private final JdbcTemplate jdbc;
    private final TransactionTemplate tx;

    public StubDb(@Qualifier("stubJdbcTemplate") JdbcTemplate jdbc) {
        this.jdbc = jdbc;
        this.tx = new TransactionTemplate(new DataSourceTransactionManager(jdbc.getDataSource()));
    }

    /** Rows mapped onto a bean by column name (snake_case to property). */
    public <T> List<T> list(Class<T> type, String sql, Object... args) {
        return jdbc.query(sql, new BeanPropertyRowMapper<>(type), flat(args));
    }

    public <T> T one(Class<T> type, String sql, Object... args) {
        List<T> rows = list(type, sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<Map<String, Object>> rows(String sql, Object... args) {
        return jdbc.queryForList(sql, flat(args));
    }

    public <T> T value(Class<T> type, String sql, Object... args) {
        List<T> values = jdbc.queryForList(sql, type, flat(args));
        return values.isEmpty() ? null : values.get(0);
    }

    public int update(String sql, Object... args) {
        return jdbc.update(sql, flat(args));
    }

    public <T> T inTx(Supplier<T> work) {
        return tx.execute(status -> work.get());
    }

    /** Records a call made to a remote service, with its body as JSON; returns the new row id. */
    public long record(String table, String sql, Object... args) {
        Object[] values = flat(args);
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        jdbc.update(con -> {
            PreparedStatement ps = con.prepareStatement("INSERT INTO " + table + " " + sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            return ps;
        }, key);
        return key.getKey().longValue();
    }

    /** "(?,?,?)" for a collection; "(NULL)" when empty so the IN matches nothing. */
    public static String in(Collection<?> values) {
        if (values == null || values.isEmpty()) {
            return "(NULL)";
        }
        return "(" + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
    }

    public static String json(Object o) {
        return o == null ? null : JSON.toJSONString(o);
    }

    public static <T> PageResponse<T> page(List<T> all, Integer currentPage, Integer itemsPerPage) {
        PageResponse<T> page = new PageResponse<>();
        page.setTotal((long) all.size());
        int size = itemsPerPage == null || itemsPerPage <= 0 ? all.size() : itemsPerPage;
        int from = currentPage == null || currentPage <= 1 ? 0 : (currentPage - 1) * size;
        page.setListObj(from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        return page;
    }

    public static <T> OutputDTO<T> ok(T data) {
        OutputDTO<T> out = new OutputDTO<>();
        out.setCode("0");
        out.setFlag(true);
        out.setData(data);
        return out;
    }

    public static SoaSdkException fail(String code, String message) {
        return new SoaSdkException.SoaSdkResponseException(code, message);
    }

    private static Object[] flat(Object[] args) {
        List<Object> out = new ArrayList<>();
        for (Object a : args) {
            if (a instanceof Collection) {
                out.addAll((Collection<?>) a);
            } else {
                out.add(a);
            }
        }
        return out.toArray();
    }
}
