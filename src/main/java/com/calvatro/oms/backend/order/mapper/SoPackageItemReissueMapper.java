/*
 * Gives MyBatis access to SoPackageItemReissuePO records keyed by Long through inherited
 * BaseJdbcMapper operations only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoPackageItemReissuePO;

public interface SoPackageItemReissueMapper extends BaseJdbcMapper<SoPackageItemReissuePO, Long> {
}
