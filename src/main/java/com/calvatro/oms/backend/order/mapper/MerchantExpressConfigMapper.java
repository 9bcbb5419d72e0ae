/*
 * MyBatis mapper for MerchantExpressConfigPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.MerchantExpressConfigPO;

public interface MerchantExpressConfigMapper extends BaseJdbcMapper<MerchantExpressConfigPO, Long> {
}
