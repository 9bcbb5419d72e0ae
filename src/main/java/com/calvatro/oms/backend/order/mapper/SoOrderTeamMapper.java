/*
 * Gives MyBatis access to SoOrderTeamPO records keyed by Long through inherited operations only;
 * @Primary makes Spring prefer it.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoOrderTeamPO;
import org.springframework.context.annotation.Primary;

@Primary
public interface SoOrderTeamMapper extends BaseJdbcMapper<SoOrderTeamPO, Long> {
}
