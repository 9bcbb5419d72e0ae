/*
 * MyBatis mapper for PreSoReturnPO keyed by Long, adding feedback and result lookups, two updates
 * driven by SoReturnResultItemVO, and a query for returned items.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.dto.PreSoItemDTO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnResultItemVO;
import java.util.List;
import org.apache.ibatis.annotations.Param;

public interface PreSoReturnMapper extends BaseJdbcMapper<PreSoReturnPO, Long> {

    /**
     * Both lists are bound by name, and the query returns plain strings rather than rows.
     */
    List<String> selectReturnFeedback(@Param("outReturnCodes") List<String> outReturnCodes, @Param("channels") List<String> channels);

    List<SoReturnResultItemVO> selectReturnResultList(@Param("outReturnCode") String outReturnCode, @Param("sysSource") String sysSource);

    /**
     * Both updates take the same item type and return counts of affected rows.
     */
    int updateReturnBatchCode(SoReturnResultItemVO item);

    int updateReturnResult(SoReturnResultItemVO item);

    List<PreSoItemDTO> selectReturnedItems(@Param("orderCode") String orderCode);
}
