/*
 * Decides whether a new sales order is accepted automatically, as the flow node for
 * IS_AUTO_CONFIRM. onFlow reads the order from the flow context and turns its creation time,
 * merchant and channel into a rule check. If the check passes, some channels are sent an accept
 * notice through the POP client; if it fails, orders below TO_CONFIRM are moved to manual
 * acceptance. Prescription orders from listed channels either stop on the "no" branch or record a
 * review-progress row and go on via "yes". Other passed orders have their status advanced and are
 * checked for an MDT push before the branch is chosen.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.common.enums.OrderFlowLogTypeEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoOrdonnanceCheckMapper;
import com.calvatro.oms.backend.order.model.dto.AutoConfirmRuleSoDTO;
import com.calvatro.oms.backend.order.model.po.OrderFlowLogPO;
import com.calvatro.oms.backend.order.model.po.SoOrdonnanceCheckPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderReceivePO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.service.AutoConfirmRuleService;
import com.calvatro.oms.backend.order.service.OrderFlowLogService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.ext.MdtOrderPushService;
import com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 自动接单规则
 */
@Component
public class IsAutoConfirmFlow implements IFlowable {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    SoService soService;
    @Resource
    private SoOrderRxService soOrderRxService;
    @Autowired
    private PopClientServiceImpl popClientService;
    @Resource
    AutoConfirmRuleService autoConfirmRuleService;
    @Resource
    private SoOrdonnanceCheckMapper soOrdonnanceCheckMapper;
    @Resource
    private MdtOrderPushService mdtOrderPushService;
    @Resource
    private SoErrorService soErrorService;
    @Resource
    OrderManager orderManager;
    @Resource
    private OrderStatusService orderStatusService;
    @Resource
    private OrderFlowLogService orderFlowLogService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        // 完成逻辑之后，按照操作需要，继续往下走
        logger.info("IsAutoConfirmFlow onFlow start...");
        // If the context holds no order, the method returns here before calling nextYes or nextNo
        // on ctx.
        SoPO so = ctx.getData(FlowDataEnum.so);
        logger.info("【自动接单流程】订单数据：{}",Objects.isNull(so) ? null: JSONObject.toJSONString(so));
        if (null == so) {
            logger.info("null == so");
            return;
        }
        logger.info("订单编号：{}，订单数据为：{}", so.getOrderCode(), JSON.toJSONString(so));
        AutoConfirmRuleSoDTO soDTO = new AutoConfirmRuleSoDTO();
        Date createTime = so.getCreateTime();
        logger.info("createTime:{}",createTime);
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe, so sharing one as a field would be unsafe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm");
        String format = simpleDateFormat.format(createTime);
        // HHmm yields a clock time without a separator, which then parses as a number. For
        // example, 09:05 gives "0905", which becomes 905, and 23:40 gives 2340, so the rule
        // service can compare times numerically.
        Long hhmm = Long.parseLong(format);

        Long merchantId = so.getMerchantId();
        String sysSource = so.getSysSource();
        soDTO.setDate(hhmm);
        soDTO.setOrderMerchantId(merchantId);
        soDTO.setSysSource(sysSource);
        // isPass alone picks between the auto and manual paths below, and it is also needed later,
        // together with updateDb, before the status is advanced.
        boolean isPass = autoConfirmRuleService.autoConfirm(soDTO);
        logger.info("订单编号为：{}，自动接单确认规则验证查询是否自动确认返回结果为：{}", so.getOrderCode(), isPass);
        String orderCode = so.getOrderCode();

        // 通知 pop 自动接单
        boolean updateDb = true;

