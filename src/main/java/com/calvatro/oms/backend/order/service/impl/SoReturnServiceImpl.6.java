package com.calvatro.oms.backend.order.service.impl;
import cn.hutool.core.util.StrUtil;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.ReturnStatusEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.event.SoReturnPassedEvent;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderRefundAgreePO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.util.OmsBeanUtils;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.spring.SpringApplicationContext;
import golog.annotation.SessionContext;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;
import ody.soa.odts.response.PopResponse;

import org.apache.commons.collections.CollectionUtils;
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
    private SoItemMapper soItemMapper;
    @Resource
    private SoReturnItemService soReturnItemService;
    @Autowired
    private PopClientServiceImpl popClientService;
    @Resource
    private IProjectLock projectLock;




    /**
     * Approves a return application under a lock keyed by the return ID. It fills in the receiving
     * address, applies write-backs to the order lines, computes the refund, notifies the channel
     * and records history. Throws a business exception on a bad address, an order labelled JLPY,
     * or a POP rejection.
     */
    @SessionContext({"id(createUserid)", "username(createUsername)"})
    @Override
    public boolean auditPassWithTx(AuditReturnApplyRequestDTO dto, Integer requestIdent, boolean checkAddress) throws Exception {
        //打印日志
        logger.info("请求售后审核通过接口参数{}", JSONObject.toJSONString(dto));
        //新增收件人省市县地址
        String consigneeProvince = dto.getConsigneeProvince();
        String consigneeCity = dto.getConsigneeCity();
        String consigneeCounty = dto.getConsigneeCounty();
        String consigneeAddress = dto.getConsigneeAddress();
        Long returnId = dto.getReturnId();
        SoReturnPO soReturn = this.getPOById(returnId);
        // The address is only derived from consigneeAddress when at least one of the four parts is
        // null. If all four are supplied, they are used as given.
        boolean flag = consigneeProvince != null && consigneeCity != null && consigneeCounty != null && consigneeAddress != null;
        if (!flag) {
            // The check is skipped when checkAddress is false, for O2O channels, and for RO and RD
            // return types. Those cases keep whatever nulls the DTO carries.
            if (checkAddress && !InitializedSoConstant.ALL_O2O_CHANNELS.contains(soReturn.getSysSource()) && !Objects.equals(ReturnConstant.RETURN_TYPE_RO, soReturn.getType()) && !Objects.equals(ReturnConstant.RETURN_TYPE_RD, soReturn.getType())) {//o2o寄回类型不校验
                if (StringUtils.isBlank(consigneeAddress)) {
                    logger.error("售后单ID[" + dto.getReturnId() + "],收件详细地址为空！");
                    throw OdyExceptionFactory.businessException("010135");
                }
                // The address is expected as space-separated "province city county detail". For
                // example, "P C D street" gives four parts. Fewer than four parts throws 080100.
                // Only the first four parts are kept.
                String[] split = consigneeAddress.split(" ");
                if (split.length < 4) {
                    logger.error("售后单ID[" + dto.getReturnId() + "]收件地址[" + consigneeAddress + "]格式有误");
                    throw OdyExceptionFactory.businessException("080100");
                }
                dto.setConsigneeProvince(split[0]);
                dto.setConsigneeCity(split[1]);
                dto.setConsigneeCounty(split[2]);
                dto.setConsigneeAddress(split[3]);
                if (StringUtils.isNotBlank(dto.getConsigneeMobile())) {
                    if (StringUtils.length(dto.getConsigneeMobile()) > 100) {
                        throw OdyExceptionFactory.businessException("232007");
                    }
                }
            }
        }
        //第四步，审核数据检查
        if (!(InitializedSoConstant.RETURN_AUDIT_TOGETHER_CHANNELS.contains(dto.getSysSource()) && Objects.equals(dto.getAnotherReturnFlag(), true))) {
            checkAuditData(soReturn);

        }

        String orderCode = soReturn.getOrderCode();
        SoPO so = soMapper.get(new Q().eq("orderCode", orderCode));
        //若为基量培育订单，不允许线上退款，仅允许线下退款，故调出该方法
        if (StringUtils.isNotBlank(so.getOrderLabel())) {
            String[] labelArray = so.getOrderLabel().split(",");
            if (Arrays.stream(labelArray).anyMatch(e -> Objects.equals("JLPY", e))) {
                throw new OdyBusinessException("050112", new Object[]{"该订单为基量培育订单，不允许线上退款，请联系运营线下结算"});
            }
        }

        List<SoReturnItemPO> soReturnItems = soReturnItemService.listPO(new Q("id",
                "productItemNum", "soItemId",
                "orderCode", "returnId", "mpId",
                "returnProductItemNum",
                "applyReturnAmount", "actualReturnAmount",
                "merchantId", "productCname",
                "returnProductItemNum",
                "productPriceSale", "productTotalAmount", "mpType").eq("returnId", soReturn.getId()));
        List<SoItemPO> soItems = soItemMapper.list(new Q("id", "orderCode", "mpId", "storeMpId", "storeId", "productItemNum",
                "unDoNum", "itemStatus", "productItemAmount", "lineNum", "unDeliveryNum", "productSaleType", "productItemBeforeAmount").eq("orderCode", orderCode));

        Map<String, Object> flowData = null;
        boolean canCancelOrder = false;
        // One lock per return ID serialises concurrent approvals of the same return. It is
        // released in the finally block whatever the outcome.
        String key = "oms:auditReturnApply:" + soReturn.getId();
        try {//用于处理并发控制量
            projectLock.lock(key);

            if (isReturnTypeRO(dto, soReturn)) {
                //第二步，寄回处理
                dto.setIsPickUp(ReturnConstant.IS_PICK_UP_0);
                // When the whole order can be voided, the per-line undo counts are not reduced
                // here. The stock write-back at step six is skipped as well.
                canCancelOrder = canCancelOrder(orderCode, soItems, returnId);//判断订单是否可以作废
                if (!canCancelOrder) {
                    flowData = updateUndoNum(soReturn, soReturnItems, soItems);
                }
            }

            if (dto.getIsPickUp() != null) {
                soReturn.setIsPickUp(dto.getIsPickUp());
            }
            // The audit status is set first, and non-null DTO properties are copied over it
            // afterwards. A DTO value for the same property therefore takes precedence.
            setAuditStatus(soReturn);
            BeanUtils.copyProperties(dto, soReturn, OmsBeanUtils.getNullFields(dto).toArray(new String[]{}));
            if (dto.getRefundMethod() != null) {
                soReturn.setRefundMethod(dto.getRefundMethod());
            }


            //第三步，返款处理
            if (ReturnConstant.IS_PICK_UP_1.equals(soReturn.getIsPickUp())) {
                soReturn.setSendBackStatus(ReturnConstant.SEND_BACK_STATUS_0);
                soReturn.setActualReturnAmount(null);
            } else {
                if (soReturn.getIsPickUp() == null) {
                    soReturn.setIsPickUp(ReturnConstant.IS_PICK_UP_0);
                }
                // When there is no pick-up, type 3 is stored as type 2. Later branches that test
                // for type 3 then see 2.
                if (soReturn.getType().intValue() == 3) {
                    soReturn.setType(2);
                }

                // The refund calculation reads the item-level amount through the DTO's
                // actualReturnAmount, so it must be set before the calculation runs.
                dto.setActualReturnAmount(dto.getActualReturnItemAmount());
                long l = System.currentTimeMillis();
                logger.info("开始时间：" + l);


                calculateRefundAmount(soReturn, so, soReturnItems, soItems, dto);
                logger.info("执行时间：" + (System.currentTimeMillis() - l));
                // The passed event is not published here for RR or RE returns that are picked up.
                // It is also published only for channels in THIRD_RETURN_APLLY_RETURNMENT.
                if (!((Objects.equals(soReturn.getType(), ReturnConstant.RETURN_TYPE_RR) || Objects.equals(soReturn.getType(), ReturnConstant.RETURN_TYPE_RE))
                        && ReturnConstant.IS_PICK_UP_1.equals(soReturn.getIsPickUp()))) {
                    logger.info("生成售后流程数据开始{}", JSONObject.toJSONString(soReturn));

                    if (InitializedSoConstant.THIRD_RETURN_APLLY_RETURNMENT.contains(so.getSysSource())) {
                        logger.warn("启动售后流程SoReturnPassedEvent-start：{}", JSONObject.toJSONString(flowData));
                        SpringApplicationContext.publishEvent(new SoReturnPassedEvent(soReturn, 0).withData(flowData));
                        logger.warn("启动售后流程SoReturnPassedEvent-end：{}", JSONObject.toJSONString(flowData));
                    }
                }
            }

            if (105 == so.getOrderType()) {
                returnSoItemService(soReturn, soReturnItems);
            }
            if (dto.getOperationUser() != null) {
                soReturn.setUpdateTime(new Date());
                soReturn.setUserName(dto.getOperationUser());
            }
            soReturn.setAuditTime(new Date());
            soReturn.setAuditUserId(SessionHelper.getUserId());
            soReturn.setAuditUserName(dto.getOperationUser());
            // These consignee fields are copied unconditionally. A null in the DTO overwrites the
            // stored value with null.
            soReturn.setConsigneeProvince(dto.getConsigneeProvince());
            soReturn.setConsigneeCity(dto.getConsigneeCity());
            soReturn.setConsigneeCounty(dto.getConsigneeCounty());
            soReturn.setConsigneeAddress(dto.getConsigneeAddress());
            soReturn.setConsigneeName(dto.getConsigneeName());
            soReturn.setConsigneeMobile(dto.getConsigneeMobile());

            //客户申请退货的原因
            if (StringUtils.isNotBlank(dto.getCustomerReturnReason())) {
                soReturn.setCustomerReturnReason(dto.getCustomerReturnReason());
            }

            if (OrderSourceEnum.DDJK_WENZHEN.getCode().equals(so.getOrderSource()) || OrderSourceEnum.DDJK_DIRECTIONAL_WENZHEN.getCode().equals(so.getOrderSource())) {
                soReturn.setOutReturnCode(soReturn.getReturnCode());
            }
            if (CollectionUtils.isNotEmpty(dto.getReturnAttachmentVOList())) {
                saveReturnAttachmentMsg(dto.getReturnAttachmentVOList(), returnId, orderCode);
            }
            passAddLog(soReturn);

            //第六步，返库存处理
            if (!canCancelOrder) {
                changeLine(soReturnItems, soItems);
            }


            // The MDT validation runs only when requestIdent is null, meaning the call did not
            // come from a tagged request.
            if (InitializedSoConstant.RETURN_O2O_MDT.contains(so.getSysSource())) {
                if (requestIdent == null) {
                    validReturnOrder(dto);
                }
            }
            if (InitializedSoConstant.THIRD_RETURN_POP.contains(so.getSysSource()) && !Objects.equals(dto.getAnotherReturnFlag(), true)) {
                OrderRefundAgreePO refundAgreePO = new OrderRefundAgreePO();
                //门户单号
                refundAgreePO.setPlatformRefundId(soReturn.getOutReturnCode());
                refundAgreePO.setPlatformOrderId(so.getOutOrderCode());
                // A null audit reason falls back to a default text, which is also sent as the
                // remark.
                refundAgreePO.setReason(null == soReturn.getAuditReason() ? "售后审核通过" : soReturn.getAuditReason());
                if (soReturn != null && StringUtils.isNotEmpty(soReturn.getSerBizNo())) {
                    refundAgreePO.setSerBizNo(soReturn.getSerBizNo());
                } else {
                    refundAgreePO.setSerBizNo(so.getSerBizNo());
                }
                refundAgreePO.setSerProdNo(so.getSerProdNo());
                // The POP service type comes from the return type. An unmapped type sends null.
                refundAgreePO.setServiceType((Integer) ReturnConstant.POP_SERVICE_MAPPING.get(soReturn.getType()));
                refundAgreePO.setRemark(refundAgreePO.getReason());
                refundAgreePO.setCheckUserName(soReturn.getAuditUserName());
                String refundAmount = null;
                // The refund amount sent to POP is the actual amount when present, otherwise the
                // applied amount, otherwise null.
                if (soReturn.getActualReturnAmount() != null) {
                    refundAmount = soReturn.getActualReturnAmount().toString();
                } else if (soReturn.getApplyReturnAmount() != null) {
                    refundAmount = soReturn.getApplyReturnAmount().toString();
                }
                refundAgreePO.setRefundAmount(refundAmount);
                // The return address ID is only passed for POP service type 3 on these two
                // channels.
                if (Objects.equals(ReturnConstant.POP_SERVICE_MAPPING.get(soReturn.getType()), 3) && (Objects.equals(so.getSysSource(), InitializedSoConstant.CHANNEL_CODE_210010) || Objects.equals(so.getSysSource(), InitializedSoConstant.CHANNEL_CODE_PDD_DF))) {
                    refundAgreePO.setReturnAddressId(soReturn.getConsigneeAddressId());

                }
                if ("lockOrder".equals(soReturn.getRefundType())) {
                    refundAgreePO.setIsLockOrder(1);
                }
                refundAgreePO.setReturnCode(soReturn.getReturnCode());
                refundAgreePO.setOutUserId(so.getThirdUserId());
                // A blank flag is treated the same as "1", meaning freight is returned.
                refundAgreePO.setIsReturnFreight(StrUtil.isBlank(soReturn.getIsReturnFreight()) || "1".equals(soReturn.getIsReturnFreight()) ? 1 : 0);
                refundAgreePO.setIsCompleted(Objects.equals(so.getOrderStatus(), OrderStatus.COMPLETED.getCode()) ? 1 : 0);
                refundAgreePO.setSource(soReturn.getSource());
                // A null reply is replaced by an empty response. Its status and code are not 0, so
                // the check below throws.
                PopResponse popResponse = Optional.ofNullable(popClientService.refundAgree(refundAgreePO, so.getSysSource(), orderCode, SoConstant.POP_ACTION_TYPE_REFUND_SUCCESS, Objects.isNull(so.getStoreId()) ? "" : so.getStoreId().toString())).orElse(new PopResponse());
                logger.info("售后审核通过请求pop返回参数{},工单号{}", JSONObject.toJSONString(popResponse), soReturn.getOutReturnCode());
                // Success requires both status 0 and code "0". Throwing here skips every database
                // update below, and the finally block still releases the lock.
                if (!Objects.equals(popResponse.getStatus(), 0) || !Objects.equals(popResponse.getCode(), "0")) {
                    logger.info("工单审核通过请求pop失败");
                    throw OdyExceptionFactory.businessException("232006", StringUtils.isEmpty(popResponse.getMsg()) ? "" : popResponse.getMsg());

                } else if (Objects.equals(soReturn.getType(), 3) || InitializedSoConstant.THIRD_RETURN_APLLY_RETURNMENT.contains(so.getSysSource())) {
                    logger.info("要更新的审售后对象信息为：{}", JsonUtils.objectToJsonString(soReturn));
                    this.updateWithTx(soReturn);
                } else {
                    logger.info("第四个改变refoundStatus" + JSONObject.toJSONString(so));
                    //设置refundStatus
                    soReturn.setRefundStatus(ReturnConstant.REFUND_STATUS_2);
                    soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_COMPLETED);
                    soReturn.setRefundTime(new Date());
                    if (InitializedSoConstant.CHANNEL_CODE_0000950003.equals(so.getSysSource())) {
                        soReturn.setCompletionTime(new Date());
                    }
                    // The row is saved before the order lines are closed and the order status is
                    // updated. Those two steps depend on the completed return status being
                    // persisted.
                    this.updateWithTx(soReturn);
                    //联合审核
                    if (InitializedSoConstant.RETURN_AUDIT_TOGETHER_CHANNELS.contains(so.getSysSource())) {
                        if (Objects.isNull(soReturn.getCompletionTime())) {
                            soReturn.setCompletionTime(new Date());
                        }
                        // Joint audit completes the other returns of the same order that are in
                        // status 4000 and not deleted. It copies this return's status, refund and
                        // completion fields onto them, excluding this return's own ID.
                        updateFieldsWithTx(new UpdateFieldParam("returnStatus", soReturn.getReturnStatus())
                                .update("refundStatus", soReturn.getRefundStatus())
                                .update("refundTime", soReturn.getRefundTime())
                                .update("userName", soReturn.getUserName())
                                .update("auditUserName", soReturn.getAuditUserName())
                                .update("completionTime", soReturn.getCompletionTime())
                                .eq("orderCode", soReturn.getOrderCode())
                                .neq("id", soReturn.getId())
                                .eq("isDeleted", 0)
                                .eq("returnStatus", ReturnStatusEnum.FRONT_RETURN_STATUS_4000.getStatus()));
                    }
                    this.tryCloseSoItemFromCompleteAftersaleWithTx(soReturn.getId());
                    this.tryUpdateOrderStatus(soReturn);
                    logger.warn("启动售后流程SoReturnPassedEvent-start：{}", JSONObject.toJSONString(flowData));
                    SpringApplicationContext.publishEvent(new SoReturnPassedEvent(soReturn, 0).withData(flowData));
                    logger.warn("启动售后流程SoReturnPassedEvent-end：{}", JSONObject.toJSONString(flowData));
                }
            } else if (InitializedSoConstant.THIRD_RETURN_NOT_POP.contains(so.getSysSource())) {//非POP单子
                if (Objects.equals(soReturn.getType(), 3)) {
                    soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_TO_CHECK);
                    soReturn.setSendBackStatus(ReturnConstant.SEND_BACK_STATUS_1);
                    this.updateWithTx(soReturn);
                } else {
                    soReturn.setRefundStatus(ReturnConstant.REFUND_STATUS_2);
                    soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_COMPLETED);
                    soReturn.setRefundTime(new Date());
                    this.updateWithTx(soReturn);
                    this.tryCloseSoItemFromCompleteAftersaleWithTx(soReturn.getId());
                    this.tryUpdateOrderStatus(soReturn);
                }
                //发布售后审核通过事件
                SpringApplicationContext.publishEvent(new SoReturnPassedEvent(soReturn, 0).withData(flowData));

            } else {
                logger.info("要更新的审售后对象信息为：{}", JsonUtils.objectToJsonString(soReturn));
                this.updateWithTx(soReturn);
            }


            //第七步，修改售后单操作日志
            handleSoReturnOperationLog(soReturn, dto, null);
            //售后单审核通过添加item日志

            try {
                if (soReturn.getType() == 1 || 105 == so.getOrderType() || soReturn.getType() == 2) {
                    this.addSoReturnHandleHistoryComplete(soReturn);
                    // 售后同步mdt
                    if (requestIdent == null) {
                        afterSalesToPushMdt(soReturn, soReturnItems);
                    }
                } else {//售后单处理历史
                    // With no inspection result a pass entry is written, a result of 0 writes a
                    // not-pass entry, and any other value writes a completion entry.
                    if (soReturn.getInspectionResult() == null) {
                        this.addSoReturnHandleHistoryPass(soReturn, dto);
                    } else if (soReturn.getInspectionResult() == 0) {
                        this.addSoReturnHandleHistoryNotPass(soReturn, dto);
                    } else {
                        this.addSoReturnHandleHistoryComplete(soReturn);
                    }
                }

                // 售后状态拉取同步
                this.sendMsgWithAftersaleStatusSyn(so, soReturn, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.auditPassWithTx");

            } catch (Exception e) {
                LogUtils.getLogger(this.getClass()).error("添加协商失败returnId=" + soReturn.getId());
            }
        } finally {
            // Unlocking happens in finally so that a thrown business exception cannot leave the
            // return locked.
            projectLock.unlock(key);//无论最后的结果如何都要去解锁
        }
        return true;
    }

    /**
     * 审核通过，校验收件地址
     *
     * @param dto
     * @param requestIdent
     */
    @Override
    public boolean auditPassWithTx(AuditReturnApplyRequestDTO dto, Integer requestIdent) throws Exception {
        // The default entry point always validates the receiving address.
        return auditPassWithTx(dto, requestIdent, true);
    }


}
