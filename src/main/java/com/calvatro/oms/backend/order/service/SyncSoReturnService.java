package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SoReturnSyncDTO;
import com.calvatro.oms.backend.order.model.dto.SyncOrderReturnDTO;
import com.calvatro.oms.backend.order.model.vo.SyncOrderVO;

import java.util.List;

/**
 * 同步订单接口
 */
public interface SyncSoReturnService {

    /**
     * 创建售后单
     */
    void createSoReturnWithTx(SyncOrderReturnDTO so) throws Exception;

    /**
     * 构建同步订单对象
     */
    SyncOrderReturnDTO buildCreateSOBody(List<SoReturnSyncDTO> soReturnList);

    /**
     * 构建同步退货物流信息
     */
    SyncOrderReturnDTO buildCreateSOBody(List<SoReturnSyncDTO> soReturnList, SyncOrderVO syncOrderVO);

}
