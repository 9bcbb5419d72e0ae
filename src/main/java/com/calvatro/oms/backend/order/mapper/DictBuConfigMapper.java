/*
 * MyBatis mapper for DictBuConfigPO keyed by Long, plus one map-driven query.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.DictBuConfigPO;
import java.util.List;
import java.util.Map;
import ody.soa.oms.response.OrderDictConfigResponse;

public interface DictBuConfigMapper extends BaseJdbcMapper<DictBuConfigPO, Long> {

    /**
     * The params map passes through untyped, so its keys must match the names the mapped SQL
     * reads.
     */
    List<OrderDictConfigResponse> selectDictConfigByParams(Map<String, Object> params);
}
