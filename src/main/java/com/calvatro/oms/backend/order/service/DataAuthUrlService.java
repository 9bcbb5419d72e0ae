/*
 * Extends the generic base service for DataAuthUrlPO, adding a query that filters records by url
 * and type.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.DataAuthUrlPO;
import com.calvatro.oms.backend.order.model.vo.DataAuthUrlVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface DataAuthUrlService extends IBaseService<Long, DataAuthUrlPO, IEntity, DataAuthUrlVO, PageQueryArgs, QueryArgs> {

    /**
     * filterTypes is an array, so a single call can match several types for one url.
     */
    List<DataAuthUrlVO> listByUrlAndTypes(String url, String[] filterTypes);
}
