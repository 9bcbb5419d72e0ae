/*
 * Handles the work order raised for an order's shop flag. doProcess writes the flag from the
 * request onto the sales order and re-pushes the order to the system named by its push source.
 * unDoProcess closes the work order as needing no action and marks the order's sync flag as
 * ignored. The sales order is found through the order code on the work order, and the class is
 * registered under STRATEGY_TSYC_004.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.constants.OrderDict;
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 更改订单标识后，推送订单给后续系统
 */
@Component
public class OrderPushProcess004 extends AbstractProcess {
    private static final Logger log = LoggerFactory.getLogger(OrderPushProcess004.class);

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
     * 修改订单标识后，推送订单给后续系统
     *
     * 1、修改订单标识
     * 2、根据系统推送
     * @param processDTO
     * @throws OdyBusinessException
     */
    @Override
    public void doProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        checkParam(processDTO);
        // This check runs before any lookup. A null, empty or whitespace-only flag such as "  "
        // fails with 232006, and nothing is read or written.
        if (StringUtils.isBlank(processDTO.getOrderFlag())) {
            throw new OdyBusinessException("232006", "店铺标识不能为空");
        }

        // 根据工单id，获取工单
        ExceptionWorkOrderPO workOrder = super.getWorkOrder(processDTO.getBillId());
        String orderCode = workOrder.getOrderCode();

        SoPO soPO = soService.getPO(new Q().eq("orderCode", orderCode));


        if (soPO == null) {
            throw new OdyBusinessException("232006", "订单不存在");
        }

        // 1、修改订单店铺标识
        SoPO updatePO = new SoPO();
        updatePO.setId(soPO.getId());
        updatePO.setOutOrderSource(processDTO.getOrderFlag());
        updatePO.setExtField1(processDTO.getOrderFlag());
        soService.updateFieldsWithTx(updatePO,"id", "outOrderSource", new String[]{"extField1"});


        // 2、判断推送系统并重新推单
        if(PushSourceEnum.PUSH_SOURCE_CKERP.getCode().equals(soPO.getPushSource())
            || PushSourceEnum.PUSH_SOURCE_HJERP.getCode().equals(soPO.getPushSource())){
            // The first flag is true here, unlike the false that OrderPushProcess passes for the
            // same position.
            orderPushServiceCkerp.orderPush(orderCode,true,false);
        } else if (PushSourceEnum.PUSH_SOURCE_MDT.getCode().equals(soPO.getPushSource())) {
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
        // The work order is loaded before it is marked as needing no action. Its order code then
        // selects the order whose syncFlag becomes IGNORE, with the current time as syncTime.
        ExceptionWorkOrderPO workOrder = getWorkOrder(processDTO.getBillId());
        super.remarkNeedNotDone(processDTO);
        SoPO soPO = new SoPO();
        soPO.setOrderCode(workOrder.getOrderCode());
        soPO.setSyncFlag(OrderDict.IGNORE);
        soPO.setSyncTime(new Date());
        soService.updateFieldsWithTx(soPO, "orderCode", "syncFlag", new String[]{"syncTime"});
    }

    public void afterPropertiesSet() throws Exception {
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_TSYC_004, this);
    }
}
