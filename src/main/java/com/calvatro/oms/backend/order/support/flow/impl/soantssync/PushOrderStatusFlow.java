/*
 * Pushes an order's pending task records to the POP API, one HTTP call per record. onFlow takes
 * the order code from the flow code and asks PopClientServiceImpl for that order's
 * SoAntsTaskSchedulePO list. For each record it picks a request type and an endpoint by the
 * record's task action type. It parses the record's filterRecord JSON into that request type and
 * passes it to exectue together with the record, the full URL and the bare path. Records whose
 * action type matches no branch are skipped, and an empty list ends the step after the two log
 * lines.
 */
package com.calvatro.oms.backend.order.support.flow.impl.soantssync;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.po.pop.OrderInvoicePO;
import com.calvatro.oms.backend.order.model.po.pop.OrderPrescriptionPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderReceivePO;
import com.calvatro.oms.backend.order.model.po.pop.OrderRefundAgreePO;
import com.calvatro.oms.backend.order.model.po.pop.OrderRefundRejectPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderStatusChangePO;
import com.calvatro.oms.backend.order.model.po.pop.PddOrderInvoicePO;
import com.calvatro.oms.backend.order.model.po.pop.SoAntsTaskSchedulePO;
import com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PushOrderStatusFlow implements IFlowable {
    private static final Logger logger = LogUtils.getLogger(PushOrderStatusFlow.class);

    @Autowired
    private PopClientServiceImpl popClientService;

    /**
     * Prefix for every endpoint. Each call appends a path such as "orders/confirm" with no
     * separator, so a base of "X/" gives "X/orders/confirm"; the configured value must end with
     * its own slash.
     */
    @Value("${api.pop.baseURL}")
    private String baseURL;

    @Override
    public void onFlow(FlowContext flowContext, String data) throws Exception {
        logger.info("Push POP Flow start...");

        // The flow code serves as the order code: it filters the task query and is also passed
        // through to every exectue call.
        String orderCode = flowContext.getFlowCode();
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("orderCode",orderCode);
        // Records are handled in list order, one call each; the loop expects a non-null list.
        List<SoAntsTaskSchedulePO> antList = popClientService.antsTaskListByOrderCode(param);

        for(SoAntsTaskSchedulePO item : antList){
            // Every branch calls getTaskActionType().equals, so each record must carry a non-null
            // action type. Confirm and reject build the same request type for the same endpoint,
            // so the two calls differ only in the stored record and the task item passed.
            if(item.getTaskActionType().equals(SoConstant.POP_ACTION_TYPE_RECEIVE)){//触发订单确认
                OrderReceivePO orderReceivePO = JSON.parseObject(item.getFilterRecord(), OrderReceivePO.class);
                popClientService.exectue(orderReceivePO ,item ,baseURL + "orders/confirm","orders/confirm",orderCode);
            }else if(item.getTaskActionType().equals(SoConstant.POP_ACTION_TYPE_RECEIVE_FAILED)){//触发订单拒绝
                OrderReceivePO orderReceivePO = JSON.parseObject(item.getFilterRecord(), OrderReceivePO.class);
                popClientService.exectue(orderReceivePO ,item ,baseURL + "orders/confirm","orders/confirm",orderCode);
            }else if(item.getTaskActionType().equals(SoConstant.POP_ACTION_TYPE_PRESCRIPTION)){//触发处方信息审核--仅处方药订单
                // Prescription approval and rejection likewise share OrderPrescriptionPO and the
                // orders/cfy-audit endpoint.
                OrderPrescriptionPO prescriptionPO = JSON.parseObject(item.getFilterRecord(), OrderPrescriptionPO.class);
                popClientService.exectue(prescriptionPO ,item ,baseURL + "orders/cfy-audit","orders/cfy-audit",orderCode);
            }else if(item.getTaskActionType().equals(SoConstant.POP_ACTION_TYPE_PRESCRIPTION_FAILED)){//触发处方信息审拒绝--仅处方药订单
                OrderPrescriptionPO prescriptionPO = JSON.parseObject(item.getFilterRecord(), OrderPrescriptionPO.class);
                popClientService.exectue(prescriptionPO ,item ,baseURL + "orders/cfy-audit","orders/cfy-audit",orderCode);
            }else if(item.getTaskActionType().equals(SoConstant.POP_ACTION_TYPE_ORDER_STATUS_DELIVER)){//触发订单发货，更改订单状态
                // Deliver and finish both send OrderStatusChangePO to orders/status-change, and
                // the two calls differ only in the record and task passed.
                OrderStatusChangePO orderStatusChangePO = JSON.parseObject(item.getFilterRecord(), OrderStatusChangePO.class);
                popClientService.exectue(orderStatusChangePO ,item ,baseURL + "orders/status-change","orders/status-change",orderCode);
            }else if(item.getTaskActionType().equals(SoConstant.POP_ACTION_TYPE_ORDER_STATUS_OVER)){//触发订单完成，更改订单状态
                OrderStatusChangePO orderStatusChangePO = JSON.parseObject(item.getFilterRecord(), OrderStatusChangePO.class);
                popClientService.exectue(orderStatusChangePO ,item ,baseURL + "orders/status-change","orders/status-change",orderCode);
            }else if(item.getTaskActionType().equals(SoConstant.POP_ACTION_TYPE_REFUND_SUCCESS)){//触发退货/退款同意
                OrderRefundAgreePO orderRefundAgreePO = JSON.parseObject(item.getFilterRecord(), OrderRefundAgreePO.class);
                popClientService.exectue(orderRefundAgreePO ,item ,baseURL + "orders/refund-agree","orders/refund-agree",orderCode);
            }else if(item.getTaskActionType().equals(SoConstant.POP_ACTION_TYPE_REFUND_FAILED)){//触发退货/退款拒绝
                OrderRefundRejectPO orderRefundRejectPO = JSON.parseObject(item.getFilterRecord(), OrderRefundRejectPO.class);
                popClientService.exectue(orderRefundRejectPO ,item ,baseURL + "orders/refund-reject","orders/refund-reject",orderCode);
            }else if(item.getTaskActionType().equals(SoConstant.POP_ACTION_TYPE_INVOICE)){//触发电子发票回传
                // All three invoice branches post to orders/e-invoice but parse into different
                // request types. This branch and the next use the five-argument exectue.
                OrderInvoicePO orderInvoicePO = JSON.parseObject(item.getFilterRecord(), OrderInvoicePO.class);
                popClientService.exectue(orderInvoicePO ,item ,baseURL + "orders/e-invoice","orders/e-invoice",orderCode);
            }else if(item.getTaskActionType().equals(SoConstant.POP_ACTION_TYPE_PDD_INVOICE)){//触发拼多多电子发票信息回传
                PddOrderInvoicePO pddOrderInvoicePO = JSON.parseObject(item.getFilterRecord(), PddOrderInvoicePO.class);
                popClientService.exectue(pddOrderInvoicePO ,item ,baseURL + "orders/e-invoice","orders/e-invoice",orderCode);
            }else if(item.getTaskActionType().equals(SoConstant.POP_ACTION_TYPE_BENSI_INVOICE)){//按渠道字典回传电子发票信息
                OrderInvoicePO requestData = JSON.parseObject(item.getFilterRecord(), OrderInvoicePO.class);
                // The platform order id from the stored record is overwritten with the task's
                // outer order code before sending.
                requestData.setPlatformOrderId(item.getOutOrderCode());
                // The channel's dictionary name must exist and split on "-" into at least three
                // parts, because index 0 and index 2 are passed on and index 1 is not. Example:
                // the name "A-B-C" yields "A" and "C".
                String channelRelation=DictUtils.getName("CHANNEL_CODE",item.getChannelCode());
                String[] channelRelationArr = channelRelation.split("-");
                // This overload also receives the fixed string "oms" just before the order code.
                popClientService.exectue(requestData ,item ,baseURL + "orders/e-invoice","orders/e-invoice",channelRelationArr[0],channelRelationArr[2],"oms",orderCode);
            }
        }
        logger.info("Push POP Flow  end...");
    }

    @Override
    public IFlowNode getNode() {
        // Identifies this step to the flow framework by the PUSH_ORDER_STATUS node.
        return FlowNode.PUSH_ORDER_STATUS;
    }

}
