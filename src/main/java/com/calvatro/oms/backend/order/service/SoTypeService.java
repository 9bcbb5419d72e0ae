package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoTypePO;
import com.calvatro.oms.backend.order.model.vo.SoTypeVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import java.util.List;

/**
 * Order types keyed by Long ids, each tied to a flow name.
 */
public interface SoTypeService extends IBaseService<Long, SoTypePO, IEntity, SoTypeVO, PageQueryArgs, QueryArgs> {

    /**
     * Flow name (e.g. SO_NORMAL) that runs orders of the given order type.
     */
    String getOrderFlow(String orderType);

    /**
     * Every flow an order type runs on.
     */
    List<String> listOrderFlows();
}
