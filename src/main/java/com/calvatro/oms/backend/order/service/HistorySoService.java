/*
 * Declares a count, a list and an export query over history orders. The count and list both take
 * the same HistorySOVO.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.HistorySOExportPO;
import com.calvatro.oms.backend.order.model.po.HistorySOPO;
import com.calvatro.oms.backend.order.model.vo.HistorySOVO;

import java.util.List;
import java.util.Map;

public interface HistorySoService {

    Integer getHistorySoListTotal(HistorySOVO historySOVO);

    List<HistorySOPO> getHistorySoList(HistorySOVO historySOVO);

    /**
     * Export takes a loose filter map instead of the VO.
     */
    List<HistorySOExportPO> getHistorySoExportList(Map<String, Object> filters);
}
