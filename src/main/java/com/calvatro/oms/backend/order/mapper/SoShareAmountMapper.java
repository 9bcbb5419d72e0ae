/*
 * Gives MyBatis access to SoShareAmountPO records keyed by Long through inherited operations;
 * @Primary makes Spring prefer it.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import org.springframework.context.annotation.Primary;

@Primary
public interface SoShareAmountMapper extends BaseJdbcMapper<SoShareAmountPO, Long> {
}
