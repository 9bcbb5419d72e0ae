// Stand-in for the framework's generic CRUD service whose hooks take any IEntity.
package com.calvatro.project.support.base.service;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public abstract class OdyEntityService<PO, VO, PQ extends PageQueryArgs, Q extends QueryArgs, M extends BaseJdbcMapper<PO, Long>>
        extends EntityService<PO, IEntity, VO, PQ, Q, M> {
}
