// Stand-in for the framework's generic CRUD service on a BaseJdbcMapper: args to query params, DTO/PO/VO
// hooks, paging with PageHelper; the *WithTx methods run in a transaction through @EnableProjectTx.
package com.calvatro.project.support.base.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.ResolvableType;

import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.BatchUpdateParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.Filter;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.mybatis.WhereParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.base.BatchUpdateParamBuilder;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.base.UpdateParamBuilder;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.OdyHelper;
import com.calvatro.project.util.ValidUtils;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class EntityService<PO, DTO extends IEntity, VO, PQ extends PageQueryArgs, Q extends QueryArgs, M extends BaseJdbcMapper<PO, Long>>
        implements IBaseService<Long, PO, DTO, VO, PQ, Q> {

    protected final Logger logger = LoggerFactory.getLogger(getClass());
    protected Class<PO> entityClass;
    protected Class<VO> resultClass;

    protected EntityService() {
        ResolvableType type = ResolvableType.forClass(getClass()).as(EntityService.class);
        entityClass = (Class<PO>) type.resolveGeneric(0);
        resultClass = (Class<VO>) type.resolveGeneric(2);
    }

    protected abstract M getMapper();

    // ------------------------------------------------------------------ hooks

    protected PO beforeAdd(DTO dto) throws Exception {
        return convert(dto);
    }

    protected void afterAdd(PO po, DTO dto) throws Exception {
    }

    protected PO beforeUpdate(DTO dto) throws Exception {
        return convert(dto);
    }

    protected void afterUpdate(PO po, DTO dto) throws Exception {
    }

    protected List<PO> beforeBatchAdd(List<? extends DTO> dtos) throws Exception {
        List<PO> pos = new ArrayList<>();
        for (DTO dto : dtos) {
            pos.add(beforeAdd(dto));
        }
        return pos;
    }

    protected void afterBatchAdd(List<? extends PO> pos, List<? extends DTO> dtos) throws Exception {
    }

    protected List<PO> beforeBatchUpdate(List<? extends DTO> dtos) throws Exception {
        List<PO> pos = new ArrayList<>();
        for (DTO dto : dtos) {
            pos.add(beforeUpdate(dto));
        }
        return pos;
    }

    protected void afterBatchUpdate(List<? extends PO> pos, List<? extends DTO> dtos) throws Exception {
    }

    protected void beforeList(AbstractQueryFilterParam<?> param) {
    }

    protected void beforeListPage(AbstractQueryFilterParam<?> param) {
    }

    protected AbstractQueryFilterParam<?> toQueryFilterParam(QueryArgs args) {
        return args.getConverter().buildParam(new EntityQueryParam<>(entityClass)).withResultClass(resultClass);
    }

    protected AbstractQueryFilterParam<?> toQueryFilterParam(PageQueryArgs args) {
        return toQueryFilterParam((QueryArgs) args);
    }

    // ------------------------------------------------------------------ helpers

    private PO convert(Object source) {
        if (entityClass.isInstance(source)) {
            return (PO) source;
        }
        PO po = BeanUtils.instantiateClass(entityClass);
        BeanUtils.copyProperties(source, po);
        return po;
    }

    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
        throw (E) e;
    }

    /** Rows of the param mapped into the given class (unless the param names its own result class). */
    private <R> List<R> query(AbstractQueryFilterParam<?> param, Class<?> type, boolean force) {
        Class<?> given = param.getResultClass();
        param.withResultClass(force || given == null ? type : given);
        try {
            return filtered(param, () -> (List<R>) getMapper().list(param));
        } finally {
            param.withResultClass(given);
        }
    }

    private <R> R one(AbstractQueryFilterParam<?> param, Class<?> type, boolean force) {
        Class<?> given = param.getResultClass();
        param.withResultClass(force || given == null ? type : given);
        try {
            return filtered(param, () -> (R) getMapper().get(param));
        } finally {
            param.withResultClass(given);
        }
    }

    /** Reads of the service see the rows filterDefault leaves (the company's, not deleted); the param keeps its own filters. */
    private <R> R filtered(AbstractQueryFilterParam<?> param, Supplier<R> read) {
        List<Filter> given = new ArrayList<>(param.getFilters());
        if (!given.isEmpty()) {
            param.getFilters().add(0, new Filter(null, Filter.Operator.LEFT_BRACKET, null));
            param.rightBracket();
        }
        filterDefault(param, 1);
        try {
            return read.get();
        } finally {
            param.getFilters().clear();
            param.getFilters().addAll(given);
        }
    }

    protected void filterDefault(AbstractQueryFilterParam<?> param, int flag) {
        OdyHelper.filterCompanyIdAndUndeleted(param);
    }

    protected void assertNotExists(IEntity entity, String... fields) {
        BeanWrapperImpl bw = new BeanWrapperImpl(entity);
        QueryParam<?> q = new QueryParam<>();
        for (String f : fields) {
            q.eq(f, bw.getPropertyValue(f));
        }
        Object id = bw.isReadableProperty("id") ? bw.getPropertyValue("id") : null;
        if (id != null) {
            q.neq("id", id);
        }
        if (exists(q)) {
            throw OdyExceptionFactory.businessException("common.dataExists", Arrays.toString(fields));
        }
    }

    protected void notNull(Object value) {
        ValidUtils.notNull(value);
    }

    protected void fieldNotNull(Object bean, String... fields) {
        ValidUtils.fieldNotNull(bean, fields);
    }

    // ------------------------------------------------------------------ read

    @Override
    public List<VO> list(Q args) {
        AbstractQueryFilterParam<?> param = toQueryFilterParam((QueryArgs) args);
        beforeList(param);
        return list(param);
    }

    @Override
    public List<VO> list(AbstractQueryFilterParam<?> param) {
        return query(param, resultClass, false);
    }

    @Override
    public List<PO> listPO(AbstractQueryFilterParam<?> param) {
        return query(param, entityClass, true);
    }

    @Override
    public VO get(AbstractQueryFilterParam<?> param) {
        return one(param, resultClass, false);
    }

    @Override
    public PO getPO(AbstractQueryFilterParam<?> param) {
        return one(param, entityClass, true);
    }

    @Override
    public VO getById(Long id) {
        return get(new QueryParam<>().eq("id", id));
    }

    @Override
    public PO getPOById(Long id) {
        return getPO(new QueryParam<>().eq("id", id));
    }

    @Override
    public PageVO<VO> listPage(PQ args) {
        AbstractQueryFilterParam<?> param = toQueryFilterParam((PageQueryArgs) args);
        beforeListPage(param);
        return listPage(param, args.getPage(), args.getLimit());
    }

    @Override
    public PageVO<VO> listPage(AbstractQueryFilterParam<?> param, int page, int limit) {
        PageHelper.startPage(page, limit);
        List<VO> rows = query(param, resultClass, false);
        Page<VO> p = (Page<VO>) rows;
        return new PageVO<>(p.getTotal(), p.getPages(), p);
    }

    @Override
    public boolean exists(AbstractQueryFilterParam<?> param) {
        Integer n = filtered(param, () -> getMapper().count(param));
        return n != null && n > 0;
    }

    // ------------------------------------------------------------------ write

    @Override
    public Long addWithTx(DTO dto) {
        try {
            PO po = beforeAdd(dto);
            getMapper().add(new InsertParam<>(po));
            afterAdd(po, dto);
            return (Long) new BeanWrapperImpl(po).getPropertyValue("id");
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    @Override
    public int batchAddWithTx(List<? extends DTO> dtos) {
        try {
            List<PO> pos = beforeBatchAdd(dtos);
            int n = pos.isEmpty() ? 0 : getMapper().batchAdd(new BatchInsertParam<>(pos));
            afterBatchAdd(pos, dtos);
            return n;
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    @Override
    public int updateWithTx(DTO dto) {
        return updateWithTx(dto, new UpdateParamBuilder().skipNullFields(true));
    }

    @Override
    public int updateWithTx(DTO dto, UpdateParamBuilder builder) {
        try {
            PO po = beforeUpdate(dto);
            UpdateParam<?> param = new UpdateParam<>(po, builder.isSkipNullFields());
            if (builder.getUpdateFields() != null) {
                param.withUpdateFields(builder.getUpdateFields());
            }
            for (String f : builder.getEqFields()) {
                param.eqField(f);
            }
            int n = getMapper().update(param);
            afterUpdate(po, dto);
            return n;
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    @Override
    public int batchUpdateWithTx(List<? extends DTO> dtos) {
        return batchUpdateWithTx(dtos, new BatchUpdateParamBuilder().skipNullFields(true));
    }

    @Override
    public int batchUpdateWithTx(List<? extends DTO> dtos, BatchUpdateParamBuilder builder) {
        try {
            List<PO> pos = beforeBatchUpdate(dtos);
            int n = 0;
            if (!pos.isEmpty()) {
                BatchUpdateParam<?> param = new BatchUpdateParam<>(pos).eqField(builder.getEqFields()).withSkipNullFields(builder.isSkipNullFields());
                if (builder.getUpdateFields() != null) {
                    param.withUpdateFields(builder.getUpdateFields());
                }
                n = getMapper().batchUpdate(param);
            }
            afterBatchUpdate(pos, dtos);
            return n;
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    private static String[] fields(String field, String... more) {
        String[] all = Arrays.copyOf(more, more.length + 1);
        System.arraycopy(all, 0, all, 1, more.length);
        all[0] = field;
        return all;
    }

    @Override
    public int updateFieldsWithTx(IEntity entity, String eqField, String field, String... moreFields) {
        return getMapper().update(new UpdateParam<>(entity).withUpdateFields(fields(field, moreFields)).eqField(eqField));
    }

    @Override
    public int updateFieldsWithTx(IEntity entity, Consumer<UpdateParam> where, String... fields) {
        UpdateParam<?> param = new UpdateParam<>(entity).withUpdateFields(fields);
        where.accept(param);
        return getMapper().update(param);
    }

    @Override
    public Integer updateFieldsWithTx(UpdateFieldParam<?> param) {
        return getMapper().updateField(param);
    }

    @Override
    public int updateFieldsByIdWithTx(IEntity entity, String field, String... moreFields) {
        return updateFieldsWithTx(entity, "id", field, moreFields);
    }

    @Override
    public int updateFieldsByParamWithTx(UpdateFieldParam<?> param) {
        return getMapper().updateField(param);
    }

    @Override
    public int batchUpdateFieldsWithTx(List<?> entities, String eqField, String field, String... moreFields) {
        if (entities.isEmpty()) {
            return 0;
        }
        return getMapper().batchUpdate(new BatchUpdateParam<>(entities).eqField(eqField).withUpdateFields(fields(field, moreFields)));
    }

    @Override
    public int batchUpdateFieldsByIdWithTx(List<?> entities, String field, String... moreFields) {
        return batchUpdateFieldsWithTx(entities, "id", field, moreFields);
    }

    @Override
    public void deleteWithTx(Long id) {
        getMapper().delete(new WhereParam().eq("id", id));
    }

    @Override
    public void deletesWithTx(Long[] ids) {
        getMapper().delete(new WhereParam().in("id", ids));
    }

    @Override
    public int deletesWithTx(AbstractFilterParam<?> param) {
        return getMapper().delete(param);
    }
}
