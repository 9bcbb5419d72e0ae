/*
 * MyBatis mapper for DdjkCallbackLogPo keyed by Long, declaring its own insert that returns an
 * int.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.DdjkCallbackLogPo;

public interface DdjkCallbackLogMapper extends BaseJdbcMapper<DdjkCallbackLogPo, Long> {

    int insert(DdjkCallbackLogPo po);
}
