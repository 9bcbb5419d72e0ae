/*
 * Maps SoStockOutPO records keyed by Long, adding a list query that returns a PageHelper Page.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.dto.SoStockOutQueryArgs;
import com.calvatro.oms.backend.order.model.po.SoStockOutPO;
import com.calvatro.oms.backend.order.model.vo.SoStockOutVO;
import com.github.pagehelper.Page;

public interface SoStockOutMapper extends BaseJdbcMapper<SoStockOutPO, Long> {

    /**
     * The Page carries paging totals when PageHelper paging is started on this thread right before
     * the call.
     */
    Page<SoStockOutVO> querySoStockOutList(SoStockOutQueryArgs args);
}
