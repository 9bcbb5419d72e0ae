/*
 * Applies a status change reported for one order, guarding it with a per-order lock and recording
 * every call in a callback log. The method takes the lock, loads the order by code, checks the
 * requested status against the stored one, and hands the write to OrderStatusService. Completing
 * an order also sends a notice through OrderCancelService. Whichever branch returns, the finally
 * block releases the lock and saves the request and the returned result through
 * DdjkCallbackLogService.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.model.po.DdjkCallbackLogPo;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.DdjkCallbackLogService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.UpdateOrderStatus;
import com.calvatro.oms.backend.order.soa.ddjk.OrderCancelService;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.message.CodeEnum;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.support.base.db.EQ;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.oms.request.UpdateDDJKOrderStatusVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UpdateOrderStatusImpl implements UpdateOrderStatus {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private DdjkCallbackLogService ddjkCallbackLogService;
    @Resource
    private IProjectLock projectLock;
    @Resource
    private SoService service;
    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private OrderCancelService orderCancelService;

    /**
     * A requested status other than delivered, closed or completed returns ok with no write. Each
     * rejection returns a CodeEnum.ERROR result whose message includes the order code.
     */
    @Override
    public ObjectResult updateDDJKOrderStatus(UpdateDDJKOrderStatusVO request) {
        String orderCode=request.getOrderCode();
        Integer orderStatus = request.getOrderStatus();

        // The key holds only the order code, so all calls for one order contend for the same lock.
        String lockKey = "oms:updateStatus:" + orderCode;
        // This is the default result. Each early return replaces it first, so the finally block
        // logs the value that was actually returned.
        ObjectResult objectResult = ObjectResult.ok(Boolean.TRUE);

        try {
            // A call that loses the lock race returns an error without changing anything, so the
            // caller can retry.
            if (!projectLock.tryLock(lockKey)) {
                objectResult = new ObjectResult(CodeEnum.ERROR, "\u8ba2\u5355\uff1a" + orderCode + "\u6b63\u5728\u66f4\u65b0\uff0c\u8bf7\u91cd\u8bd5");
                return objectResult;
            }

            // Only the listed columns are loaded, and of these only orderStatus is read below.
            EntityQueryParam q = new EQ(SoPO.class).selects(new String[]{"id", "orderGivePoints","orderCode", "orderStatus","isLeaf","parentOrderCode","orderPaymentStatus","orderSource", "orderPaymentType","orderType"});
            q.eq("orderCode",orderCode);
            SoPO so = (SoPO) (Object) service.getPO((AbstractQueryFilterParam) q);

            // The ternary reads the status before the null check, so a missing order does not
            // throw here. That case is returned as an error just below.
            Integer soOrderStatus = so == null ? null : so.getOrderStatus();

            if (Objects.isNull(so)) {
                objectResult = new ObjectResult(CodeEnum.ERROR, "\u8ba2\u5355\uff1a" + orderCode + "\u4e0d\u5b58\u5728");
                return objectResult;
            }

            // 配送中   待妥投;  已接诊
            if (Objects.equals(OrderStatus.DELIVERED.code, orderStatus)) {
                // A delivered report is refused when the stored status is closed or completed. Any
                // other stored status is overwritten.
                if (Objects.equals(OrderStatus.CLOSED.code, soOrderStatus) || Objects.equals(OrderStatus.COMPLETED.code, soOrderStatus)) {
                    objectResult = new ObjectResult(CodeEnum.ERROR, "\u8ba2\u5355\uff1a" + orderCode + "\u7684\u72b6\u6001\u5f02\u5e38");
                    return objectResult;
                }

                orderStatusService.updateByCodesWithTx(OrderStatus.of(orderStatus), orderCode);
                return objectResult;
            }

            //关闭
            if (Objects.equals(OrderStatus.CLOSED.code, orderStatus)) {
                // Closing is refused only for a completed order. An order that is already closed
                // is written as closed again and still returns ok.
                if (Objects.equals(OrderStatus.COMPLETED.code, soOrderStatus)) {
                    objectResult = new ObjectResult(CodeEnum.ERROR, "\u8ba2\u5355\uff1a" + orderCode + "\u7684\u72b6\u6001\u5f02\u5e38");
                    return objectResult;
                }
                orderStatusService.updateByCodesWithTx(OrderStatus.of(orderStatus), orderCode);
                return objectResult;
            }


            // 已完成
            if (Objects.equals(OrderStatus.COMPLETED.code, orderStatus)) {
                // Completion mirrors closing: it is refused only when the stored status is closed.
                if (Objects.equals(OrderStatus.CLOSED.code, soOrderStatus)) {
                    objectResult = new ObjectResult(CodeEnum.ERROR, "\u8ba2\u5355\uff1a" + orderCode + "\u7684\u72b6\u6001\u5f02\u5e38");
                    return objectResult;
                }

                orderStatusService.updateByCodesWithTx(OrderStatus.of(orderStatus), orderCode);

                //未接诊的订单通知
                ReturnResult code = new ReturnResult();
                // The notice runs after the status write. Its returned result is only logged and
                // does not change the ok result.
                code = orderCancelService.orderCancelNotice(orderCode, 14);
                logger.info("\u533b\u751f\u672a\u63a5\u8bca\u7684\u8ba2\u5355\u7ed3\u679c\u8fd4\u56de" + JSON.toJSON(code));
                return objectResult;
            }
            // Any other requested status reaches this line and returns the default ok result
            // without a write.
            return objectResult;

        } finally {
            // This runs on every exit, including the lock-refused and not-found returns, so each
            // call leaves a log row.
            projectLock.unlock(lockKey);
            DdjkCallbackLogPo ddjkCallbackLogPo = new DdjkCallbackLogPo();
            ddjkCallbackLogPo.setBusinessCode(request.getOrderCode());
            ddjkCallbackLogPo.setCreateTime(new Date());
            ddjkCallbackLogPo.setRepMsg(JSONObject.toJSON(objectResult).toString());
            ddjkCallbackLogPo.setReqMsg(JSONObject.toJSON(request).toString());
            ddjkCallbackLogPo.setResCode(new Integer(objectResult.getCode()));
            ddjkCallbackLogPo.setServerPath("/updateDDJKOrderStatus");
            ddjkCallbackLogService.create(ddjkCallbackLogPo);
        }
    }
}
