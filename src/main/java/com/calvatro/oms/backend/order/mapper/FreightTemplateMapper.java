/*
 * MyBatis mapper for FreightTemplatePO keyed by Long, adding a filter-map list query and two
 * statements scoped by merchant.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.FreightTemplatePO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateVO;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

public interface FreightTemplateMapper extends BaseJdbcMapper<FreightTemplatePO, Long> {

    List<FreightTemplateVO> listPage(Map<String, Object> filters);

    /**
     * Returns an int worked out from merchantId and name rather than a row; both are bound by
     * name.
     */
    int selectByMerchantId(@Param("merchantId") Long merchantId, @Param("name") String name);

    /**
     * Returns the count of affected rows for the given merchantId and storeOrgInfoId.
     */
    int updateStatusById(@Param("merchantId") Long merchantId, @Param("storeOrgInfoId") Long storeOrgInfoId);
}
