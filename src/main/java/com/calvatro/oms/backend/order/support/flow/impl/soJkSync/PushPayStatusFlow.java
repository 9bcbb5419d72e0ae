/*
 * Pushes an order's payment status to an external service as one step of a flow. onFlow takes the
 * CreateSoDTO stored under "input" in the shared FlowContext and updates the order through
 * SoService.updateStatusByPay. It then looks up the order's payment flow record and sends the
 * order code, payment channel and payment number through PushPaymentStatusClient. A missing flow
 * record, or a reply whose data is not "200", ends the step with an exception. getNode ties the
 * bean to FlowNode.PUSH_PAY_STATUS.
 */
package com.calvatro.oms.backend.order.support.flow.impl.soJkSync;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderpayFllowMapper;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.vo.PushPaymentStatusVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderpayFllowVO;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.PushPaymentStatusClient;
import com.calvatro.oms.backend.order.soa.ddjk.query.ObjectResult;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class PushPayStatusFlow implements IFlowable {

    private static final Logger logger = LogUtils.getLogger(PushPayStatusFlow.class);

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoService soService;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoOrderRxMapper soOrderRxMapper;

    @Resource
    private SoOrderpayFllowMapper soOrderpayFllowMapper;

    @Resource
    private PushPaymentStatusClient pushPaymentStatusClient;

    public void onFlow(FlowContext ctx, String param) throws Exception {
        logger.info("PushPayStatusFlow start...");
        // An earlier step or the caller must have put a CreateSoDTO under the key "input"; a value
        // of any other type fails this cast with ClassCastException.
        CreateSoDTO input = (CreateSoDTO) ctx.get("input");
        // 更新订单数据
        soService.updateStatusByPay(input);
        PushPaymentStatusVO vo = new PushPaymentStatusVO();
        // The lookup runs after the status update, so a missing flow record throws only once
        // updateStatusByPay has already been called.
        SoOrderpayFllowVO soOrderpayFllowVO = soOrderpayFllowMapper.selectByOrderCode(input);
        if (null == soOrderpayFllowVO) {
            logger.info("未获取到支付流水");
            throw new RuntimeException("未获取到支付流水");
        }
        vo.setOrderCode(input.getOrderCode());
        // Appending "" turns the channel into its text form, so a channel of 3 is sent as payType
        // "3".
        vo.setPayType(soOrderpayFllowVO.getPaymentChannel() + "");
        vo.setPaymentNo(soOrderpayFllowVO.getPaymentNo());
        logger.info("pushPaymentStatus req:{}", JSONObject.toJSONString(vo));
        ObjectResult<String> status = pushPaymentStatusClient.pushPaymentStatus(vo);
        logger.info("pushPaymentStatus rep:{}", JSONObject.toJSONString(status));
        // Success is judged by the reply's data alone: only the exact string "200" passes, and
        // anything else raises business exception 010035.
        if (!status.getData().equals("200")) {
            throw OdyExceptionFactory.businessException("010035", new Object[]{"请检查订单状态 "});
        }
        logger.info("PushPayStatusFlow end...");
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.PUSH_PAY_STATUS;
    }
}
