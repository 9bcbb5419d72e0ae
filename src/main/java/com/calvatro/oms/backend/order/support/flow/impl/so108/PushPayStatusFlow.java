/*
 * Moves a paid order to awaiting-delivery inside a flow and pushes its payment result to a
 * downstream consultation service. onFlow reads the order from the flow context and checks its
 * state against both the context object and the stored status. It updates the status, except for
 * team disease orders, and refuses to go on if a live SO_CANCEL flow task exists. It then loads
 * the payment record, maps its channel to a pay type through a dictionary JSON entry, and hands
 * off to pushPaymentStatus, which picks a client by order source and retries with growing pauses.
 * updateSoTeam separately copies service-period times onto team order rows and only logs its
 * failures.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so108;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.mapper.SoOrderTeamMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderpayFllowMapper;
import com.calvatro.oms.backend.order.model.po.SoOrderTeamPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.PushPaymentStatusVO;
import com.calvatro.oms.backend.order.model.vo.QueryServicePeriodVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderpayFllowVO;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.PushCyPaymentStatusClient;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.PushPaymentStatusClient;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.QueryServicePeriodClient;
import com.calvatro.oms.backend.order.soa.ddjk.query.ObjectResult;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;
import com.calvatro.oms.backend.order.support.flow.Flow;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;
import com.calvatro.util.flow.core.mapper.FlowTaskMapper;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Spring bean run by the flow framework for the node returned by getNode.
 */
@Component
public class PushPayStatusFlow implements IFlowable {

    private static final Logger logger= LogUtils.getLogger(PushPayStatusFlow.class);

    @Resource
    private SoService soService;

    @Resource
    private SoOrderpayFllowMapper soOrderpayFllowMapper;

    @Resource
    private PushPaymentStatusClient pushPaymentStatusClient;

    @Resource
    private PushCyPaymentStatusClient pushCyPaymentStatusClient;

    @Resource
    private FlowTaskMapper flowTaskMapper;

    @Resource
    private SoOrderTeamMapper soOrderTeamMapper;

    @Resource
    private QueryServicePeriodClient queryServicePeriodClient;

    /**
     * Expects the context to hold a SoPO under FlowDataEnum.so, and checks the context copy before
     * the stored status is read.
     */
    @Override
    public void onFlow(FlowContext ctx, String flowName) throws Exception {

        logger.info("PushPayStatusFlow start...");

        SoPO order = (SoPO) ctx.getData(FlowDataEnum.so);
        // A missing order, or one whose payment status is not PAYMENT_STATUS_PAYED, fails with a
        // VALIDATE flow error.
        if(!((order != null) && (SoConstant.PAYMENT_STATUS_PAYED.equals(order.getOrderPaymentStatus())))){
            logger.error(String.format("订单未支付时误入 SEND_POINT_MSG 流程：%s", JSON.toJSONString(order)));
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070190");
        }

        //团队疾病订单状态已越过已支付时直接结束
        if(Objects.equals(order.getOrderSource(),OrderSourceEnum.DDJK_DISEASE_TEAM.getCode()) && order.getOrderStatus() > OrderStatus.PAIED.code){
            // Team disease orders whose status is already past PAIED end here with no error and no
            // push, before the TO_DELIVERY check below can throw for them.
            return;
        }

        // Any order already at or beyond TO_DELIVERY is rejected with a business exception; a null
        // status skips this check.
        if(null != order.getOrderStatus() && order.getOrderStatus() >= OrderStatus.TO_DELIVERY.code){
            logger.info("当前状态 >= 1050，无需补偿支付状态成功推送！");
            throw OdyExceptionFactory.businessException("当前状态 >= 1050，不允许补偿支付状态成功推送！");
        }

        String orderCode = order.getOrderCode();
        // The status is read again from the database by order code, so only a stored PAIED status
        // continues; a null or any other value goes to the else branch and throws.
        Integer status = soService.selectStatusByCode(orderCode);
        logger.info("orderCode:{},status:{}",orderCode,status);
        if(null != status && status.intValue() == OrderStatus.PAIED.getCode().intValue()){

            // Team disease orders keep their PAIED status; all other sources are set to
            // TO_DELIVERY in memory and persisted, and zero affected rows throws.
            if(!Objects.equals(order.getOrderSource(), OrderSourceEnum.DDJK_DISEASE_TEAM.getCode())){
                //修改订单状态为待发货
                order.setOrderStatus(OrderStatus.TO_DELIVERY.getCode());
                int row = soService.updateStatusByPayWithTx(order);
                logger.info("row:{}",row);
                if(row < 1){
                    logger.info("row < 1");
                    throw OdyExceptionFactory.businessException("updateStatusByPayWithTx失败，没有收影响的行数！");
                }
            }
            //查询FLOW 是否存在 ：SO_CANCEL
            Long flowTaskId = flowTaskMapper.getForLong(new QueryParam()
                    .select("id")
                    .eq("flow", Flow.SO_CANCEL)
                    .eq("flowCode",orderCode)
                    .eq("isDeleted", 0));
            // A non-deleted SO_CANCEL task for this order code blocks the push; this check runs
            // after the status update above.
            logger.info("flowTaskId:{}",flowTaskId);
            if(null != flowTaskId){
                logger.info("null != flowTaskId");
                throw OdyExceptionFactory.businessException("存在FLOW-SO_CANCEL，不允许补偿支付状态成功推送！");
            }
            PushPaymentStatusVO vo = new PushPaymentStatusVO();
            SoOrderpayFllowVO soOrderpayFllowVO = soOrderpayFllowMapper.selectByOrderCode(order);
            // A missing payment record throws a plain RuntimeException rather than a business
            // exception.
            if(null == soOrderpayFllowVO){
                logger.info("未获取到支付流水");
                throw new RuntimeException("未获取到支付流水");
            }
            vo.setOrderCode(order.getOrderCode());
            vo.setPayType(getDdjkPayType(soOrderpayFllowVO.getPaymentChannel()));
            vo.setPaymentNo(soOrderpayFllowVO.getPaymentNo());
            // The attempt counter starts at 1; pushPaymentStatus uses it both for the pause length
            // and for the retry limit.
            pushPaymentStatus(vo, order, 1);

        }else{
            logger.info("status:{}",status);
            throw OdyExceptionFactory.businessException("当前状态 ！= 1020，不允许补偿支付状态成功推送！");
        }

        logger.info("PushPayStatusFlow end...");
    }

