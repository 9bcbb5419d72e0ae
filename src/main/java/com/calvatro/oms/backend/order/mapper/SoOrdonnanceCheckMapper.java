/*
 * Maps SoOrdonnanceCheckPO records keyed by Long, adding a list query driven by a filled-in view
 * object, a lookup by order code, and two updates that return changed-row counts.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoOrdonnanceCheckPO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceCheckVO;
import java.util.List;
import org.apache.ibatis.annotations.Param;

public interface SoOrdonnanceCheckMapper extends BaseJdbcMapper<SoOrdonnanceCheckPO, Long> {

    List<SoOrdonnanceCheckVO> queryList(SoOrdonnanceCheckVO query);

    SoOrdonnanceCheckVO selectByOrderCode(@Param("orderCode") String orderCode);

    int updateBySoOrdonnanceCheckPO(SoOrdonnanceCheckPO po);

    /**
     * Only the order code is passed, so any other value written must come from the statement
     * itself.
     */
    int updateCheckPass(@Param("orderCode") String orderCode);
}
