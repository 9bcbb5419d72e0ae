/*
 * MyBatis mapper for PreSoPO keyed by Long; listPreSo returns a PageHelper Page, which also
 * carries paging totals.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.github.pagehelper.Page;
import java.util.Map;

public interface PreSoMapper extends BaseJdbcMapper<PreSoPO, Long> {

    Page<PreSoPO> listPreSo(Map<String, Object> filters);
}
