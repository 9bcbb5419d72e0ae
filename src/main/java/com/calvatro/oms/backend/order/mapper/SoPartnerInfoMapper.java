/*
 * Gives MyBatis access to SoPartnerInfoPO records keyed by Long through inherited operations;
 * @Primary makes Spring prefer it.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoPartnerInfoPO;
import org.springframework.context.annotation.Primary;

@Primary
public interface SoPartnerInfoMapper extends BaseJdbcMapper<SoPartnerInfoPO, Long> {
}