    /**
     * Returns the channel's own string form by default, which is "null" for a null channel. The
     * dictionary value must be JSON with "alipay" and "wxpay" keys, each a comma-separated list of
     * channel codes. Example: with {"alipay":"1,2","wxpay":"3"}, channel 2 gives "11", channel 3
     * gives "9" and channel 5 gives "5".
     */
    private String getDdjkPayType(Integer paymentChannel){
        String payType = String.valueOf(paymentChannel);
        String orderPaymentChannel = DictUtils.getName("ORDER_PAYMENT_CHANNEL", "ORDER_PAYMENT_CHANNEL");
        if(StringUtils.isNotBlank(orderPaymentChannel)){
            JSONObject jsonObject = JSONObject.parseObject(orderPaymentChannel);
            String alipayPaymentChannel = jsonObject.getString("alipay");
            String wxpayPaymentChannel = jsonObject.getString("wxpay");
            if(StringUtils.isNotBlank(alipayPaymentChannel)){
                // Tokens are matched exactly and are not trimmed, so "1, 2" does not match channel
                // 2.
                List<String> alipayPaymentChannelList = Arrays.asList(alipayPaymentChannel.split(","));
                if(alipayPaymentChannelList.contains(String.valueOf(paymentChannel))){
                    payType = "11";
                }
            }
            // This list is checked second, so a channel listed under both keys ends as "9".
            if(StringUtils.isNotBlank(wxpayPaymentChannel)){
                List<String> wxpayPaymentChannelList = Arrays.asList(wxpayPaymentChannel.split(","));
                if(wxpayPaymentChannelList.contains(String.valueOf(paymentChannel))){
                    payType = "9";
                }
            }
        }
        return payType;
    }

