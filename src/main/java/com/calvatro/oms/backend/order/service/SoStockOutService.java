/*
 * Declares the service for SoStockOutPO records, viewed as SoStockOutVO. On top of IBaseService it
 * adds one insert and two queries that share SoStockOutQueryArgs.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SoStockOutQueryArgs;
import com.calvatro.oms.backend.order.model.po.SoStockOutPO;
import com.calvatro.oms.backend.order.model.vo.SoItemStockOutVO;
import com.calvatro.oms.backend.order.model.vo.SoStockOutVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface SoStockOutService extends IBaseService<Long, SoStockOutPO, IEntity, SoStockOutVO, PageQueryArgs, QueryArgs> {

    void addSoStockOutWithTx(SoStockOutVO soStockOutVO);

    /**
     * With the same SoStockOutQueryArgs, this query answers with a PageResult of SoStockOutVO,
     * while the item query below answers with a plain list of SoItemStockOutVO.
     */
    PageResult<SoStockOutVO> querySoStockOutList(SoStockOutQueryArgs args);

    List<SoItemStockOutVO> querySoStockItemList(SoStockOutQueryArgs args);
}
