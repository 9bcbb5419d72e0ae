/*
 * MyBatis mapper for DictBuConfigItemPO keyed by Long, plus a lookup of the largest item code.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.DictBuConfigItemPO;

public interface DictBuConfigItemMapper extends BaseJdbcMapper<DictBuConfigItemPO, Long> {

    Long getMaxItemCode();
}
