package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnHandleHistoryPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderRefundRejectPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.SoReturnHandleHistoryService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.TimeoutAlertTrackService;
import com.calvatro.oms.backend.order.service.ext.MdtAsyncServiceExt;
import com.calvatro.oms.backend.order.util.LogHelper;
import com.calvatro.oms.backend.util.OmsBeanUtils;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.message.Messages;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.util.BeanUtils;
import golog.annotation.SessionContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;
import ody.soa.odts.response.PopResponse;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoReturnItemService soReturnItemService;

    @Resource
    private TimeoutAlertTrackService timeoutAlertTrackService;

    @Resource
    private SoReturnHandleHistoryService soReturnHandleHistoryService;

    @Autowired
    private PopClientServiceImpl popClientService;

    @Resource
    private IProjectLock projectLock;

    @Resource
    private MdtAsyncServiceExt mdtAsyncServiceExt;


    @SessionContext({"id(createUserid)", "username(createUsername)"})
    @Override
    public boolean auditReturnApplyNotPassWithTx(AuditReturnApplyRequestDTO dto, Integer requestIdent) throws Exception {
        logger.info("操作售后工单审核不通过{}", JSONObject.toJSONString(dto));
        Long id = dto.getReturnId();
        SoReturnVO soReturnPO = (SoReturnVO) this.getById(id);
        if (soReturnPO == null) {
            throw OdyExceptionFactory.businessException("080075");
        }

        SoPO so = soMapper.get(new Q().eq("orderCode", soReturnPO.getOrderCode()));

        String operationLog = "";
        LogHelper.logOperation(operationLog);

        // Only a return still awaiting audit can be rejected; any other status fails here before
        // the lock is taken or anything is written.
        if (!ReturnConstant.RETURN_STATUS_TO_AUDIT.equals(soReturnPO.getReturnStatus())) {
            throw OdyExceptionFactory.businessException("080086");
        }
        soReturnPO.setReturnStatus(ReturnConstant.RETURN_STATUS_CHECK_REJECT);
        SoReturnDTO soReturn = new SoReturnDTO();
        BeanUtils.copyProperties(dto, soReturn);
        soReturn.setId(dto.getReturnId());
        if (dto.getOrderRefuseReason() != null) {
            soReturn.setOrderRefuseReason(dto.getOrderRefuseReason());
        }
        // The update status starts as audit-reject and is narrowed below: a send-back status of 0
        // or a 110003 source order both become check-reject instead, and later the non-POP
        // third-party channels override it again to closed.
        soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_AUDIT_REJECT);
        if (Objects.equals(soReturn.getSendBackStatus(), ReturnConstant.SEND_BACK_STATUS_0)) {
            soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_CHECK_REJECT);
        }
        if (InitializedSoConstant.CHANNEL_CODE_110003.equals(soReturnPO.getSysSource())) {
            soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_CHECK_REJECT);
        }
        //操作用户
        if (dto.getOperationUser() != null) {
            soReturn.setUpdateUsername(dto.getOperationUser());
            soReturn.setUpdateTime(new Date());
        }
        // 实际金额置0
        soReturn.setActualReturnAmount(BigDecimal.ZERO);
        // 审核时间
        soReturn.setAuditTime(new Date());
        // 审核人ID
        soReturn.setAuditUserId(SessionHelper.getUserId());
        // 审核人
        soReturn.setAuditUserName(dto.getOperationUser());
        // 问诊订单写入外部售后单号
        if (OrderSourceEnum.DDJK_WENZHEN.getCode().equals(so.getOrderSource()) || OrderSourceEnum.DDJK_DIRECTIONAL_WENZHEN.getCode().equals(so.getOrderSource())) {
            soReturn.setOutReturnCode(soReturnPO.getReturnCode());
        }

        // 分布式锁
        String key = "oms:auditReturnApply:" + soReturn.getId();
        try {

            // The lock is taken inside the try, so the finally block calls unlock even when lock
            // itself throws.
            projectLock.lock(key);
            // 日志
            operationLog = Messages.getMsg("soReturn.apply.notPassed");
            LogHelper.logOperation(operationLog, "SoReturn", soReturnPO.getReturnCode());
            // 处理时效跟踪
            timeoutAlertTrackService.trackSoReturnWithTx(id, null, null);

            // Only requests without a request identifier are checked here; a non-null requestIdent
            // skips the check and also skips the MDT refund call further down.
            if (InitializedSoConstant.RETURN_O2O_MDT.contains(so.getSysSource()) && requestIdent == null) {
                // 校验退货单
                validReturnOrder(dto);
            }

            // 这些渠道不允许审核不通过
            if (Objects.equals(so.getSysSource(), InitializedSoConstant.CHANNEL_CODE_210010) ||
                    Objects.equals(so.getSysSource(), InitializedSoConstant.CHANNEL_CODE_PDD_DF)) {
                throw OdyExceptionFactory.businessException("232005");
            }
            // POP渠道上报平台拒绝退款
            if (InitializedSoConstant.THIRD_RETURN_POP.contains(so.getSysSource()) &&
                    !Objects.equals(dto.getAnotherReturnFlag(), true)) {
                OrderRefundRejectPO refundRejectPO = new OrderRefundRejectPO();
                // 平台工单号 外部单号
                refundRejectPO.setPlatformRefundId(soReturnPO.getOutReturnCode());
                // 原单的平台订单号
                refundRejectPO.setPlatformOrderId(so.getOutOrderCode());
                // 指定渠道上报拒绝原因
                if (InitializedSoConstant.ANTS_CHANNELS.contains(so.getSysSource())) {
                    refundRejectPO.setReason(soReturn.getOrderRefuseReason());
                } else {
                    refundRejectPO.setReason("其他");
                }
                if (com.calvatro.soa.common.util.StringUtils.isNotEmpty(soReturnPO.getSerBizNo())) {
                    refundRejectPO.setSerBizNo(soReturnPO.getSerBizNo());
                } else {
                    refundRejectPO.setSerBizNo(so.getSerBizNo());
                }
                refundRejectPO.setSerProdNo(so.getSerProdNo());
                if ("lockOrder".equals(soReturnPO.getRefundType())) {
                    refundRejectPO.setIsLockOrder(1);
                }
                refundRejectPO.setServiceType(ReturnConstant.POP_SERVICE_MAPPING.get(soReturnPO.getType()));
                // 审核人名
                refundRejectPO.setCheckUserName(soReturn.getAuditUserName());
                // 备注
                refundRejectPO.setRemark(soReturn.getAuditReason());
                // A null response from the client is replaced by an empty one, so it fails the
                // status/code check below rather than throwing a NullPointerException.
                PopResponse popResponse = Optional.ofNullable(popClientService.refundReject(
                        refundRejectPO, so.getSysSource(), soReturnPO.getOrderCode(),
                        SoConstant.POP_ACTION_TYPE_REFUND_FAILED, Objects.isNull(so.getStoreId()) ? "" : so.getStoreId().toString(), dto.getOrderRefuseReason()))
                        .orElse(new PopResponse());
                logger.info("售后审核不通过请求pop返回参数{},工单号{}", JSONObject.toJSONString(popResponse), soReturnPO.getOutReturnCode());
                // Success needs both status 0 and code "0"; any other combination aborts, with an
                // empty message when the platform gave none.
                if (!Objects.equals(popResponse.getStatus(), 0) || !Objects.equals(popResponse.getCode(), "0")) {
                    logger.info("工单审核不通过请求pop失败");
                    throw OdyExceptionFactory.businessException("232006", StringUtils.isEmpty(popResponse.getMsg()) ? "" : popResponse.getMsg());
                }
                // For POP channels the return is updated here and again below with the same DTO.
                this.updateWithTx(soReturn);
            }
            if (InitializedSoConstant.THIRD_RETURN_NOT_POP.contains(so.getSysSource())) {
                soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_CLOSED);
            }


            this.updateWithTx(soReturn);
            SoReturnPO soReturnPO2 = new SoReturnPO();
            // This changes the loaded VO after the DTO was saved, so the operation log and history
            // see audit-reject even when the stored status is check-reject or closed.
            soReturnPO.setReturnStatus(ReturnConstant.RETURN_STATUS_AUDIT_REJECT);
            BeanUtils.copyProperties(soReturnPO, soReturnPO2);
            // 记录log
            this.handleSoReturnOperationLog(soReturnPO2, dto, null);

            // 添加历史记录
            try {
                this.addSoReturnHandleHistoryNotPass(soReturnPO, dto);
            } catch (Exception e) {
                LogUtils.getLogger(this.getClass()).error("添加協商協商失败");
            }
            if (requestIdent == null) {
                // The return is read again after the update so the MDT refund handler gets the
                // stored state together with its items.
                SoReturnPO soReturnPO1 = this.getPOById(id);
                SoReturnDTO returnDTO = new SoReturnDTO();
                BeanUtils.copyProperties(soReturnPO1, returnDTO);
                // The item rows are copied into DTOs by a JSON round trip, so only fields whose
                // names match in both types carry over.
                List<SoReturnItemPO> returnItems = soReturnItemService.listPO(new Q(new String[]{"id", "productItemNum", "soItemId", "orderCode", "returnId", "mpId", "returnProductItemNum", "applyReturnAmount", "actualReturnAmount", "merchantId", "productCname", "returnProductItemNum", "productPriceSale", "productTotalAmount"}).eq("returnId", soReturnPO1.getId()));
                String json = JSON.toJSONString(returnItems);
                List<SoReturnItemDTO> soReturnItemDTOS = JSON.parseArray(json, SoReturnItemDTO.class);
                returnDTO.setReturnItems(soReturnItemDTOS);
                // MDT拒绝退款处理
                mdtAsyncServiceExt.handleMdtRefund(Lists.newArrayList(returnDTO), "reject", 1, null);
            }
            // 发送状态同步MQ
            BeanUtils.copyProperties(soReturn, soReturnPO2, OmsBeanUtils.getNullFields(soReturn).toArray(new String[]{}));
            sendMsgWithAftersaleStatusSyn(so, soReturnPO2, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.auditReturnApplyNotPassWithTx");

            return true;
        } finally {
            projectLock.unlock(key);
        }
    }


    /**
     * 添加拒绝退货历史记录
     */
    public void addSoReturnHandleHistoryNotPass(SoReturnVO soReturn, AuditReturnApplyRequestDTO dto) throws Exception {

        LogUtils.getLogger(this.getClass()).info("添加协商历史");
        SoReturnHandleHistoryPO insetPO = new SoReturnHandleHistoryPO();
        UserInfo userInfo = SessionHelper.getUser();
        if (userInfo != null) {
            insetPO.setRecordUserId(userInfo.getUserId());
            insetPO.setRecordUserPicUrl(userInfo.getHeadPicUrl());
        }
        // The record name is the merchant name from the return, not the session user; user id and
        // avatar are set only when a session user exists.
        insetPO.setRecordUserName(soReturn.getMerchantName());
        insetPO.setReturnCode(soReturn.getReturnCode());
        insetPO.setRecordDate(new Date());
        List<String> contentList = new ArrayList<>();
        contentList.add("商家拒绝退款");
        if (dto.getOrderRefuseReason() != null) {
            // The reason code is first looked up in the fixed map, then in the dictionary if the
            // map has no text for it.
            String reasonStr = InitializedSoConstant.REASON_DETAIL_MAP.get(dto.getOrderRefuseReason());
            reasonStr = org.apache.commons.lang3.StringUtils.isBlank(reasonStr) ? DictUtils.getName("REFUSE_RETURN_REASON_1", dto.getOrderRefuseReason()) : reasonStr;
            contentList.add("拒绝原因：" + reasonStr + "。");
        }
        if (dto.getAuditReason() != null) {
            contentList.add("拒绝说明：" + dto.getAuditReason() + "。");
        }
        insetPO.setRecordContent(JSON.toJSONString(contentList));
        soReturnHandleHistoryService.addWithTx(insetPO);

        saveReturnAttachmentMsg(dto.getReturnAttachmentVOList(), dto.getReturnId(), dto.getOrderCode());
    }

    /**
     * Audits each return in list order. Once one returns false, the short-circuit && skips
     * auditPassWithTx for all later items, so they are not processed. An empty list returns true.
     */
    @Override
    public boolean auditPassAllWithTx(List<AuditReturnApplyRequestDTO> dto,Integer requestIdent) throws Exception {
        Boolean returnFlag = true;
        for (AuditReturnApplyRequestDTO auditReturnApplyRequestDTO : dto) {
            returnFlag = returnFlag && this.auditPassWithTx(auditReturnApplyRequestDTO,requestIdent);
        }
        return returnFlag;
    }
}
