/*
 * Declares the service for `SoItemStockOutPO` records with `SoItemStockOutVO` views, adding one
 * list lookup by order code.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoItemStockOutPO;
import com.calvatro.oms.backend.order.model.vo.SoItemStockOutVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import java.util.List;

public interface SoItemStockOutService extends IBaseService<Long, SoItemStockOutPO, IEntity, SoItemStockOutVO, PageQueryArgs, QueryArgs> {

    /**
     * Takes the order code as a `Long`, unlike the `String` order codes used by the other services
     * in this package.
     */
    List<SoItemStockOutVO> querySoItemStockList(Long orderCode);
}