        // ----------------------接单逻辑----------------------
        if (isPass) {
            // updateDb starts true, so a passed order that needs no POP notice still counts as
            // accepted below; only the POP call can set it false. The notice goes out only when
            // every condition holds: the channel is in the JZT list, the order is not MDT-JD
            // flagged, it is not a MAYI-channel order missing serBizNo or serProdNo, the channel
            // is not 210022, and the status is neither SIGNED nor COMPLETED.
            logger.info("订单编号为：{}，开始调用pop自动接单数据", orderCode);
            // 京东处方渠道
            // 通知 pop 自动接单
            if (InitializedSoConstant.JZT_THIRD_CONFIRM_ORDER_CHANNELS.contains(sysSource)
                    && !Objects.equals(OrderDict.YES, so.getMdtJd())
                    //蚂蚁非联合用药订单无需接单
                    && !(InitializedSoConstant.MAYI_CHANNELS.contains(sysSource) && (StringUtils.isBlank(so.getSerBizNo()) || StringUtils.isBlank(so.getSerProdNo())))
                    //孵化通道不需要接单
                    && !InitializedSoConstant.CHANNEL_CODE_210022.equals(sysSource)
                    //订单已配送或完成则不再接单
                    && !Objects.equals(so.getOrderStatus(), OrderStatus.SIGNED.getCode())
                    && !Objects.equals(so.getOrderStatus(), OrderStatus.COMPLETED.getCode())) {
                // The request marks the order as agreed, identifies it by the platform's outer
                // order code and carries the service numbers that the MAYI check above requires.
                OrderReceivePO orderReceivePO = new OrderReceivePO();
                orderReceivePO.setIsAgreed(Boolean.TRUE);
                orderReceivePO.setPlatformOrderId(so.getOutOrderCode());
                orderReceivePO.setReason("自动接单");
                orderReceivePO.setSerProdNo(so.getSerProdNo());
                orderReceivePO.setSerBizNo(so.getSerBizNo());
                orderReceivePO.setIdent(1);
                // 订单自动接单，通知pop
                updateDb = popClientService.orderReceive(orderReceivePO, orderCode, SoConstant.POP_ACTION_TYPE_RECEIVE, sysSource, so.getStoreId(), true);
                logger.info("调用pop自动接单返回{}" ,updateDb);
            }
        } else if (so.getOrderStatus() < OrderStatus.TO_CONFIRM.getCode()) {
            // This branch is reached only when the rule failed and the current status code is
            // below TO_CONFIRM, so an order already at or past that status is never moved back.
            logger.info("订单进入手动接单，订单编号为：{}", orderCode);
            updateStatus(orderCode, OrderStatus.TO_CONFIRM);
        }

        // 说明渠道传过来了处方订单的信息，那么需要在处方表中存入处方信息，并且后续不可进入自动接单流程
        // 1，该订单为处方，2，该订单为医保处方的渠道,这里注意：
        // 3，如果该处方单对应的处方处于医保审核中，那么销售不可将该处方单进行接单
        if (1 == so.getIsRx() && InitializedSoConstant.IF_RX_AWAIT_PRESCRIPTION_RAFT.contains(sysSource)) {
            // For prescription orders (isRx 1) from channels that wait for a prescription, a
            // missing record sends the flow to "no" and returns. That skips the status update and
            // the MDT check further down, even though a POP notice may already have been sent
            // above.
            SoOrderRxVO soOrderRxVo = soOrderRxService.get(new Q()
                    .eq("orderCode", so.getOrderCode()));
            if (soOrderRxVo ==null){
                ctx.nextNo();
                logger.info("IS_AUTO_CONFIRM,soOrderRxVo=null,OrderCode:{}",so.getOrderCode());
                return;
            }
            // A record that exists but has a blank prescription URL is treated the same as having
            // no record.
            if (soOrderRxVo != null && StringUtils.isBlank(soOrderRxVo.getPrescriptionUrl())){
                ctx.nextNo();
                logger.info("IS_AUTO_CONFIRM,soOrderRxVo.getPrescriptionUrl=null,OrderCode:{}",so.getOrderCode());
                return;
            }
        }

        logger.info("订单编号为：{},format_:{},merchantId:{},sysSource:{}",so.getOrderCode(),hhmm,merchantId,sysSource);
        // Marks prescription orders from the MT/ELM B2C channels or the O2O auto-confirm channels;
        // channel 210020 is excluded just below, so its prescription orders continue on the normal
        // acceptance path.
        boolean isB2cRx = (InitializedSoConstant.MT_ELM_B2C_CHANNELS.contains(sysSource) ||
                InitializedSoConstant.IF_AUTO_CONFIRM_O2O_CHANNELS.contains(sysSource)) &&
                1 == so.getIsRx();
        logger.info("订单编号为：{}，校验是否处方单，且在B2C渠道内返回结果为：{}", so.getOrderCode(), isB2cRx);
        if (isB2cRx &&
                // 处方单进行等待处方传过来的处方单信息
                // 诊疗医生开处方，处方订单进入正常订单流程
                !InitializedSoConstant.CHANNEL_CODE_210020.equals(sysSource)) {
            // 平台处方单
            SoOrderRxVO soOrderRxVo = soOrderRxService.get(new Q()
                    .eq("orderCode", so.getOrderCode()));
            logger.info("订单编号为：{},查询处方信息返回结果为：{}", so.getOrderCode(), Objects.isNull(soOrderRxVo) ? "" : JSON.toJSONString(soOrderRxVo));

            // Unlike the earlier check, which routes to "no", a missing record here throws, and
            // the exception leaves onFlow without choosing a branch.
            if (soOrderRxVo == null) {
                // 处理孵化平台订单未传处方
                logger.info("pop订单没有处方信息，so:" + JsonUtils.objectToJsonString(so));
                throw new RuntimeException("pop订单处方信息有误！");
            }
            // A true result gives checkType 2 and a false one gives 1. The node then returns on
            // "yes" without advancing the order status or running the MDT check.
            boolean isSkipOneLevel = checkOrderAuditType(so, soOrderRxVo);
            logger.info("订单编号为：{},校验订单orderAudtiType返回结果为：{}，查询处方信息返回结果为：{}", so.getOrderCode(), isSkipOneLevel, Objects.isNull(soOrderRxVo) ? "" : JSON.toJSONString(soOrderRxVo));
            addSoPrescriptionProgress(so, isSkipOneLevel ?  2 : 1);
            // 后续不走自动接单流程
            ctx.nextYes();
            return;
        }

