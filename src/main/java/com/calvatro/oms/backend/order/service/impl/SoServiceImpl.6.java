package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.calvatro.mq.consumer.BackoutMessageException;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.enums.ElecOrderStatusEnum;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoExtendVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoExtendService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.ddjk.DdjkHealthService;
import com.calvatro.oms.backend.order.soa.ddjk.OrderCancelService;
import com.calvatro.oms.backend.order.soa.ddjk.query.OrderCancelParam;
import com.calvatro.oms.backend.order.soa.ddjk.query.OrderStatusParam;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;
import com.calvatro.oms.backend.order.support.flow.Flow;
import com.calvatro.oms.backend.order.util.LogHelper;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.third.sms.service.constants.ChannelCodeEnum;
import com.calvatro.third.sms.service.model.request.SendAppPushRequest;
import com.calvatro.third.sms.service.model.request.SendAssignChannelRequest;
import com.calvatro.third.sms.service.model.request.SendBatchInnerMsgRequest;
import com.calvatro.third.sms.service.model.response.SendAssignChannelResponse;
import com.calvatro.third.sms.service.writer.message.MessageWriteService;
import com.calvatro.util.flow.FlowIn;
import com.calvatro.util.flow.FlowManager;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoServiceImpl extends OdyEntityService<SoPO, SoVO, PageQueryArgs, QueryArgs, SoMapper> implements SoService {

    @Resource
    MessageWriteService messageWriteService;

    @Resource
    SoItemMapper soItemMapper;

    @Resource
    private SoErrorService soErrorService;

	@Resource
	private SoMapper mapper;

	@Resource
	private SoOrderRxMapper soOrderRxMapper;

    @Resource
    private FlowManager flowManager;

    @Resource
    private OrderStatusService orderStatusService;

    @Autowired
    private OrderCancelService orderCancelService;

    @Resource
    private DdjkHealthService ddjkHealthService;

    @Value("${order.customer.servicePhone:01000000000}")
    private String servicePhone;

    @Autowired
    private SoExtendService soExtendService;

    /**
     * 添加取消流程
     */
    private void addCancelFlow(SoPO so) {
        logger.info("{},====调用取消订单创建取消Flow：start====:{}", this.getClass(), JSON.toJSONString(so));
        if (null == so) {
            return;
        }
        String orderCode = so.getOrderCode();
        // isLeaf 1 means the order has no children and its own flow is started; otherwise a flow
        // is started for each child found by parentOrderCode and the parent itself gets none.
        if (so.getIsLeaf() == 1) {
            logger.info("无子单取消Flow");
            // The cancel task is registered before the flow starts, and the flow is started in
            // try-run mode.
            flowManager.taskFlow(orderCode, Flow.SO_CANCEL);
            FlowIn in = new FlowIn(orderCode, getSoFlow(so.getOrderType()), false);
            in.setTryRun(true);
            flowManager.startFlow(in);
        } else {
            logger.info("有子单取消Flow");
            // An order marked non-leaf with no children starts no flow at all.
            List<SoPO> list = mapper.list(new Q("orderCode", "orderType").eq("parentOrderCode", orderCode));
            if (CollectionUtils.isNotEmpty(list)) {
                for (SoPO item : list) {
                    flowManager.taskFlow(item.getOrderCode(), Flow.SO_CANCEL);
                    FlowIn in = new FlowIn(item.getOrderCode(), getSoFlow(item.getOrderType()), false);
                    in.setTryRun(true);
                    flowManager.startFlow(in);
                }
            }
        }
        logger.info("====调用取消订单创建取消Flow：end====");

    }

    /**
     * 更新结果检测
     */
    private void checkSoOrderStatusRenewResult(int result, String orderCode) throws Exception {
        // Zero or negative affected rows is a failure; BackoutMessageException is the consumer's
        // signal that the message was not processed.
        if (result <= 0) {
            throw new BackoutMessageException("SO订单状态更新失败! orderCode: " + orderCode);
        }
    }

    @Override
    public void updSoExtendCancelType(String soCode, Integer orderCancelType, String createUser) {
        SoExtendVO soExtend = soExtendService.get(new Q().eq("orderCode", soCode));
        // A blank operator is recorded as "其他".
        createUser = StringUtils.isBlank(createUser) ? "其他" : createUser;
        // Inserts an extension row when none exists for the order, otherwise updates only the
        // cancel type and audit fields, leaving the creation fields untouched.
        if (Objects.isNull(soExtend)) {
            //新增订单拓展信息
            SoExtendPO soExtendNew = new SoExtendPO();
            soExtendNew.setOrderCode(soCode);
            soExtendNew.setOrderCancelType(orderCancelType);
            soExtendNew.setCreateTime(new Date());
            soExtendNew.setCreateUser(createUser);
            soExtendNew.setUpdateTime(new Date());
            soExtendNew.setUpdateUser(createUser);
            long returnCode = soExtendService.addWithTx(soExtendNew);
            logger.info("【取消订单】【订单】{}，取消影响行数：{}", soCode, returnCode);
        } else {
            //更新订单拓展信息
            SoExtendPO updateExtend = new SoExtendPO();
            updateExtend.setOrderCode(soCode);
            updateExtend.setOrderCancelType(orderCancelType);
            updateExtend.setUpdateTime(new Date());
            updateExtend.setUpdateUser(createUser);
            Integer returnCode = soExtendService.updateFieldsWithTx(updateExtend,"orderCode","orderCancelType","updateTime","updateUser");
            logger.info("【取消订单】【订单】{}，取消影响行数：{}", soCode, returnCode);
        }

    }

    /**
     * 调用多点取消接口
     */
    public void cancelToDDJK(Integer cancelSource, SoPO soPO){
        String orderCode = soPO.getOrderCode();
        Integer orderSource = soPO.getOrderSource();
        Integer orderPaymentStatus = soPO.getOrderPaymentStatus();
        logger.info("orderCode:{},orderSource:{},cancelSource:{},orderPaymentStatus:{}",orderCode,orderSource,cancelSource,orderPaymentStatus);
        /**
         * 是否调用多点接口
         */
        if ((Objects.equals(orderSource, OrderSourceEnum.DDJK_WENZHEN.getCode()) && InitializedSoConstant.SPECIAL_WENZHEN_CHANNEL.contains(soPO.getSysSource()))
                || Objects.equals(orderSource, OrderSourceEnum.DDJK_CYWENZHEN.getCode())
                || Objects.equals(orderSource, OrderSourceEnum.DDJK_DIRECTIONAL_WENZHEN.getCode())) {
            logger.info("orderCancelNotice start...");
            // 取消类型按取消来源和支付状态（3）确定
            Integer cancelBy = 0;
            // cancelSource 0 maps to -12 when orderPaymentStatus is 3 and -11 otherwise; source 1
            // maps to -14 or -13. Any other cancelSource sends cancelBy 0.
            if (0 == cancelSource) {
                if (Objects.equals(orderPaymentStatus, 3)) {
                    cancelBy = -12;
                } else {
                    cancelBy = -11;
                }
            } else if (1 == cancelSource) {
                if (Objects.equals(orderPaymentStatus, 3)) {
                    cancelBy = -14;
                } else {
                    cancelBy = -13;
                }
            }
            logger.info("cancelBy_:{},orderCode:{}",cancelBy,orderCode);
            ReturnResult responseData = new ReturnResult();
            // Only DDJK_WENZHEN uses cancelOrder; the other two accepted sources go through
            // cancelCyOrder with the same parameters.
            if (Objects.equals(orderSource, OrderSourceEnum.DDJK_WENZHEN.getCode())) {
                responseData = orderCancelService.cancelOrder(new OrderCancelParam(orderCode, cancelBy));
            } else {
                //其余订单来源走另一个取消接口
                responseData = orderCancelService.cancelCyOrder(new OrderCancelParam(orderCode, cancelBy));
            }
            logger.info("orderCancelNotice,orderCode:{},end...{}",orderCode, JSONObject.toJSONString(responseData));
            // Only the three consultation sources reach the remote cancel; DDJK_WENZHEN also
            // requires its sysSource to be in SPECIAL_WENZHEN_CHANNEL, otherwise nothing is called
            // here.
            if (null == responseData || null == responseData.getCode() || !"200".equals(responseData.getCode().trim())) {
                logger.info("取消订单失败");
                //200 表示取消成功业务正常
                soErrorService.addSoErrorData(orderCode, null,"取消订单失败!");
                throw new RuntimeException("取消订单失败!");
            }
        }
        /**
         * 回调多点平台取消电子处方单
         */
        if(Objects.equals(orderSource, OrderSourceEnum.ELEC_PRESCRIPTION.getCode()) && Objects.equals(orderPaymentStatus, 0)){
            SoOrderRxPO soOrderRxPO = soOrderRxMapper.get(new Q().eq("orderCode", orderCode));
            if(null != soOrderRxPO && (null != soOrderRxPO.getPrescriptionId() || StringUtils.isNotBlank(soOrderRxPO.getRxOrderCode()))){
                String prescriptionId = soOrderRxPO.getPrescriptionId();
                soOrderRxPO.getRxOrderCode();
                String oId = "";
                String nId = "";
                //订单id则是一段字符串，比如：T191010127647-123829
                //而处方Id则是：T191010127647-123829-345678
                int count = StringUtils.countMatches(prescriptionId, "-");
                if(count == 2){
                    nId = prescriptionId;
                }else{
                    oId = prescriptionId;
                }

                OrderStatusParam orderStatusParam = new OrderStatusParam(orderCode,oId,nId,ElecOrderStatusEnum.CANCEL.getCode());
                logger.info("syncElecOrderStatus start...orderStatusParam:{}",JSONObject.toJSONString(orderStatusParam));
                ReturnResult responseData = ddjkHealthService.syncElecOrderStatus(orderStatusParam);
                logger.info("syncElecOrderStatus end...{}",JSONObject.toJSONString(responseData));
                if (null == responseData || null == responseData.getCode() || !"200".equals(responseData.getCode().trim())) {
                    logger.info("推送电子处方单状态失败, 调用多点接口失败");
                }
            }else{
                logger.info("推送电子处方单状态失败, 无法找到订单:{}关联的电子处方单",orderCode);
            }
        }
    }

    /**
     * 订单取消消息推送
     */
    private void smsSend(SoPO so) {
        //订单包裹商品图片
        List<SoItemPO> soItemPOS = soItemMapper.list(new Q("orderCode", "productPicPath").eq("orderCode", so.getOrderCode()));
        Map<String, Object> siteTemplateParams = new HashMap<>();
        Map<String, Object> extras = new HashMap<>();
        // Only the first item's picture is used, and only when it is non-empty; without one the
        // push carries no productPhoto.
        if (CollectionUtils.isNotEmpty(soItemPOS) && org.apache.commons.lang.StringUtils.isNotEmpty(soItemPOS.get(0).getProductPicPath())) {
            siteTemplateParams.put("productPhoto", soItemPOS.get(0).getProductPicPath());
            extras.put("productPhoto", soItemPOS.get(0).getProductPicPath());
        }
        extras.put("orderCode", so.getOrderCode());
        siteTemplateParams.put("订单号", so.getOrderCode());
        siteTemplateParams.put("平台客服电话", servicePhone);
        siteTemplateParams.put("orderCode", so.getOrderCode());
        logger.info("订单取消消息推送开始{}");
        logger.info("站内页推送{}");
        SendAssignChannelRequest sendAssignChannelRequest = new SendAssignChannelRequest();
        // One request sends both an app push and an in-site message; both target the order's
        // userId.
        List<Integer> channelCodes = Arrays.asList(ChannelCodeEnum.APP_PUSH.getCode(), ChannelCodeEnum.INNER.getCode());
        sendAssignChannelRequest.setChannelCodes(channelCodes);
        SendBatchInnerMsgRequest sendSiteInnerRequest = new SendBatchInnerMsgRequest();
        sendSiteInnerRequest.setUserId(String.valueOf(so.getUserId()));
        sendSiteInnerRequest.setTemplateCode("");
        // The in-site message uses an empty template code and relies on the node code
        // ORDER_CANCEL_WARN.
        sendSiteInnerRequest.setUserType(5);
        sendSiteInnerRequest.setTemplateParams(siteTemplateParams);
        sendSiteInnerRequest.setNodeCode("ORDER_CANCEL_WARN");
        logger.info("app push推送{}");
        SendAppPushRequest sendAppPushRequest = new SendAppPushRequest();
        sendAppPushRequest.setMsgTitle("订单取消");
        sendAppPushRequest.setMsgContent("您有一笔订单已取消，点击查看详情 >");
        sendAppPushRequest.setClientUserId(String.valueOf(so.getUserId()));
        sendAppPushRequest.setExtras(extras);
        sendAppPushRequest.setNodeCode("ORDER_CANCEL_WARN");
        sendAppPushRequest.setExtras(extras);
        //推送对象
        sendAppPushRequest.setRegisterIds(so.getUserId() + "");
        sendAssignChannelRequest.setSendAppPushRequest(sendAppPushRequest);
        sendAssignChannelRequest.setSendSiteInnerRequest(sendSiteInnerRequest);
        logger.info("【订单取消】请求消息中心发送消息：{}",JSON.toJSONString(sendAssignChannelRequest));
        SendAssignChannelResponse response = messageWriteService.sendAssignChannel(sendAssignChannelRequest);
        logger.info("【订单取消】请求消息中心发送消息结果：{}",JSON.toJSONString(response));

    }

    @Override
    public void updateCancelOrderStatusWithTx(SoPO soPOBean, boolean judgePayStatus, Integer cancelSource) {
        logger.info("updateCancelOrderStatusWithTx进入");
        //验证可取消的so
        String orderCode = soPOBean.getOrderCode();
        //查询原订单
        SoPO so = getValidateCancelSo(soPOBean.getOrderCode(), judgePayStatus, cancelSource);
        String curUsername = SessionHelper.getUsername();
        soPOBean.setOrderCanceOperateId(curUsername);

        // The same cancel reason and operator fields are written to the order and, if it is
        // closed, to its parent.
        Map<String,Object> items=new HashMap<>();
        items.put("orderCancelReasonId",soPOBean.getOrderCancelReasonId());
        items.put("orderCsCancelReason",soPOBean.getOrderCsCancelReason());
        items.put("orderCanceOperateType",soPOBean.getOrderCanceOperateType());
        items.put("orderCanceOperateId",soPOBean.getOrderCanceOperateId());
        //关闭当前订单
        orderStatusService.updateByCodeListWithTx(OrderStatus.CLOSED, ImmutableList.of(orderCode),items);
        //父单判断
        if (!"0".equals(so.getParentOrderCode())) {
            // The parent's amounts are rebuilt from the still-open children, e.g. siblings of 30
            // and 20 with this one closed leave the parent at 20.
            Map<String, Object> orderMap = mapper.getForMap(new Q().select("sum(${orderAmount})", "sumOrderAmount")
                    .select("sum(${productAmount})", "sumProductAmount").select("sum(${orderDeliveryFee})", "sumOrderDeliveryFee").eq("parentOrderCode", so.getParentOrderCode())
                    .neq("orderStatus", OrderStatus.CLOSED.getCode()).withSelectAsAlias());
            if (orderMap != null) {
                mapper.updateField(new UF("orderAmount", orderMap.get("sumOrderAmount"), "productAmount", orderMap.get("sumProductAmount"))
                        .update("orderDeliveryFee", orderMap.get("sumOrderDeliveryFee")).eq("orderCode",so.getParentOrderCode()));
            }
            //父单取消操作
            logger.info("检查子订单：{}, 查询同辈子订单是否全部取消", orderCode);
            // Selects siblings other than this order that are not yet closed; an empty list means
            // every child is closed, so the parent is closed too.
            List<SoVO> soList = list(new Q("id").eq("parentOrderCode", so.getParentOrderCode()).neq("orderCode",so.getOrderCode()).neq("orderStatus", OrderStatus.CLOSED.getCode()));
            if (CollectionUtils.isEmpty(soList)) {
                logger.info("检查子订单：{}同辈订单已经全部取消, 现在进行取消父单操作", orderCode);
                // Merchant, store and channel filters are lifted so the parent can be found
                // regardless of the session's scope, then restored. The restore is not in a
                // finally block, so an exception in between leaves them disabled.
                SessionHelper.disableFilterMerchantIds();
                SessionHelper.disableFilterStoreIds();
                SessionHelper.disableFilterChannelCodes();
                orderStatusService.updateByCodeListWithTx(OrderStatus.CLOSED, ImmutableList.of(so.getParentOrderCode()),items);
                SessionHelper.enableFilterMerchantIds();
                SessionHelper.enableFilterStoreIds();
                SessionHelper.enableFilterChannelCodes();
            }
        }
        // A blank session user is treated as a system-initiated cancellation in the operation log.
        if(StringUtils.isNotBlank(curUsername)){
            LogHelper.logOperation("取消订单");
        }else{
            LogHelper.logOperation("系统取消订单");
        }
    }

}
