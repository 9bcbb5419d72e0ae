package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.OmsMsgCenterEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderCancelPO;
import com.calvatro.oms.backend.order.model.vo.SoItemIngredientVO;
import com.calvatro.oms.backend.order.model.vo.SoLineVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.MessageProducerService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.PopClientService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoItemIngredientService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.util.LogHelper;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.project.support.session.SessionHelper;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.odts.response.PopResponse;
import ody.soa.promotion.request.PatchGrouponCancelPatchGrouponDetailRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoServiceImpl extends OdyEntityService<SoPO, SoVO, PageQueryArgs, QueryArgs, SoMapper> implements SoService {

    @Resource
    private SoErrorService soErrorService;

    @Resource
    private SoMapper mapper;

    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private SoItemIngredientService soItemIngredientService;

    @Resource
    private PageInfoManager pageInfoManager;

    @Autowired
    private PopClientService popClientService;

    @Resource
    private SoOrderRxService soOrderRxService;

    @Autowired
    private SendSmsService sendSmsService;

    @Resource
    private OmsDecouplingService omsDecouplingService;

    @Resource
    private MessageProducerService messageProducerService;


    /**
     * Fills each line's ingredient list with rows of type SO_ITEM_INGREDIENT_TYPE_1. Queries are
     * split into batches of 500 order codes to keep each IN list bounded.
     */
    private void injectIngredient(List<SoLineVO> listForEntity) {
        Map<Pair<String, Long>, List<SoItemIngredientVO>> soItemIngredientVoMap = Maps.newHashMap();
        // 按订单号分批查询商品成分
        Set<String> orderCodeSet = listForEntity.stream().map(SoVO::getOrderCode).collect(Collectors.toSet());
        List<String> orderCodeList = Lists.newArrayList(orderCodeSet);
        int totalSize = orderCodeList.size();
        int batchSize = 500;
        // Number of batches, rounded up. For example, 1201 codes with a batch size of 500 give 3
        // pages (500, 500 and 201). With no codes, pages is 0 and no query runs.
        int pages = new BigDecimal(totalSize).divide(new BigDecimal(batchSize)).setScale(0, RoundingMode.CEILING).intValue();
        for (int i = 0; i < pages; i++) {
            List<String> batchOrderCode = orderCodeList.subList(i * batchSize, Math.min(totalSize, (i + 1) * batchSize));
            Map<Pair<String, Long>, List<SoItemIngredientVO>> partSoItemIngredientVOMap = soItemIngredientService.list(new Q("id", "soItemId", "orderCode", "productCname", "productItemNum", "productPriceSale", "productUnit", "productUnitCode")
                    .eq("type", SoConstant.SO_ITEM_INGREDIENT_TYPE_1)
                    .in("orderCode", batchOrderCode)).stream().collect(Collectors.groupingBy(item -> Pair.of(item.getOrderCode(), item.getSoItemId())));
            // Keys are order code plus item id. Since each order code is in only one batch, putAll
            // never overwrites an entry from another batch.
            soItemIngredientVoMap.putAll(partSoItemIngredientVOMap);
        }
        // Lines with no ingredient rows get null, not an empty list.
        listForEntity.forEach(item -> item.setSoItemIngredientList(soItemIngredientVoMap.get(Pair.of(item.getOrderCode(), item.getSoItemId()))));
    }

    @Override
    public void cancelOrderWithTx(SoDTO soDTO, boolean judgePayStatus, boolean needFlow) {
        this.cancelOrderWithTx(soDTO, judgePayStatus, needFlow, SoConstant.ORDER_CANCEL_SOURCE_BACK);
    }

    @Override
    public void cancelOrderWithTx(SoDTO soDTO, boolean judgePayStatus, boolean needFlow, Integer cancelSource) {
        logger.info(soDTO.getOrderCode()+ "订单取消cancelOrderWithTx进入，{}", JSON.toJSONString(soDTO));
        SoPO soPO =  getValidateCancelSo(soDTO.getOrderCode(), judgePayStatus, cancelSource);
        // Prescription orders, either isRx = 1 or an electronic-prescription source, are pushed to
        // the prescription centre before anything is changed locally.
        if (Objects.equals(soPO.getIsRx(), 1) || Objects.equals(soPO.getOrderSource(), OrderSourceEnum.ELEC_PRESCRIPTION.getCode())) {
            logger.info("取消订单进入推送处方中心逻辑，订单：{}", soDTO.getOrderCode());
            soOrderRxService.orderRxPushCfzxUpdate(soDTO.getOrderCode(), 2, "0");
        }
        // Fields already set on the stored order win over the request. The request value, or a
        // default, is used only when the stored field is blank or null.
        if (StringUtils.isBlank(soPO.getOrderCsCancelReason())) {
            soPO.setOrderCsCancelReason((StringUtils.isBlank(soDTO.getOrderCsCancelReason()) ? "用户主动取消" : soDTO.getOrderCsCancelReason()));
        }
        if (Objects.isNull(soPO.getOrderCancelDate())) {
            soPO.setOrderCancelDate((Objects.isNull(soDTO.getOrderCancelDate()) ? new Date() : soDTO.getOrderCancelDate()));
        }
        if (StringUtils.isBlank(soPO.getDefineCancelReason())) {
            soPO.setDefineCancelReason((StringUtils.isBlank(soDTO.getDefineCancelReason())? "用户主动取消" : soDTO.getDefineCancelReason()));
        }
        if (Objects.isNull(soPO.getIsCancelled())) {
            soPO.setIsCancelled((Objects.isNull(soDTO.getIsCancelled())? 1 : soDTO.getIsCancelled()));
        }
        if (Objects.isNull(soPO.getOrderCancelReasonId())) {
            soPO.setOrderCancelReasonId(soDTO.getOrderCancelReasonId());
        }
        if (Objects.isNull(soPO.getOrderCanceOperateType())) {
            soPO.setOrderCanceOperateType(soDTO.getOrderCanceOperateType());
        }
        // Any failure in the cancel tail is only logged here, so callers of this overload cannot
        // tell that the cancel failed. cancelOrderWithTxByPop has no such catch and lets the
        // exception reach its caller.
        try {
            cancelOrderWithTxAfter(soDTO, judgePayStatus, needFlow ,cancelSource, soPO);
        } catch (Exception e) {
            logger.error("订单取消cancelOrderWithTx失败,reason:{} ",e.getMessage());
        }
    }

    @Override
    public void cancelOrderWithTxByPop(SoDTO soDTO, boolean judgePayStatus, boolean needFlow, Integer cancelSource) throws Exception{
        logger.info("cancelOrderWithTx进入，{}", JSON.toJSONString(soDTO));
        SoPO soPO =  getValidateCancelSo(soDTO.getOrderCode(), judgePayStatus,cancelSource);
        // The POP path always overwrites the reason and the cancelled flag with the request
        // values. It keeps an existing cancel date.
        soPO.setDefineCancelReason(soDTO.getDefineCancelReason());
        soPO.setOrderCancelDate(soPO.getOrderCancelDate() == null ? new Date() : soPO.getOrderCancelDate());
        soPO.setIsCancelled(1);
        cancelOrderWithTxAfter(soDTO, judgePayStatus, needFlow,cancelSource ,soPO);
    }

    public void sendPop(SoDTO soDTO,SoPO soPO) {
        String orderCode = soDTO.getOrderCode();
        logger.info("cancelOrderWithT SysSourc: " + soPO.getSysSource() + " SerProdNo: " + soPO.getSerProdNo() + " soOrderStatus: " + soPO.getOrderStatus() + " orderSource: "+soPO.getOrderSource());
        // 判断是否蚂蚁的处方
        if (InitializedSoConstant.MAYI_CHANNELS.contains(soPO.getSysSource())) {
            logger.info(" prescriptionCheck 进入");
            String reason = null == soDTO.getOrderCsCancelReason() ? "" : soDTO.getOrderCsCancelReason();
            // Reason id 1 replaces the text with a fixed timeout-rejection reason.
            if(null != soDTO.getOrderCancelReasonId() && soDTO.getOrderCancelReasonId() == 1){
                reason = "超时未接单系统取消";
            }
            popClientService.prescriptionCheck(reason, soPO.getSysSource(), orderCode, SoConstant.POP_ACTION_TYPE_PRESCRIPTION_FAILED);
        }
        // 判断 聚中台取消POP
        ArrayList<String> thirdChannelList = Lists.newArrayList(InitializedSoConstant.JZT_THIRD_CHANNELS);
        //聚中台渠道中看有没有蚂蚁标识，如果有 则已处理并去除
        thirdChannelList.removeAll(InitializedSoConstant.MAYI_CHANNELS);
        if (thirdChannelList.contains(soPO.getSysSource())) {
            OrderCancelPO orderCancelPO = new OrderCancelPO();
            orderCancelPO.setPlatformOrderId(soPO.getOutOrderCode());
            // 若文本为空，则传空字符串，不传null
            orderCancelPO.setReason(null == soDTO.getOrderCsCancelReason() ? "" : soDTO.getOrderCsCancelReason());
            // A null response, a non-zero status or a code other than "0" each record an error row
            // and throw. The catch below also records one, so a failure writes the error row
            // twice. The catch then rethrows with a generic message, which replaces the message
            // from the POP response.
            try{
                PopResponse popResponse = popClientService.cancelOrder(orderCancelPO,soPO.getSysSource(),orderCode,SoConstant.POP_ACTION_TYPE_CANCEL_ORDER);
                if(Objects.isNull(popResponse)){
                    soErrorService.addSoErrorData(soDTO.getOrderCode(),null,"取消订单调用pop接口失败！");
                    throw OdyExceptionFactory.businessException("232006", "调用取消SOA接口返回空");
                }
                Integer status = popResponse.getStatus();
                String code = popResponse.getCode();
                if (status != 0 || Objects.equals("0", code) == false) {
                    soErrorService.addSoErrorData(soDTO.getOrderCode(),null,"取消订单调用pop接口失败！");
                    throw OdyExceptionFactory.businessException("232006",
                            org.apache.commons.lang.StringUtils.isEmpty(popResponse.getMsg()) ? "" : popResponse.getMsg());
                }
            } catch (Exception e){
                logger.error("【调用pop取消订单接口异常】异常{}", e);
                soErrorService.addSoErrorData(soDTO.getOrderCode(),null,"取消订单调用pop接口失败！");
                e.printStackTrace();
                throw OdyExceptionFactory.businessException("232006", "调用取消SOA接口异常");
            }

        }
    }

    /**
     * Shared tail of both cancel paths. The third-party cancel goes through omsDecouplingService
     * before the local status change, so if it throws, the order is never moved to CLOSED. This
     * method uses updates built from soDTO and soPO, falling back to soPO and then to fixed
     * defaults.
     */
    public void cancelOrderWithTxAfter(SoDTO soDTO, boolean judgePayStatus, boolean needFlow, Integer cancelSource, SoPO soPO) throws Exception {
        String orderCode = soDTO.getOrderCode();
        Integer soOrderStatus = soPO.getOrderStatus();
        // Only orders with source 1 that are in one of these statuses get their group-buy
        // cancelled through the promotion service. This happens before any local change.
        if (1 == soPO.getOrderSource()) {
            List<Integer> status = Arrays.asList(1010, 1020, 1030, 1031, 1040, 1050);
            if (status.contains(soOrderStatus)) {
                // 调用营销接口取消拼团
                PatchGrouponCancelPatchGrouponDetailRequest patchGrouponCancelPatchGrouponDetailRequest = new PatchGrouponCancelPatchGrouponDetailRequest();
                patchGrouponCancelPatchGrouponDetailRequest.setOrderCode(soPO.getOrderCode());
                SoaSdk.invoke(new PatchGrouponCancelPatchGrouponDetailRequest().copyFrom(patchGrouponCancelPatchGrouponDetailRequest));
            }
        }

        // 判断是否需要更新订单的送积分数目为0
        String stringByKey = pageInfoManager.getStringByKey("crm", "sendPointNode");
        logger.info("取消订单：{}, 送积分节点为：{}, 取消前订单状态为：{}, cancelSource：{}", orderCode, stringByKey, soPO.getOrderStatus(), cancelSource);
        // sendPointNode is the order status at which points are granted. If the order is cancelled
        // before reaching it, the promised points are reset to 0. A value that is not numeric
        // makes Integer.valueOf throw and aborts the cancel.
        if(StringUtils.isNotBlank(stringByKey)){
            Integer sendPointOrderStatus = Integer.valueOf(stringByKey);
            // 判断取消的订单达到送积分状态没有
            if(soOrderStatus < sendPointOrderStatus && Objects.nonNull(soPO.getOrderGivePoints()) && soPO.getOrderGivePoints().compareTo(BigDecimal.ZERO) > 0) {
                updateFieldsWithTx(new UF("orderGivePoints", BigDecimal.ZERO).eq("orderCode", orderCode));
                logger.info("更新订单：{}, 送积分数值为0", orderCode);
            }
        }

        // The session user is recorded as the cancel operator. It may be blank for system cancels.
        String userName = SessionHelper.getUsername();
        soDTO.setOrderCanceOperateId(userName);
        updSoExtendCancelType(orderCode, soDTO.getOrderCancelType(), userName);

        // 调用状态机
        Map<String, Object> updates = new HashMap<String, Object>();
        updates.put("orderCancelReasonId", soDTO.getOrderCancelReasonId());
        updates.put("orderCsCancelReason", (StringUtils.isBlank(soDTO.getOrderCsCancelReason()) ? "用户主动取消" : soDTO.getOrderCsCancelReason()));
        updates.put("orderCanceOperateType", (Objects.nonNull(soDTO.getOrderCanceOperateType()) ? soDTO.getOrderCanceOperateType() : soPO.getOrderCanceOperateType()));
        updates.put("orderCanceOperateId", soDTO.getOrderCanceOperateId());
        updates.put("defineCancelReason", (StringUtils.isBlank(soDTO.getDefineCancelReason())? (StringUtils.isBlank(soPO.getDefineCancelReason()) ? "用户主动取消" : soPO.getDefineCancelReason()) : soDTO.getDefineCancelReason()));
        updates.put("orderCancelDate", (Objects.nonNull(soPO.getOrderCancelDate())? soPO.getOrderCancelDate() : (Objects.isNull(soDTO.getOrderCancelDate())? new Date(): soDTO.getOrderCancelDate())));
        updates.put("isCancelled", 1);
        JSONObject request = new JSONObject();
        request.put("soPo", soPO);
        request.put("orderCode", soPO.getOrderCode());
        request.put("buType", 1);
        request.put("sysSource", soPO.getSysSource());
        request.put("cancelSource", cancelSource);

        logger.info(orderCode + "-----------优先开始调用三方取消订单--------");
        omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_CANCEL_SYNC, "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.cancelOrderWithTxAfter");
        logger.info(orderCode + "---------调用三方取消订单成功---------");
        logger.info(orderCode + "【调用状态机】订单取消更新参数为: " + JSON.toJSONString(updates));
        int orderStatusRenewResult = orderStatusService.updateByCodeListWithTx(OrderStatus.CLOSED, ImmutableList.of(orderCode), updates);
        checkSoOrderStatusRenewResult(orderStatusRenewResult, orderCode);
        // Name used for the operation log below. A blank session user falls back to the order's
        // userName, then to "用户", so after this line userName is never blank and the "系统取消订单"
        // branch at the end is not reached.
        userName = StringUtils.isBlank(userName) ? StringUtils.isBlank(soPO.getUserName()) ? "用户" : soPO.getUserName() : userName;
        // Back-office cancels notify as a merchant cancel. Every other source notifies as a user
        // cancel. The message key is the event code plus the order code.
        if (Objects.equals(SoConstant.ORDER_CANCEL_SOURCE_BACK, cancelSource)) {// 后台取消
            messageProducerService.omsMsgCenterPushAsync(OmsMsgCenterEnum.MERCHANT_CANCEL.code, OmsMsgCenterEnum.MERCHANT_CANCEL.code + soPO.getOrderCode(), soPO, null, null);
        } else {
            messageProducerService.omsMsgCenterPushAsync(OmsMsgCenterEnum.USER_CANCEL.code, OmsMsgCenterEnum.USER_CANCEL.code + soPO.getOrderCode(), soPO, null, null);
        }
        // 渠道210022的订单在后台取消时，短信通知用户
        if (InitializedSoConstant.CHANNEL_CODE_210022.equals(soPO.getSysSource()) && SoConstant.ORDER_CANCEL_SOURCE_BACK.equals(cancelSource)) {
            String csCancelReason = soPO.getOrderCsCancelReason() == null ? "" : soPO.getOrderCsCancelReason();
            // No SMS is sent when the reason is one of the operator presets in
            // ORDER_CANCEL_OPERATOR_MAP. A null reason is compared as "".
            if (!SoConstant.ORDER_CANCEL_OPERATOR_MAP.containsValue(csCancelReason)) {// 取消原因在ORDER_CANCEL_OPERATOR_MAP中时不发短信
                sendSmsService.sendTxUserRemindMessage(soPO, "2");
            }
        }
        // 取消子订单时，按未关闭的子订单重算父订单的金额
        if(!"0".equals(soPO.getParentOrderCode()) && !Objects.equals(soPO.getIsLeaf(), 1)){
            Map<String, Object> parentInfo =  mapper.getForMap(new Q().select("sum(${orderAmount})", "sumOrderAmount")
                    .select("sum(${productAmount})","sumProductAmount")
                    .select("sum(${orderDeliveryFee})", "sumOrderDeliveryFee")
                    .eq("parentOrderCode", soPO.getParentOrderCode())
                    .neq("orderStatus", OrderStatus.CLOSED.getCode()).withSelectAsAlias());
            // If every sibling is closed, the sums come back null and are written to the parent as
            // they are.
            if(parentInfo != null){
                mapper.updateField(new UF("orderAmount", parentInfo.get("sumOrderAmount"), "productAmount", parentInfo.get("sumProductAmount"))
                        .update("orderDeliveryFee", parentInfo.get("sumOrderDeliveryFee")).eq("orderCode", soPO.getParentOrderCode()));
            }
            logger.info("检查子订单：{}, 查询同辈子订单是否全部取消", orderCode);
            List<SoVO> noCloseList = list(new Q("id").eq("parentOrderCode", soPO.getParentOrderCode())
                    .neq("orderCode", soPO.getOrderCode()).neq("orderStatus", OrderStatus.CLOSED.getCode()));
            // This order was the last open child, so the parent is closed as well, using the same
            // update fields as the child.
            if(CollectionUtils.isEmpty(noCloseList)){
                logger.info("检查子订单：{}同辈订单已经全部取消, 现在进行取消父单操作", orderCode);
                // Merchant, store and channel filters are turned off so that the parent order is
                // found even outside the current session's scope. They are turned back on only on
                // the normal path. If the update or the result check throws, the filters stay off.
                SessionHelper.disableFilterMerchantIds();
                SessionHelper.disableFilterStoreIds();
                SessionHelper.disableFilterChannelCodes();
                int renewOrderStatusResult = orderStatusService.updateByCodeListWithTx(OrderStatus.CLOSED, ImmutableList.of(soPO.getParentOrderCode()), updates);
                checkSoOrderStatusRenewResult(renewOrderStatusResult, orderCode);
                SessionHelper.enableFilterMerchantIds();
                SessionHelper.enableFilterStoreIds();
                SessionHelper.enableFilterChannelCodes();
            }
        }

        if (StringUtils.isNotBlank(userName)) {
            LogHelper.logOperation("取消订单");
        } else {
            LogHelper.logOperation("系统取消订单");
        }
        if (needFlow) {
            logger.info("开始取消Flow");
            addCancelFlow(soPO);
        }
    }

}
