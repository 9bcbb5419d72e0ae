/*
 * Handles order-push exception work orders. doProcess may rewrite the order's receiver details,
 * then re-pushes the order to the downstream system chosen by its push source. unDoProcess closes
 * the work order as needing no action and marks the order's sync flag as ignored. Both paths
 * validate the DTO and load the work order through AbstractProcess first, and the work order's
 * order code links it to the sales order. The class is registered under STRATEGY_TSYC_000.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.enums.ewo.ExceptionTypeEnum;
import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.mapper.ExceptionWorkOrderMapper;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.ext.MdtOrderPushService;
import com.calvatro.oms.backend.order.service.ext.OrderPushServiceCkerp;
import com.calvatro.oms.backend.order.strategy.AbstractProcess;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;
import com.calvatro.project.support.base.db.Q;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 订单推送
 */
@Component
public class OrderPushProcess extends AbstractProcess {
    private static final Logger log = LoggerFactory.getLogger(OrderPushProcess.class);

    @Autowired
    private OrderPushServiceCkerp   orderPushServiceCkerp;
    @Autowired
    private MdtOrderPushService     mdtOrderPushService;
    @Autowired
    private SoService               soService;
    @Autowired
    private ExceptionWorkOrderService exceptionWorkOrderService;
    @Autowired
    private ExceptionWorkOrderMapper exceptionWorkOrderMapper;

    /**
     * 修改收货人后，推送订单给后续系统
     *
     * 1、修改收货信息
     * 2、根据系统推送
     * @param processDTO
     * @throws OdyBusinessException
     */
    @Override
    public void doProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        checkParam(processDTO);

        // 根据工单id，获取工单
        ExceptionWorkOrderPO workOrder = super.getWorkOrder(processDTO.getBillId());
        String orderCode = workOrder.getOrderCode();

        // The order must exist before anything is written. A null result stops processing with
        // 232006, so neither the receiver update nor the push runs.
        SoPO soPO = soService.getPO(new Q().eq("orderCode", orderCode));

        if (soPO == null) {
            throw new OdyBusinessException("232006", "订单不存在");
        }

        // 1、修改订单收货人信息
        if(ExceptionTypeEnum.TSYC_001.getCode().equals(workOrder.getExceptionTypeCode())){
            soPO.setGoodReceiverName(processDTO.getGoodReceiverName());
            soPO.setGoodReceiverAddress(processDTO.getGoodReceiverAddress());
            soPO.setGoodReceiverProvince(processDTO.getGoodReceiverProvince());
            soPO.setGoodReceiverProvinceCode(processDTO.getGoodReceiverProvinceCode());
            soPO.setGoodReceiverCity(processDTO.getGoodReceiverCity());
            soPO.setGoodReceiverCityCode(processDTO.getGoodReceiverCityCode());
            soPO.setGoodReceiverArea(processDTO.getGoodReceiverArea());
            soPO.setGoodReceiverAreaCode(processDTO.getGoodReceiverAreaCode());
            soPO.setGoodReceiverStreetName(processDTO.getGoodReceiverStreet());
            soPO.setGoodReceiverStreetCode(processDTO.getGoodReceiverStreetCode());
            soPO.setGoodReceiverMobile(processDTO.getGoodReceiverMobile());
            soService.updateWithTx(soPO);
        }

        // 2、重新推单
        // 判断是ckerp/hjerp还是mdt推送
        if(PushSourceEnum.PUSH_SOURCE_CKERP.getCode().equals(soPO.getPushSource())
        || PushSourceEnum.PUSH_SOURCE_HJERP.getCode().equals(soPO.getPushSource())){
            // Passes false for both flags, whereas OrderPushProcess004 passes true as the first
            // flag.
            orderPushServiceCkerp.orderPush(orderCode,false,false);
        }else if(PushSourceEnum.PUSH_SOURCE_MDT.getCode().equals(soPO.getPushSource())){
            mdtOrderPushService.orderPush(orderCode);
        }
    }

    /**
     * 工单标记为无需处理，并将订单同步标识置为忽略
     * @param processDTO
     */
    @Override
    public void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException{
        checkParam(processDTO);
        // The work order is loaded before remarkNeedNotDone so that its order code is available
        // for the order update that follows.
        ExceptionWorkOrderPO workOrder = getWorkOrder(processDTO.getBillId());
        super.remarkNeedNotDone(processDTO);
        SoPO soPO = new SoPO();
        soPO.setOrderCode(workOrder.getOrderCode());
        // The PO holds only the order code and the two sync fields, and those are the only names
        // given to updateFieldsWithTx, so the rest of the order row is left out of the call.
        soPO.setSyncFlag(OrderDict.IGNORE);
        soPO.setSyncTime(new Date());
        soService.updateFieldsWithTx(soPO, "orderCode", "syncFlag", new String[]{"syncTime"});
    }



    public void afterPropertiesSet() throws Exception {
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_TSYC_000, this);
    }
}
