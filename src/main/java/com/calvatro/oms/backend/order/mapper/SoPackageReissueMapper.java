/*
 * Gives MyBatis access to SoPackageReissuePO records keyed by Long through inherited
 * BaseJdbcMapper operations only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoPackageReissuePO;

public interface SoPackageReissueMapper extends BaseJdbcMapper<SoPackageReissuePO, Long> {
}
