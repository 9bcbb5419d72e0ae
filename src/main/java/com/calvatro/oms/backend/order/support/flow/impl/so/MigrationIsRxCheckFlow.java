/*
 * Decides whether an order's prescription review lets it move on, and routes the flow context to
 * the yes, no or plain next branch. Orders without prescription drugs skip ahead, except on
 * always-check channels that carry a prescription attachment. For the rest, the first review
 * record (duplicates are deleted) either passes at once when both reviews are approved, or is
 * auto-approved by channel or store configuration. Auto-approval first confirms the order with the
 * third party and sets it to confirmed, then marks the review passed and notifies downstream.
 * Otherwise a pending pharmacist result may be pushed through MzClientService, and its sync
 * outcome is recorded.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.OrdonnaceConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoOrdonnanceCheckMapper;
import com.calvatro.oms.backend.order.model.po.SoOrdonnanceCheckPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderReceivePO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.service.MzClientService;
import com.calvatro.oms.backend.order.service.PopClientService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoOrdonnanceCheckService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 局部：推送订单处方审核状态
 */
@Component
public class MigrationIsRxCheckFlow implements IFlowable {
    protected final Logger logger = LogUtils.getLogger(getClass());

    /**
     * Compared with != against the boxed isRx value; the null check placed before it keeps the
     * unboxing from throwing.
     */
    private static final int is_rx = 1;
    @Resource
    private SoOrdonnanceCheckMapper soOrdonnanceCheckMapper;
    @Resource
    private SoOrdonnanceCheckService soOrdonnanceCheckService;
    @Resource
    private ConfigManager configManager;
    @Resource
    private PopClientService popClientService;
    @Resource
    private SoErrorService soErrorService;
    @Resource
    private SoOrderRxService soOrderRxService;
    @Resource
    protected SoService soService;
    @Resource
    private SoItemService soItemService;
    @Resource
    OmsDecouplingService omsDecouplingService;
    @Resource
    OrderManager orderManager;
    @Resource
    private MzClientService mzClientService;


    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {

        logger.info("MigrationIsRxCheckFlow onFlow start...，ctx：{}", JSON.toJSONString(ctx));

        // The order comes only from the flow context; this node never reloads it here.
        SoPO so = (SoPO) ctx.getData(FlowDataEnum.so);

        logger.info("MigrationIsRxCheckFlow onFlow 订单数据信息：{}",
                Objects.isNull(so) ? "" : JSON.toJSONString(so));
        logger.info("so:" + JsonUtils.objectToJsonString(so));

        // With no order the node returns without calling any routing method on ctx.
        if (null == so) {
            logger.info("null == so");
            return;
        }

        // 判断订单是否包含处方药 0-否 1-是
        if (Objects.isNull(so.getIsRx()) || is_rx != so.getIsRx()) {
            logger.info("so.getIsRx()={}", so.getIsRx());
            // 如果非处方药， 且此渠道一直开启审核配置，且处方附件非空 往下走
            if (!InitializedSoConstant.PRESCRIPTION_ALWAYS_CHECK_CHANNELS.contains(so.getSysSource())) {
                ctx.nextYes();
                return;
            } else {
                // On always-check channels, only an rx record with a non-blank prescriptionUrl
                // lets a non-prescription order fall through to the review checks below.
                SoOrderRxVO soOrderRx = soOrderRxService.get(new Q().eq("orderCode", so.getOrderCode()));
                if (soOrderRx == null || StringUtils.isBlank(soOrderRx.getPrescriptionUrl())) {
                    ctx.nextYes();
                    return;
                }
            }
        }

        // An empty result leads to ctx.next(), not nextYes(), so "no review record" is routed
        // differently from "review passed".
        List<SoOrdonnanceCheckPO> soOrdonnanceCheckPOList = soOrdonnanceCheckMapper.list(new Q().eq("orderCode", so.getOrderCode()));
        logger.info(so.getOrderCode() + " 处方审核记录查询()={}", JSON.toJSONString(soOrdonnanceCheckPOList));

        //处方审核记录不存在，不需要审核, 直接下一步
        if (CollectionUtils.isEmpty(soOrdonnanceCheckPOList)) {
            ctx.next();
            return;
        }

        // 存在多条，对第一条之外记录进行删除
        SoOrdonnanceCheckPO first = soOrdonnanceCheckPOList.get(0);
        // Keeps the first record in list order and deletes the others by id. For example, records
        // with ids 5, 7 and 9 keep 5 and delete 7 and 9.
        if (soOrdonnanceCheckPOList.size() > 1) {
            Long[] ids = soOrdonnanceCheckPOList.stream()
                    .filter(c -> !Objects.equals(first.getId(), c.getId()))
                    .map(BaseEntity::getId).toArray(Long[]::new);
            soOrdonnanceCheckService.deletesWithTx(ids);
        }

        // 客服审核与药师审核均为 2-审核通过
        if (first.getCustomerServiceCheck() == 2 && first.getPharmacistCheck() == 2) {
            logger.info("onFlow SoOrdonnanceCheckVO()={}", JSON.toJSONString(first));
            ctx.nextYes();
            return;
        }
        int num = 0;

        // 自动审核配置
        Map<String, Map<String, Object>> mapObjectResult = configManager.selectMulti("oms", new String[]{"PRESCRIPTION_RECORD_SETTING"});
        if (null != mapObjectResult && null != mapObjectResult.get("PRESCRIPTION_RECORD_SETTING")) {
            boolean isAutoPass = false;
            // Channel rule: both "switch" and "channelCodes" must be set, and "switch" must be
            // exactly "1". channelCodes is a comma-separated list,
            // matched exactly against sysSource.
            if (null != mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("switch")
                    && null != mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("channelCodes")) {
                String swi = mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("switch").toString();
                String channelCodes = mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("channelCodes").toString();
                logger.info("orderCode={},checkPrescription  switch={},channelCodes={}", so.getOrderCode(), swi, channelCodes);
                // Besides the channel match, this rule also needs a non-blank orderCode.
                if ("1".equals(swi) && StringUtils.isNotBlank(so.getOrderCode())
                        && Arrays.asList(channelCodes.split(",")).contains(so.getSysSource())
                ) {
                    //满足渠道自动审核
                    isAutoPass = true;
                }
            }
            // The store rule is tried only when the channel rule did not pass. storeIds is split
            // on commas and matched exactly against storeId.toString(), so "101,205" matches store
            // 205, but "101, 205" does not, because " 205" keeps its space.
            if (!isAutoPass && null != mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("storeSwitch")
                    && null != mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("storeIds")) {
                String swi = mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("storeSwitch").toString();
                String storeIds = mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("storeIds").toString();
                logger.info("orderCode={},checkPrescription  storeSwitch={},storeIds={}", so.getOrderCode(), swi, storeIds);
                if ("1".equals(swi) && so.getStoreId() != null
                        && Arrays.asList(storeIds.split(",")).contains(so.getStoreId().toString())
                ) {
                    //满足门店自动审核
                    isAutoPass = true;
                }
            }

            // The order of steps matters. The third-party confirmation and order status come
            // first, and if they fail the node goes to nextNo before the review table is touched.
            // Only after that is the review marked passed and checkToMdt called.
            if (isAutoPass) {
                //审核并且更新状态
                if(!notifyTripartiteAndUpdateOrderStatus(so)){
                    logger.info("MigrationIsRxCheckFlow-notifyTripartiteAndUpdateOrderStatus=false");
                    ctx.nextNo();
                    return;
                }
                //修改审核表
                num = soOrdonnanceCheckMapper.updateCheckPass(so.getOrderCode());
                orderManager.checkToMdt(so.getOrderCode());
            }


        }

        logger.info("orderCode={},MigrationIsRxCheckFlow-num={}", so.getOrderCode(), num);
        // num of at least 1 means updateCheckPass changed at least one review row during this
        // call.
        if (num >= 1) {

            logger.info(so.getOrderCode() + "处方单自动审核通过......................");
            // Channels in PRESCRIPTION_CHECK_TRUE_SEND_POP are told directly through
            // popClientService. All others get an asynchronous message with businessType 1 and
            // this method's name as the source.
            if (InitializedSoConstant.PRESCRIPTION_CHECK_TRUE_SEND_POP.contains(so.getSysSource())) {
                //审核通过 发送第三方
                popClientService.prescriptionCheck("审核通过", so.getSysSource(),
                        so.getOrderCode(), SoConstant.POP_ACTION_TYPE_PRESCRIPTION);
            } else {
                JSONObject request = new JSONObject();
                request.put("orderCode", so.getOrderCode());

                //1-处方审方通过
                request.put("businessType", 1);
                omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_RX_ORDER_AUDITSTATUS_SYN, "com.calvatro.oms.backend.order.support.flow.impl.so.MigrationIsRxCheckFlow.onFlow");

            }

            logger.info("orderCode={},MigrationIsRxCheckFlow-sum={}", so.getOrderCode(), num);
            ctx.nextYes();
        } else {
            // Reached when auto-approval did not apply or updated no row.
            logger.info("orderCode={},MigrationIsRxCheckFlow-sum=0", so.getOrderCode());
            //满足条件且尚未同步成功时推送码掌
            if (OrdonnaceConstant.CHECK_TYPE_2.equals(first.getCheckType())
                    && OrdonnaceConstant.CHECK_STATUS_1.equals(first.getPharmacistCheck())
                    && !Objects.equals(1, first.getSyncFlag())
            ) {
                // On failure, syncFlag 4 and the error message are saved, then the exception is
                // rethrown, so ctx.next() is not reached.
                try {
                    //同步码掌
                    mzClientService.pushOrderRxToMZ(first.getOrderCode(), first.getCheckCount());
                } catch (Exception e) {
                    //接口推送失败，记录状态
                    soOrdonnanceCheckService.updateSyncFlagWithTx(first.getId(), 4, e.getMessage());

                    throw e;
                }
                //标记同步成功并清空错误信息
                soOrdonnanceCheckService.updateSyncFlagWithTx(first.getId(), 1, "");
            }
            // Pending reviews continue through the plain next branch.
            ctx.next();
        }
    }

    /**
     * 药师处方单审核请求第三方接单
     *
     * @return boolean true=成功，false=失败
     */
    private boolean notifyTripartiteAndUpdateOrderStatus(SoPO soPO) {
        //接口pop渠道确认接单
        if (InitializedSoConstant.POP_CHANNEL_CODE_B2C.contains(soPO.getSysSource())) {
            //指定渠道需要通知第三方接单， 存在接口失败的记录
            boolean storePass = true;
            // Only channels in JZT_THIRD_CONFIRM_ORDER_CHANNELS call the third party. A failed
            // call is logged and recorded as an order error.
            if (InitializedSoConstant.JZT_THIRD_CONFIRM_ORDER_CHANNELS.contains(soPO.getSysSource())) {
                storePass = notifyTripartite(soPO);
                if (!storePass) {
                    logger.error("药师处方单审核请求pop接单失败！订单号：{}", soPO.getOrderCode());
                    soErrorService.addSoErrorData(soPO.getOrderCode(), null, "药师处方单审核请求pop接单失败！");
                }
            }

            // Goes ahead when the confirmation succeeded or was not needed. In the second case
            // storePass keeps its initial true.
            if (storePass || !InitializedSoConstant.JZT_THIRD_CONFIRM_ORDER_CHANNELS.contains(soPO.getSysSource())) {
                //修改处方单的审核状态为审核通过
                UF uf = new UF();
                uf.update("prescriptionAuditStatus", OrdonnaceConstant.CHECK_STATUS_2).eq("orderCode", soPO.getOrderCode());
                soOrderRxService.updateFieldsByParamWithTx(uf);
                //店发B2C渠道取最新订单状态，已签收/已完成/已发货的不改为已接单
                if (InitializedSoConstant.ALL_DFB2C_CHANNELS.contains(soPO.getSysSource())) {
                    // Reads only the latest orderStatus from the database, because the SoPO held
                    // in the context may be older than the stored order.
                    SoPO sop = soService.getPO(new Q("orderStatus").eq("orderCode", soPO.getOrderCode()));
                    Integer orderStatus = sop.getOrderStatus();
                    logger.info("店发B2C判断订单状态,orderCode={},orderStatus={}", soPO.getOrderCode(), orderStatus);
                    if (Objects.equals(orderStatus, OrderStatus.SIGNED.getCode())
                            || Objects.equals(orderStatus, OrderStatus.COMPLETED.getCode())
                            || Objects.equals(orderStatus, OrderStatus.DELIVERED.getCode())) {
                        // Writes into the SoPO received from onFlow, so the check below keeps a
                        // signed, completed or delivered order from being set back to confirmed.
                        soPO.setOrderStatus(orderStatus);
                    }
                }

                //修改订单及明细状态为已接单
                if (!Objects.equals(soPO.getOrderStatus(), OrderStatus.SIGNED.getCode())
                        && !Objects.equals(soPO.getOrderStatus(), OrderStatus.COMPLETED.getCode())
                        && !Objects.equals(soPO.getOrderStatus(), OrderStatus.DELIVERED.getCode())) {
                    // The order header and its items are set to CONFIRMED by orderCode in two
                    // separate update calls.
                    soService.updateFieldsByParamWithTx(new UF("orderStatus", OrderStatus.CONFIRMED.getCode())
                            .eq("orderCode", soPO.getOrderCode()));
                    soItemService.updateFieldsByParamWithTx(new UF("itemStatus", OrderStatus.CONFIRMED.getCode())
                            .eq("orderCode", soPO.getOrderCode()));
                }
            }
            // A false result sends onFlow to nextNo. In that case the rx audit status and order
            // status were not changed.
            return storePass;

        }
        // Channels outside POP_CHANNEL_CODE_B2C skip confirmation and status changes and report
        // success.
        return true;

    }

    /**
     * Builds an agreed order-receive request (reason "确认接单", ident 1) keyed by outOrderCode and
     * the service numbers. It returns the boolean from popClientService.orderReceive, with false
     * as the last argument.
     */
    private boolean notifyTripartite(SoPO soPo) {
        OrderReceivePO orderReceivePO = new OrderReceivePO();
        orderReceivePO.setIsAgreed(Boolean.TRUE);
        orderReceivePO.setPlatformOrderId(soPo.getOutOrderCode());
        orderReceivePO.setReason("确认接单");
        orderReceivePO.setSerProdNo(soPo.getSerProdNo());
        orderReceivePO.setSerBizNo(soPo.getSerBizNo());
        orderReceivePO.setIdent(1);
        return popClientService.orderReceive(orderReceivePO, soPo.getOrderCode(),
                SoConstant.POP_ACTION_TYPE_RECEIVE, soPo.getSysSource(), soPo.getStoreId(), false);

    }


    @Override
    public IFlowNode getNode() {
        // Binds this handler to the MIGRATION_IS_RX_CHECK flow node.
        return FlowNode.MIGRATION_IS_RX_CHECK;
    }
}
