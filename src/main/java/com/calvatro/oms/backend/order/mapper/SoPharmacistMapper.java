/*
 * Maps SoPharmacistPO records keyed by Long, adding one filtered list query whose map keys serve
 * as the statement's parameter names.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoPharmacistPO;
import com.calvatro.oms.backend.order.model.vo.SoPharmacistVO;
import java.util.List;
import java.util.Map;

public interface SoPharmacistMapper extends BaseJdbcMapper<SoPharmacistPO, Long> {

    List<SoPharmacistVO> pharmacistListPage(Map<String, Object> filters);
}
