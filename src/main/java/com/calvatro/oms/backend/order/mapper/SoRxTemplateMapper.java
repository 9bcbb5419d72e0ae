/*
 * Maps SoRxTemplatePO records keyed by Long; it redeclares insert and adds a filtered list query.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoRxTemplatePO;
import com.calvatro.oms.backend.order.model.vo.SoRxTemplateVO;
import java.util.List;
import java.util.Map;

public interface SoRxTemplateMapper extends BaseJdbcMapper<SoRxTemplatePO, Long> {

    /**
     * Returns the number of rows inserted.
     */
    int insert(SoRxTemplatePO po);

    List<SoRxTemplateVO> rxTemplateListPage(Map<String, Object> filters);
}
