/*
 * Maps SoPromotionDetailPO records keyed by Long, adding one query that takes a parameter map and
 * returns SoPromotionDetailVO views.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoPromotionDetailPO;
import com.calvatro.oms.backend.order.model.vo.SoPromotionDetailVO;
import java.util.List;
import java.util.Map;

public interface SoPromotionDetailMapper extends BaseJdbcMapper<SoPromotionDetailPO, Long> {

    List<SoPromotionDetailVO> selectGiftPromotionDetail(Map<String, Object> params);
}
