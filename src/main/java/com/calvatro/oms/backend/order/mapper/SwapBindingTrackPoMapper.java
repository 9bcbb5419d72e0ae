/*
 * Maps SwapBindingTrackPO records keyed by Long, adding two reads that take the same start time
 * and origin ids. They differ in their status list and in their result: order items in one, return
 * items in the other.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SwapBindingTrackPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import java.util.Date;
import java.util.List;
import org.apache.ibatis.annotations.Param;

public interface SwapBindingTrackPoMapper extends BaseJdbcMapper<SwapBindingTrackPO, Long> {

    List<SoItemVO> selectSoOrders(@Param("startTime") Date startTime, @Param("originStoreMpId") Long originStoreMpId, @Param("originMpId") Long originMpId, @Param("orderStatus") List<Integer> orderStatus);

    List<SoReturnItemVO> selectReturnOrders(@Param("startTime") Date startTime, @Param("originStoreMpId") Long originStoreMpId, @Param("originMpId") Long originMpId, @Param("returnStatus") List<Integer> returnStatus);
}
