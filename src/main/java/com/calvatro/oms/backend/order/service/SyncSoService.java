package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SyncOrderBodyDTO;
import com.calvatro.oms.backend.order.model.dto.SyncOrderLabelDTO;
import com.calvatro.oms.backend.order.model.dto.SyncOrderStatusDTO;
import com.calvatro.oms.backend.order.model.dto.SyncOrderStatusResDTO;
import com.calvatro.oms.backend.order.model.dto.SyncSoDTO;
import com.calvatro.oms.backend.order.model.dto.XxSoDTO;
import com.calvatro.oms.backend.order.model.vo.SyncOrderVO;

import java.util.List;

/**
 * 同步订单接口
 */
public interface SyncSoService {

    /**
     * 创建订单
     */
    void createSoWithTx(SyncOrderBodyDTO so);

    /**
     * 构建同步订单对象
     */
    SyncOrderBodyDTO buildCreateSOBody(List<SyncSoDTO> soList);

    /**
     * 构建同步订单对象
     */
    SyncOrderBodyDTO buildCreateSOBody(List<SyncSoDTO> soList, SyncOrderVO soVO);

    /**
     * 同步订单状态至商家系统
     */
    SyncOrderStatusResDTO syncOrderStatus(List<SyncOrderStatusDTO> syncOrderStatusDTOList);

    /**
     * 同步订单标签
     */
    void syncOrderLabel(SyncOrderLabelDTO syncOrderLabelDTO);

    /**
     * 批量新增订单标记
     */
    void batchAddOrderLabel(String oamLabel,List<String> orderCodes);

    /**
     * 同步小象DX订单状态
     */
    void batchSyncXxd(List<XxSoDTO> xxSoList);

}
