/*
 * Maps ThirdFreightTemplatePO records keyed by Long, adding a list query whose filter map keys act
 * as the statement's parameter names.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.ThirdFreightTemplatePO;
import com.calvatro.oms.backend.order.model.vo.ThirdFreightTemplateVO;
import java.util.List;
import java.util.Map;

public interface ThirdFreightTemplateMapper extends BaseJdbcMapper<ThirdFreightTemplatePO, Long> {

    List<ThirdFreightTemplateVO> queryList(Map<String, Object> filters);
}
