/*
 * Service for timeout alert records that adds a paged listing driven by PageQueryArgs and an
 * Integer count of alerts selected by a type string and a status string.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.po.TimeoutAlertPO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface TimeoutAlertService extends IBaseService<Long, TimeoutAlertPO, IEntity,
        TimeoutAlertVO, PageQueryArgs, QueryArgs> {

    PageVO<TimeoutAlertVO> listPageWithLike(PageQueryArgs pageQueryArgs);

    Integer countByType(String type, String status);
}
