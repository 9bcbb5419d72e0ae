/*
 * MyBatis mapper for SoItemPO keyed by Long, covering bulk deletes, lookups by order code,
 * overdue-return listing, snapshot links, stock updates with a version number and status changes
 * driven by returns.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.project.base.IEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;
import org.springframework.context.annotation.Primary;

@Primary
public interface SoItemMapper extends BaseJdbcMapper<SoItemPO, Long> {

    Integer deleteByOrderCodeList(@Param("orderCodes") List<String> orderCodes);

    int changeUnDoNumForCancelDo(SoItemPO po);

    int deleteSOItem(SoDTO so);

    /**
     * Takes no arguments and pairs with queryReturnTimeBeOverdueListCount below, giving a list and
     * its total.
     */
    List<SoItemVO> queryReturnTimeBeOverdueList();

    Integer queryReturnTimeBeOverdueListCount();

    List<SoItemVO> selectByOrderCode(@Param("orderCode") String orderCode);

    /**
     * Accepts any IEntity rather than only SoItemPO; the mapped SQL reads its properties by name.
     */
    int updateItemStockWithVersionNo(IEntity item);

    int updateSoItemSnapshotId(@Param("soItemId") Long soItemId, @Param("snapshotId") Long snapshotId);

    int updateSoItemSnapshotIdByRelationMpId(@Param("orderCode") String orderCode, @Param("relationMpId") Long relationMpId, @Param("snapshotId") Long snapshotId);

    /**
     * Both status updates take item ids bound as ids, unlike the SoMapper versions, which take
     * SoPO lists.
     */
    int updateStatusSignedByReturnWithTx(@Param("ids") List<Long> ids);

    int updateStatusCompletedByReturnWithTx(@Param("ids") List<Long> ids);

    int updateUnDoNumForOrderCode(@Param("orderCode") String orderCode);
}