    /**
     * Consultation and team disease orders use pushPaymentStatusClient; every other source uses
     * pushCyPaymentStatusClient. Each failure leads to one recursive call with num raised by one.
     */
    private void pushPaymentStatus(PushPaymentStatusVO vo,SoPO order,int num) throws Exception {
        logger.info("pushPaymentStatus req:{}，num:{}", JSONObject.toJSONString(vo),num);
        ObjectResult<String> status = null;
        //问诊、团队疾病
        if(Objects.equals(OrderSourceEnum.DDJK_WENZHEN.getCode(),order.getOrderSource()) ||
                Objects.equals(OrderSourceEnum.DDJK_DISEASE_TEAM.getCode(),order.getOrderSource())){
            status = pushPaymentStatusClient.pushPaymentStatus(vo);
        }else {
            status = pushCyPaymentStatusClient.pushCyPaymentStatus(vo);
        }

        logger.info("pushPaymentStatus rep:{}", JSONObject.toJSONString(status));
        // A null response counts as success and is not retried; only a response whose data is not
        // "200" triggers a retry.
        if(null != status && !status.getData().equals("200")){
            //失败尝试自旋
            logger.info("推送失败尝试自旋");
            // Blocks the flow thread for 3*num seconds. Trace: the first failure sleeps 3s and the
            // second sleeps 6s. The third failure sleeps 9s, num becomes 4 and the method throws,
            // so there are three calls in all.
            Thread.sleep(3 * num * 1000);
            num++;
            //尝试三次后还失败，打印日志并抛出异常
            if(num > 3){
                logger.info("尝试3次后还是失败");
                throw OdyExceptionFactory.businessException("010035", "请检查订单状态 ");
            }
            // The same vo and order are sent again with the raised counter.
            pushPaymentStatus(vo, order,num);
        }

    }

    /**
     * Does nothing unless at least one team row exists for the order code. Otherwise it queries
     * the service period and writes the start, expected end and actual end times to every row with
     * that order code.
     */
    public void updateSoTeam(String orderCode){
        try {
            List<SoOrderTeamPO> soOrderTeamPOList = soOrderTeamMapper.list(new Q()
                    .eq("orderCode", orderCode)
                    .selectAll());
            logger.info("获取团队疾病订单数据为{}", JSONObject.toJSONString(soOrderTeamPOList));
            if(CollectionUtils.isNotEmpty(soOrderTeamPOList)){
                QueryServicePeriodVO queryServicePeriodVO = new QueryServicePeriodVO();
                queryServicePeriodVO.setOrderCode(orderCode);
                ReturnResult returnResult = queryServicePeriodClient.queryServicePeriod(queryServicePeriodVO);
                logger.info("【获取团队疾病服务周期】返回数据为{}", JSONObject.toJSONString(returnResult));
                if(!Objects.isNull(returnResult)){
                    if(returnResult.getSuccess() && !Objects.isNull(returnResult.getData())){
                        // The response data is written to JSON and parsed back, so its fields can
                        // be read by key whatever object type it holds.
                        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(returnResult.getData()));
                        Long startTime = jsonObject.getLong("startTime");
                        Long expectEndTime = jsonObject.getLong("expectEndTime");
                        Long actualEndTime = jsonObject.getLong("actualEndTime");
                        SoOrderTeamPO soOrderTeamPO = new SoOrderTeamPO();
                        // Times arrive as epoch milliseconds; a missing value becomes a null field
                        // on the update object.
                        soOrderTeamPO.setStartTime(Objects.isNull(startTime) ? null : new Date(startTime));
                        soOrderTeamPO.setExpectEndTime(Objects.isNull(expectEndTime) ? null : new Date(expectEndTime));
                        soOrderTeamPO.setActualEndTime(Objects.isNull(actualEndTime) ? null : new Date(actualEndTime));
                        soOrderTeamMapper.update(new UpdateParam(soOrderTeamPO, true).eq("orderCode", orderCode));
                    }else{
                        logger.info("【获取团队疾病服务周期】失败，失败原因为{}，订单号{}", returnResult.getErrorMsg(), orderCode);
                    }
                }else{
                    logger.info("【获取团队疾病服务周期】失败，响应体为空，订单号{}", orderCode);
                }
            }
        } catch (Exception e) {
            // Every exception is caught and logged here, so callers never see a failure of this
            // method.
            e.printStackTrace();
            logger.error("修改团队疾病订单数据异常订单号{}，异常{}", orderCode, e);
        }
    }

    /**
     * Binds this handler to the PUSH_PAY_STATUS node of the flow.
     */
    @Override
    public IFlowNode getNode() {
        return FlowNode.PUSH_PAY_STATUS;
    }
}
