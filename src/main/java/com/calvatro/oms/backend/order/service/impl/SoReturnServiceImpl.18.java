package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.DateUtil;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.oms.backend.common.enums.OmsMsgCenterEnum;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.common.enums.ReturnStatusEnum;
import com.calvatro.oms.backend.common.mq.AftersaleStatusSyncMessage;
import com.calvatro.oms.backend.core.omq.OmsProducer;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.mapper.PreSoReturnMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnResultItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnResultVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import com.calvatro.oms.backend.order.service.HjErpClientService;
import com.calvatro.oms.backend.order.service.MessageProducerService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.third.auth.service.auth.api.business.JiuZhouService;
import com.calvatro.third.auth.service.auth.api.response.jiuzhou.OrderLockResponse;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * 售后单接口服务类
 */
@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService{


    @Resource
    private SoReturnMapper mapper;

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoReturnItemService soReturnItemService;


    @Resource
    private SoService soService;

    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private JiuZhouService jiuZhouService;

    @Resource
    private HjErpClientService hjErpClientService;

    @Resource(name = "soReturnServiceImpl")
    private SoReturnService soReturnService;

    @Resource OmsProducer omsUniformProducer;

    @Resource MessageProducerService messageProducerService;

    @Resource
    private IProjectLock projectLock;

    @Resource
    private PreSoReturnMapper preSoReturnMapper;

    /**
     * 售后单状态变更后同步MQ并推送消息中心
     *
     * @param callMethod 调用方法，用于日志追踪
     */
    public void sendMsgWithAftersaleStatusSynAfterTx(SoPO soPO, SoReturnPO soReturnPO, String callMethod) {
        // A null return order ends the call without sending anything; soPO may be null and is then
        // looked up later only if a message-center node is needed.
        if (Objects.isNull(soReturnPO)) {
            logger.info("售后单状态变更推送MQ售后单详情为空！callMethod:{}", callMethod);
            return;
        }

        logger.info("售后单状态变更推送MQ开始,returnCode={},returnStatus={},orderCode={},sysSource={},callMethod={}",
                soReturnPO.getReturnCode(), soReturnPO.getReturnStatus(), soReturnPO.getOrderCode(), soReturnPO.getSysSource(), callMethod);
        AftersaleStatusSyncMessage aftersaleStatusSyncMessage = new AftersaleStatusSyncMessage();
        aftersaleStatusSyncMessage.setOrderCode(soReturnPO.getOrderCode());
        aftersaleStatusSyncMessage.setOutReturnCode(soReturnPO.getOutReturnCode());
        aftersaleStatusSyncMessage.setReturnStatus(soReturnPO.getReturnStatus());
        aftersaleStatusSyncMessage.setAuditReason(soReturnPO.getAuditReason());
        aftersaleStatusSyncMessage.setOrderRefuseReason(soReturnPO.getOrderRefuseReason());
        if (StringUtils.isNotBlank(aftersaleStatusSyncMessage.getOrderRefuseReason())) {
            String reasonStr = InitializedSoConstant.REASON_DETAIL_MAP.get(aftersaleStatusSyncMessage.getOrderRefuseReason());
            // The refuse reason text is taken from the constant map first and falls back to the
            // dictionary only when the map has no entry.
            reasonStr = StringUtils.isBlank(reasonStr) ? DictUtils.getName("REFUSE_RETURN_REASON_1", aftersaleStatusSyncMessage.getOrderRefuseReason()) : reasonStr;
            aftersaleStatusSyncMessage.setOrderRefuseReasonDesc(reasonStr);
        }

        aftersaleStatusSyncMessage.setReturnCode(soReturnPO.getReturnCode());
        aftersaleStatusSyncMessage.setReturnStatusDesc(ReturnStatusEnum.getStatusStr(soReturnPO.getReturnStatus()).getStatusStr());
        aftersaleStatusSyncMessage.setSysSource(soReturnPO.getSysSource());
        aftersaleStatusSyncMessage.setOutOrderCode(soReturnPO.getOutOrderCode());
        aftersaleStatusSyncMessage.setCustomerReturnReason(soReturnPO.getCustomerReturnReason());
        // A blank or non-numeric return reason is replaced by "1008" so the message always carries
        // a numeric reason code, which the description lookup below relies on.
        aftersaleStatusSyncMessage.setReturnReason(StringUtils.isNotBlank(soReturnPO.getReturnReason()) && NumberUtils.isNumber(soReturnPO.getReturnReason()) ? soReturnPO.getReturnReason() : "1008");
        aftersaleStatusSyncMessage.setIsLockOrder(soReturnPO.getIsLockOrder());
        aftersaleStatusSyncMessage.setStoreId(soReturnPO.getStoreId());
        aftersaleStatusSyncMessage.setChannelMode(soPO == null ? null : soPO.getChannelMode());
        aftersaleStatusSyncMessage.setPushSource(soPO == null ? null : soPO.getPushSource());
        aftersaleStatusSyncMessage.setReturnReasonDesc(new SoReturnVO().getReturnReasonStr(aftersaleStatusSyncMessage.getReturnReason()));
        aftersaleStatusSyncMessage.setIsAllReturn(soReturnPO.getIsAllReturn());
        aftersaleStatusSyncMessage.setType(soReturnPO.getType());
        Map<String, String> properties = new HashMap<>();
        // The queue selector is the order code, so status messages for returns of the same order
        // go to the same queue and keep their relative order.
        properties.put("onlyBody", "true");
        properties.put("queueSelectorId", soReturnPO.getOrderCode());
        Integer returnStatus = soReturnPO.getReturnStatus();
        String orderNodeCode = null;
        // Audit pass sets a node only for the RR return type; other types that pass audit, and
        // completed returns, push no message-center node.
        if (ReturnConstant.RETURN_STATUS_AUDIT_PASS.equals(returnStatus) && ReturnConstant.RETURN_TYPE_RR.equals(soReturnPO.getType())) {
            orderNodeCode = OmsMsgCenterEnum.RETURN_3_AUDIT_PASS.code;
        } else if (ReturnConstant.RETURN_STATUS_COMPLETED.equals(returnStatus)) {
            // 售后完成不设置消息中心节点
        } else if (ReturnConstant.RETURN_STATUS_AUDIT_REJECT.equals(returnStatus)) {
            orderNodeCode = OmsMsgCenterEnum.AUDIT_REJECT.code;
        } else if (ReturnConstant.RETURN_STATUS_CHECK_REJECT.equals(returnStatus)) {
            orderNodeCode = OmsMsgCenterEnum.RETURN_4041.code;
        }
        try {
            String msgId = omsUniformProducer.sendMessage(aftersaleStatusSyncMessage, properties, OmsStrEnums.AFTERSALE_STATUS_CHANGE.getCode(), ProtocolType.JSON);
            logger.info("售后单状态变更推送MQ成功,returnCode={},orderCode={},callMethod={},messageId={}",
                    soReturnPO.getReturnCode(), soReturnPO.getOrderCode(), callMethod, msgId);
            // The order is loaded only when it was not passed in and a node code exists, so
            // returns with no node never hit the database here.
            soPO = soPO == null && StringUtils.isNotBlank(orderNodeCode) ? soMapper.get(new Q().eq("orderCode", soReturnPO.getOrderCode())) : soPO;
            logger.info("开始同步消息中心,orderNodeCode={},returnCode={},orderCode={},callMethod={}", orderNodeCode, soReturnPO.getReturnCode(), soReturnPO.getOrderCode(), callMethod, msgId);
            // The message-center push runs only after the MQ send returns; a SendFailedException
            // skips it, so the two are not pushed independently.
            messageProducerService.omsMsgCenterPush(orderNodeCode, orderNodeCode + soReturnPO.getReturnCode(), soPO, soReturnPO, null);
        } catch (SendFailedException e) {
            logger.error("售后单状态变更推送MQ异常,returnId={},orderCode={},callMethod={},错误信息：{}",
                    soReturnPO.getId(), soReturnPO.getOrderCode(), callMethod, e.getMessage(), e);
        }
    }

    /**
     * 售后单完全退款且已关闭时，通知ERP解锁订单并记录解锁状态
     */
    @Override
    public void erpUnLockOrder(SoReturnPO po,SoPO so) {

        logger.info("待解锁售后单信息,{}", JSON.toJSONString(po));
        // Only sources listed in RETURN_UNLOCK_ORDER are unlocked; every other source returns
        // before any ERP call or update.
        if (!InitializedSoConstant.RETURN_UNLOCK_ORDER.contains(po.getSysSource())) {
            return;
        }
        //完全退款完毕
        if (1 == po.getIsAllReturn() && Objects.equals(ReturnConstant.RETURN_STATUS_CLOSED, po.getReturnStatus())) {
            UpdateFieldParam param = new UpdateFieldParam().eq("id", po.getId());
            try {
                String unlockTime;
                // An unlock time already recorded with a status is reused as is; otherwise it is
                // taken from the update time or the current time and saved, so retries keep the
                // first time.
                if (po.getUnlockStatus() != null && po.getUnlockTime() != null) {
                    unlockTime = DateUtil.getFormatTime(po.getUnlockTime());
                } else {
                    unlockTime = po.getUpdateTime() != null ? DateUtil.getFormatTime(po.getUpdateTime()) : DateUtil.getCurrentDateTime();
                    param.update("unlockTime", DateUtil.getDateFromString(unlockTime, "yyyy-MM-dd HH:mm:ss"));
                }

                // The response stays null when the push source is neither CKERP nor HJERP; reading
                // its status then throws, which the catch below logs and treats as a failed
                // unlock.
                OrderLockResponse response = null;
                if(Objects.equals(PushSourceEnum.PUSH_SOURCE_CKERP.getCode(),so.getPushSource())){
                    response = jiuZhouService.unLockOrder(po.getOrderCode(), 0, "用户撤销申请时间:" + unlockTime);
                }else if(Objects.equals(PushSourceEnum.PUSH_SOURCE_HJERP.getCode(),so.getPushSource())){
                    response = hjErpClientService.unLockOrder(po.getOrderCode(), 0, "用户撤销申请时间:" + unlockTime);
                }

                logger.info("【ERP】解锁售后单,订单号：{},返回参数：{}", po.getOrderCode(), JSON.toJSONString(response));
                Integer status = response.getStatus();
                // Only status 0 from the ERP counts as success and writes unlockStatus 1; any
                // other result falls through to record a failure.
                if (status != null && status == 0) {
                    param.update("unlockStatus", 1);
                    this.updateFieldsByParamWithTx(param);
                    return;
                }
            } catch (Exception e) {
                logger.error("【ERP】解锁售后单失败,订单号：{}", po.getOrderCode(), e);
            }
            // A failure already recorded as 0 is not written again, so repeated failed attempts do
            // not rewrite the row.
            if (po.getUnlockStatus() != null && po.getUnlockStatus() == 0) {
                return;
            }
            param.update("unlockStatus", 0);
            this.updateFieldsByParamWithTx(param);
        }
    }

    /**
     * Moves the order to closed or completed once the passed return quantities cover the whole
     * order; returns for any earlier exit leave the order untouched.
     */
    private void updateSoStatus(SoPO so, SoReturnVO soReturnVO) {

        Integer returnStatus = soReturnVO.getReturnStatus();
        String returnCode = soReturnVO.getReturnCode();
        logger.info("updateSoStatus--soReturnVO.returnStatus:{}", returnStatus);
        if (so == null || so.getOrderStatus() == null) {
            return;
        }

        String orderCode = so.getOrderCode();
        // Returns in status 4099 never change the order status.
        if (ReturnStatusEnum.FRONT_RETURN_STATUS_4099.getStatus().equals(returnStatus)) {
            logger.info("updateSoStatus--soReturnVO.returnCode:{}", returnCode);
            return;
        }

        List<SoItemPO> soItems = soItemMapper.list(new Q("id", "orderCode", "mpId", "storeMpId", "storeId", "productItemNum", "unDoNum", "itemStatus", "productItemAmount", "lineNum", "unDeliveryNum", "productSaleType").eq("orderCode", orderCode).eq("isDeleted", 0));
        if (soItems == null || soItems.size() == 0) {
            logger.info("updateSoStatus--soItems is empty.returnCode:{}", returnCode);
            return;
        }

        List<SoReturnItemDTO> soReturnItemDTOS = soReturnItemService.selectReturnItemsPass(Arrays.asList(orderCode));
        if (soReturnItemDTOS == null || soReturnItemDTOS.size() == 0) {
            logger.info("updateSoStatus--soReturnItemDTOS is empty.returnCode:{}", returnCode);
            return;
        }

        //订单商品数量判断
        BigDecimal productItemNumSun = BigDecimal.ZERO;
        BigDecimal returnProductItemNumSun = BigDecimal.ZERO;
        for (SoItemPO soItemPO : soItems) {
            productItemNumSun = productItemNumSun.add(soItemPO.getProductItemNum());
        }

        for (SoReturnItemDTO soReturnItem : soReturnItemDTOS) {
            returnProductItemNumSun = returnProductItemNumSun.add(soReturnItem.getReturnProductItemNum());

        }
        logger.info("updateSoStatus--orderCode:{},productItemNumSun:{},returnProductItemNumSun:{}", orderCode, productItemNumSun, returnProductItemNumSun);
        // The order changes only when the summed returned quantity equals the summed ordered
        // quantity exactly; a partial return, or one larger than the order, leaves it as is.
        if (productItemNumSun.compareTo(returnProductItemNumSun) != 0) {
            //订单商品和退货商品数量不相等
            return;
        }

        logger.info("updateSoStatus--orderCode:{}, orderStatus:{}", orderCode, so.getOrderStatus());
        //判断当前状态为关闭或已完成不处理
        if (so.getOrderStatus() == OrderStatus.CLOSED.getCode() || so.getOrderStatus() == OrderStatus.COMPLETED.getCode()) {
            return;
        }

        //指定渠道关闭订单，其余渠道改为已完成
        if (InitializedSoConstant.RETURN_PASS_SO_ORDER_STATUS.contains(so.getSysSource())) {
            logger.info("updateSoStatus--符合条件的渠道，售后完成，订单关闭--orderCode:{}", orderCode, so.getOrderStatus());
            so.setOrderStatus(OrderStatus.CLOSED.getCode());
        } else {
            so.setOrderStatus(OrderStatus.COMPLETED.getCode());
        }

        logger.info("updateSoStatus----orderCode:{}, orderStatus:{}", orderCode, so.getOrderStatus());

        //更新订单状态
        if (so.getOrderStatus().equals(OrderStatus.CLOSED.getCode())) {
            orderStatusService.updateByCodesWithTx(OrderStatus.CLOSED, orderCode);

        } else if (so.getOrderStatus().equals(OrderStatus.COMPLETED.getCode())) {
            orderStatusService.updateByCodesWithTx(OrderStatus.COMPLETED, orderCode);
        }
    }

    /**
     * 根据售后单创建线下单
     */
    @Override
    public void createXxOrderByReturn(String returnCode) {
        logger.info("线下单推送开始,returnCode: {}", returnCode);

        //获取分布式锁
        String lockKey = "oms:repeatRefundIdCreateXxcode:"+returnCode;
        boolean lock = false;
        try {
            // The 1 ms wait means a second request fails almost at once instead of queuing behind
            // the first; an interrupt leaves lock false and the request is dropped as a duplicate.
            lock = projectLock.tryLock(lockKey,1L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            logger.error("创建线下单获取锁异常："+returnCode,e);
        }
        if(!lock){
            logger.info("重复的创建线下单请求：{}",returnCode);
            return;
        }
        // The lock is released in finally on every exit, including early returns and exceptions
        // from saving.
        try {
            // The return is read through the injected proxy of this service rather than this, so
            // calls go through the bean.
            SoReturnPO soReturnPo = soReturnService.getPO(new Q().eq("returnCode", returnCode));
            if (soReturnPo == null) {
                logger.info("此售后单不存在，售后单号：{}", returnCode);
                return;
            }
            SoPO soPo = soService.getPO(new Q().eq("orderCode", soReturnPo.getOrderCode()));
            if(!filterOrder(soPo,soReturnPo)){
                logger.info("此售后单不满足推送条件，售后单号：{}", returnCode);
                return;
            }
            // Only orders with syncFlag 1 get an offline order; a null or other flag is skipped.
            if (!Objects.equals(soPo.getSyncFlag(), 1)) {
                logger.info("此售后单不满足推送条件-订单未推送erp，售后单号：{}", returnCode);
                return;
            }
            saveXxOrderInfo(soPo, soReturnPo);
        }finally {
            projectLock.unlock(lockKey);
        }
        logger.info("线下单推送MQ-消费结束,returnCode: {}", returnCode);
    }

    @Override
    public SoReturnResultVO getReturnResult(String returnCode) {
        // Only the code and source columns are selected, since the result needs nothing else.
        SoReturnPO po = mapper.get(
                new Q().selects("returnCode", "orderCode", "outReturnCode", "outOrderCode", "sysSource").eq("returnCode", returnCode)
        );
        if (po == null) {
            return null;
        }

        // Item results are found by the external return code and source, not by the internal
        // return code.
        List<SoReturnResultItemVO> items = preSoReturnMapper.selectReturnResultList(po.getOutReturnCode(), po.getSysSource());
        SoReturnResultVO result = new SoReturnResultVO();
        result.setOrderCode(po.getOrderCode());
        result.setOutOrderCode(po.getOutOrderCode());
        result.setReturnCode(po.getReturnCode());
        result.setOutReturnCode(po.getOutReturnCode());
        result.setItems(items);
        return result;
    }
}
