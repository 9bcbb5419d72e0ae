/*
 * Declares the service for return configuration records, adding one paged listing driven by
 * `PageQueryArgs`.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.po.SoReturnConfigPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnConfigVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoReturnConfigService extends IBaseService<Long, SoReturnConfigPO, IEntity, SoReturnConfigVO, PageQueryArgs, QueryArgs> {

    /**
     * Returns a `PageVO` of `SoReturnConfigVO` rows for the page described by the args.
     */
    PageVO<SoReturnConfigVO> listSoReturnConfigPage(PageQueryArgs args);
}
