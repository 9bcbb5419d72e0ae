/*
 * Gives MyBatis access to SoPromotionItemPO records keyed by Long through inherited operations
 * only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoPromotionItemPO;

public interface SoPromotionItemMapper extends BaseJdbcMapper<SoPromotionItemPO, Long> {
}
