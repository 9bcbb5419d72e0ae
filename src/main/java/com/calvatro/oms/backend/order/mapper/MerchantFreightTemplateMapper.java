/*
 * MyBatis mapper for MerchantFreightTemplatePO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.MerchantFreightTemplatePO;

public interface MerchantFreightTemplateMapper extends BaseJdbcMapper<MerchantFreightTemplatePO, Long> {
}
