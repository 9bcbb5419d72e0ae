// Stand-in for the framework's generic CRUD service contract (implemented by EntityService/OdyEntityService).
package com.calvatro.project.base;

import java.util.List;
import java.util.function.Consumer;

import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.query.IPage;
import com.calvatro.db.query.PageVO;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

@SuppressWarnings("rawtypes")
public interface IBaseService<K, PO, DTO extends IEntity, VO, PQ extends PageQueryArgs, Q extends QueryArgs> {

    List<VO> list(Q args);

    List<VO> list(AbstractQueryFilterParam<?> param);

    List<PO> listPO(AbstractQueryFilterParam<?> param);

    VO get(AbstractQueryFilterParam<?> param);

    PO getPO(AbstractQueryFilterParam<?> param);

    VO getById(K id);

    PO getPOById(K id);

    PageVO<VO> listPage(PQ args);

    @SuppressWarnings("unchecked")
    default PageVO<VO> listPage(IPage args) {
        return listPage((PQ) args);
    }

    PageVO<VO> listPage(AbstractQueryFilterParam<?> param, int page, int limit);

    boolean exists(AbstractQueryFilterParam<?> param);

    K addWithTx(DTO dto);

    int batchAddWithTx(List<? extends DTO> dtos);

    int updateWithTx(DTO dto);

    int updateWithTx(DTO dto, UpdateParamBuilder builder);

    int batchUpdateWithTx(List<? extends DTO> dtos);

    int batchUpdateWithTx(List<? extends DTO> dtos, BatchUpdateParamBuilder builder);

    int updateFieldsWithTx(IEntity entity, String eqField, String field, String... moreFields);

    int updateFieldsWithTx(IEntity entity, Consumer<UpdateParam> where, String... fields);

    Integer updateFieldsWithTx(UpdateFieldParam<?> param);

    int updateFieldsByIdWithTx(IEntity entity, String field, String... moreFields);

    int updateFieldsByParamWithTx(UpdateFieldParam<?> param);

    int batchUpdateFieldsWithTx(List<?> entities, String eqField, String field, String... moreFields);

    int batchUpdateFieldsByIdWithTx(List<?> entities, String field, String... moreFields);

    void deleteWithTx(K id);

    void deletesWithTx(K[] ids);

    int deletesWithTx(AbstractFilterParam<?> param);
}
