/*
 * Handles exception work orders of the order-push kind, registered in the strategy factory under
 * STRATEGY_TSYC_000. doProcess checks the request and requires the work order to exist and still
 * be waiting. It then finds the sales order by the work order's order code and re-pushes it
 * through the channel named by the order's push source. unDoProcess runs the same checks, then
 * closes the work order as needing no action and sets the order's sync flag to ignore.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.enums.ewo.BillStatusEnum;
import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.mapper.ExceptionWorkOrderMapper;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.ExceptionWorkOrderVO;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.ext.MdtOrderPushService;
import com.calvatro.oms.backend.order.service.ext.OrderPushServiceCkerp;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategy;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;
import com.calvatro.project.support.base.db.Q;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 订单推送策略
 */
@Component
public class ExceptionOrderPush implements ExceptionWorkOrderProcessStrategy {
    private final static Logger log = LoggerFactory.getLogger(ExceptionOrderPush.class);

    @Autowired
    private OrderPushServiceCkerp orderPushServiceCkerp;

    @Autowired
    private MdtOrderPushService mdtOrderPushService;

    @Autowired
    private SoService soService;

    @Autowired
    private ExceptionWorkOrderService exceptionWorkOrderService;

    @Autowired
    private ExceptionWorkOrderMapper exceptionWorkOrderMapper;


    /**
     * Re-pushes the order behind the work order. This method itself writes no work order status,
     * so the bill is not moved out of WAIT_DONE here.
     */
    @Override
    public void doProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        //check
        checkParam(processDTO);

        //获取该异常工单信息
        ExceptionWorkOrderVO workOrderVO = exceptionWorkOrderService.getById(processDTO.getBillId());
        // Existence and status are checked before the order lookup, so a bill that is already
        // finished or ignored never triggers a push.
        if (workOrderVO == null) {
            throw new OdyBusinessException("232006", "异常工单不存在");
        } else if (!BillStatusEnum.WAIT_DONE.getCode().equals(workOrderVO.getBillStatus())) {
            throw new OdyBusinessException("232006", "异常工单不是待处理状态");
        }
        String orderCode = workOrderVO.getOrderCode();
        SoPO soPO = soService.getPO(new Q().eq("orderCode", orderCode));
        if (soPO == null) {
            throw new OdyBusinessException("232006", "订单不存在");
        }
        //根据推送类型区分接口
        if (PushSourceEnum.PUSH_SOURCE_CKERP.getCode().equals(soPO.getPushSource())) {
            // A push source that matches neither CKERP nor MDT falls through both branches, and
            // the call returns without pushing or throwing.
            orderPushServiceCkerp.orderPush(orderCode);
        } else if (PushSourceEnum.PUSH_SOURCE_MDT.getCode().equals(soPO.getPushSource())) {
            mdtOrderPushService.orderPush(orderCode);
        }
    }




    /**
     * Closes the work order without pushing. The bill goes to NEED_NOT_DONE, and the order's sync
     * flag becomes IGNORE.
     */
    @Override
    public void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        //check
        checkParam(processDTO);

        //获取该异常工单信息
        ExceptionWorkOrderVO workOrderVO = exceptionWorkOrderService.getById(processDTO.getBillId());
        if (workOrderVO == null) {
            throw new OdyBusinessException("232006", "异常工单不存在");
        } else if (!BillStatusEnum.WAIT_DONE.getCode().equals(workOrderVO.getBillStatus())) {
            throw new OdyBusinessException("232006", "异常工单不是待处理状态");
        }
        //修改工单状态为无需处理
        ExceptionWorkOrderPO workOrderPO = new ExceptionWorkOrderPO();
        // The fresh PO carries only the id and the new status, and updateFieldsWithTx is given
        // just those two field names.
        workOrderPO.setId(processDTO.getBillId());
        workOrderPO.setBillStatus(BillStatusEnum.NEED_NOT_DONE.getCode());
        exceptionWorkOrderService.updateFieldsWithTx(workOrderPO, "id","billStatus");

        //推送标识置为忽略
        SoPO soPO = new SoPO();
        // The order is addressed by its order code rather than an id, and the sync time records
        // when it was set to ignore; this write happens after the bill status update.
        soPO.setOrderCode(workOrderVO.getOrderCode());
        soPO.setSyncFlag(OrderDict.IGNORE);
        soPO.setSyncTime(new Date());
        soService.updateFieldsWithTx(soPO,"orderCode","syncFlag","syncTime");
    }


    /**
     * 将自己注册进工厂类
     *
     * @throws Exception
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // Maps STRATEGY_TSYC_000 to this instance in the factory, which is how callers of that
        // strategy reach doProcess and unDoProcess.
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_TSYC_000, this);
    }

    /**
     * Rejects a missing billId, a null or blank remark, and a remark over 1000 characters. Unlike
     * the other strategies in this package, this one makes a remark mandatory for both actions.
     */
    private void checkParam(ExceptionWorkOrderProcessDTO processDTO) {
        //验证参数
        if (processDTO.getBillId() == null) {
            throw OdyExceptionFactory.businessException("120078", "billId");
        }
        if (StringUtils.isBlank(processDTO.getRemark())) {
            throw OdyExceptionFactory.businessException("232006", "请填写备注信息");
        }
        // This check runs only after the blank check, so getRemark() is non-null here; a remark of
        // 1000 characters passes and one of 1001 is rejected.
        if (processDTO.getRemark().length() > 1000) {
            throw OdyExceptionFactory.businessException("232006", "remark：参数长度过长");
        }
    }
}
