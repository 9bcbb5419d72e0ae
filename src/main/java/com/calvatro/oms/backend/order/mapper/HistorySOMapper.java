/*
 * MyBatis mapper for HistorySOPO keyed by Long, supplying an export list from a filter map plus a
 * list query and a total query that both take a HistorySOVO.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.HistorySOExportPO;
import com.calvatro.oms.backend.order.model.po.HistorySOPO;
import com.calvatro.oms.backend.order.model.vo.HistorySOVO;
import java.util.List;
import java.util.Map;

public interface HistorySOMapper extends BaseJdbcMapper<HistorySOPO, Long> {

    List<HistorySOExportPO> getHistorySoExportList(Map<String, Object> filters);

    List<HistorySOPO> getHistorySoList(HistorySOVO query);

    /**
     * Takes the same HistorySOVO argument type as getHistorySoList.
     */
    Integer getHistorySoListTotal(HistorySOVO query);
}