        // The status moves on only when the rule passed and the POP call, if one was made,
        // returned true.
        if (updateDb && isPass) {
            logger.info("通知pop自动接单成功，更新订单状态，订单：{}", orderCode);
            // 指定渠道通知自动接单成功后，将订单标识为待接单
            if (InitializedSoConstant.TO_CONFIRM_CHANNELS.contains(sysSource) &&
                    so.getOrderStatus() < OrderStatus.CONFIRMED.getCode()) {
                // Listed channels are set to TO_CONFIRM rather than CONFIRMED, and only while
                // their status is below CONFIRMED; the in-memory order is not changed on this
                // path.
                Map<String, Object> updates = new HashMap<>();
                updates.put("orderStatus", OrderStatus.TO_CONFIRM.getCode());
                orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(orderCode), updates);
            } else {
                // Other channels first get a flow log, written only for one channel, and are then
                // moved to CONFIRMED unless they are already SIGNED, COMPLETED or DELIVERED.
                addOrderFlowLog(orderCode, so.getSysSource());
                // 订单在配送中或者已完成时，不要流转状态
                if (!Objects.equals(so.getOrderStatus(), OrderStatus.SIGNED.getCode()) && !Objects.equals(so.getOrderStatus(), OrderStatus.COMPLETED.getCode())
                        && !Objects.equals(so.getOrderStatus(), OrderStatus.DELIVERED.getCode())) {
                    // 自动通知接单成功，直接将订单标识为已接单
                    updateStatus(orderCode, OrderStatus.CONFIRMED);
                    // 将订单和订单流程对象状态状态都改为已接单
                    so.setOrderStatus(OrderStatus.CONFIRMED.code);
                }

            }
        }
        // 校验订单是否推送MDT
        orderManager.checkToMdt(so.getOrderCode());
        // nextYes is always called first; when the POP call returned false, nextNo is called after
        // it. In that case the status updates above were skipped, but the MDT check still ran.
        ctx.nextYes();
        if (!updateDb) {
            ctx.nextNo();
            logger.error("调用pop自动接单失败,订单号：{}", orderCode);
        }
    }


    /**
     * Writes one review-progress row per order. checkType 2 sets customerServiceCheck to 2, and
     * checkType 1 sets it to 1; pharmacistCheck always starts at 1. If no row exists, a new one is
     * inserted stamped with the order's creation time. Otherwise the row is updated, unless the
     * first existing row already has customerServiceCheck 2, in which case it is left as it is.
     */
    private void addSoPrescriptionProgress(SoPO soPo, Integer checkType) {
        //判断处方单需要一次审核还是两次审核（根据处方商品属于医药OTC，还是医保处方)
        //查看该处方单是否已经存进处方单审查表，如果未存表，直接存表，如果已经存表，需对审核记录进行更新
        logger.info("订单编号为：{},checkType为：{}增加审核日志记录", soPo.getOrderCode(), checkType);
        SoOrdonnanceCheckPO checkPo = new SoOrdonnanceCheckPO();
        checkPo.setOrderCode(soPo.getOrderCode());
        checkPo.setCheckType(checkType);
        checkPo.setCustomerServiceCheck(checkType == 2 ? 2 : 1);
        checkPo.setPharmacistCheck(1);
        logger.info("订单编号为：{},checkType为：{}增加审核日志或修改记录,记录信息为：{}", soPo.getOrderCode(), checkType,JSON.toJSONString(checkPo));
        List<SoOrdonnanceCheckPO> soOrdonnanceCheckPOList = soOrdonnanceCheckMapper.list(new Q().eq("orderCode", soPo.getOrderCode()));
        logger.info("订单编号为：{},checkType为：{}增加审核日志记录，查询数据库信息参数为：{}，返回数据信息为：{}", soPo.getOrderCode(), checkType, JSON.toJSONString(checkPo), CollectionUtils.isEmpty(soOrdonnanceCheckPOList) ? "" : JSON.toJSONString(soOrdonnanceCheckPOList));
        if (CollectionUtils.isEmpty(soOrdonnanceCheckPOList)) {
            checkPo.setCreateTime(soPo.getOrderCreateTime());
            soOrdonnanceCheckMapper.add(new InsertParam(checkPo));
        } else {
            //标识该条处方单审核进入流转，该字段可能经过医药师或者客服进行人工审核，则此次进行系统自动审核不作处理
            /**
             * 若销售在药师之前审核完该处方单，则此次将处方单放行
             */
            if (null != soOrdonnanceCheckPOList.get(0)) {
                SoOrdonnanceCheckPO soOrdonnanceCheckPO = soOrdonnanceCheckPOList.get(0);
                // Only customerServiceCheck is compared, so an existing row with value 2 blocks
                // the update while values 1 or null allow it.
                if(!(Objects.equals(soOrdonnanceCheckPO.getCustomerServiceCheck(),2) && Objects.equals(soOrdonnanceCheckPO.getCustomerServiceCheck(),2))){
                    soOrdonnanceCheckMapper.updateBySoOrdonnanceCheckPO(checkPo);
                }
            }
        }
    }

    /**
     * 校验订单
     */
    private boolean checkOrderAuditType(SoPO soPo, SoOrderRxVO soOrderRxVo) {

        // A null medicalOtcType defaults to 2, and this default is written back into the passed
        // record, so later reads of that object also see 2.
        if (null == soOrderRxVo.getMedicalOtcType()) {
            soOrderRxVo.setMedicalOtcType(2);
        }
        // Type 1 returns true when a prescription URL is present or when patient name, gender and
        // age are all present. Type 2 returns true, and any other value returns false. For
        // example, type 1 with no URL and a blank name gives false, so checkType is 1.
        if (1 == soOrderRxVo.getMedicalOtcType()) {
            // 处方单审核笔数是否跳过1级条件
            boolean b = StringUtils.isBlank(soOrderRxVo.getPatientName()) ||
                    soOrderRxVo.getGender() == null || soOrderRxVo.getAgeYear() == null;
           return !StringUtils.isBlank(soOrderRxVo.getPrescriptionUrl()) || !b;
        } else {
            return soOrderRxVo.getMedicalOtcType() == 2;
        }
    }

    /**
     * Writes the status for a single order code through the transactional list update; the
     * in-memory SoPO is left unchanged, so callers update it themselves when needed.
     */
    private void updateStatus(String orderCode, OrderStatus status) {
        logger.info("updateStatus start...");
        Integer code = status.getCode();
        logger.info("orderCode:{},code:{}",orderCode,code);
        Map<String, Object> updates = new HashMap<>();
        updates.put("orderStatus", code);
        orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(orderCode), updates);
    }

    /**
     * Only orders from channel 0000240003 get a FLOW_TYPE_102 log. Existing logs of that type are
     * looked up first, so the row is added at most once per order. It is stamped with the current
     * time and a fixed company id.
     */
    public void addOrderFlowLog(String orderCode, String channelCode){
        if (StringUtils.isNotBlank(channelCode) && InitializedSoConstant.CHANNEL_CODE_0000240003.equals(channelCode)){
            // 该渠道的订单在接单之后就需要将订单送达状态进行流转
            List<OrderFlowLogPO> orderFlowLogPOlist = orderFlowLogService.listPO(new Q()
                    .eq("orderCode", orderCode)
                    .eq("flowType", OrderFlowLogTypeEnum.FLOW_TYPE_102.getFlowType()));
            if(org.springframework.util.CollectionUtils.isEmpty(orderFlowLogPOlist)){
                OrderFlowLogPO orderFlowLogPO = new OrderFlowLogPO();
                orderFlowLogPO.setOrderCode(orderCode);
                orderFlowLogPO.setCreateTime(new Date());
                orderFlowLogPO.setFlowType(OrderFlowLogTypeEnum.FLOW_TYPE_102.getFlowType());
                orderFlowLogPO.setFlowDesc(OrderFlowLogTypeEnum.FLOW_TYPE_102.getFlowDesc());
                orderFlowLogPO.setFlowTypeDesc(OrderFlowLogTypeEnum.FLOW_TYPE_102.getFlowTypeDesc());
                orderFlowLogPO.setCreateTimeDb(new Date());
                orderFlowLogPO.setCompanyId(2915L);
                orderFlowLogService.addWithTx(orderFlowLogPO);
            }
        }
    }

    @Override
    public IFlowNode getNode() {
        // The flow engine matches this component to the IS_AUTO_CONFIRM node through this value.
        return FlowNode.IS_AUTO_CONFIRM;
    }
}
