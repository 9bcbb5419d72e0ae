/*
 * Declares the service for `SoOrderTeamPO` records with `SoOrderTeamVO` views, adding a bulk
 * delete by order codes.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoOrderTeamPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderTeamVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import java.util.List;

public interface SoOrderTeamService extends IBaseService<Long, SoOrderTeamPO, IEntity, SoOrderTeamVO, PageQueryArgs, QueryArgs> {

    /**
     * Returns nothing, unlike the `Integer`-returning bulk deletes on `SoInfoService`,
     * `SoItemService`, `SoOrderRxService` and `SoPackageService`.
     */
    void deleteByOrderCodeList(List<String> orderCodes);
}
