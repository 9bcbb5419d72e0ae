package com.calvatro.oms.backend.order.service.impl;
import cn.hutool.core.date.DateTime;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.mq.consumer.BackoutMessageException;
import com.calvatro.oms.backend.common.enums.ReturnStatusEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.omsenum.OrderLabelEnums;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.ext.MdtAsyncServiceExt;
import com.calvatro.project.base.UpdateParamBuilder;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoReturnServiceImpl
        extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper>
        implements SoReturnService {

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoReturnItemService soReturnItemService;

    @Resource
    private SoService soService;
    /**
     * This is a self-reference through the Spring proxy, so calls such as
     * updateFieldsByParamWithTx run with their transactional advice.
     */
    @Resource(name="soReturnServiceImpl")
    private SoReturnService soReturnService;

    /**
     * Returns in these statuses (audit rejected, closed, check rejected) are excluded when order
     * labels are rebuilt.
     */
    static final List<Integer> returnStatusList = Arrays.asList(ReturnConstant.RETURN_STATUS_AUDIT_REJECT,
            ReturnConstant.RETURN_STATUS_CLOSED, ReturnConstant.RETURN_STATUS_CHECK_REJECT);

    @Resource
    private MdtAsyncServiceExt mdtAsyncServiceExt;

    @Override
    public boolean updateReturnStatus(SoReturnPO soReturnPO) throws BackoutMessageException {
        String outReturnCode = soReturnPO.getOutReturnCode();
        String returnCode = soReturnPO.getReturnCode();
        Integer returnStatus = soReturnPO.getReturnStatus();
        Date auditTime = soReturnPO.getAuditTime();
        String auditUser = soReturnPO.getAuditUserName();
        String returnReason = soReturnPO.getReturnReason();

        SoReturnVO soReturnVO = null;
        if (StringUtils.isNotBlank(returnCode)) {
            soReturnVO = soReturnService.get(new Q().eq("returnCode", returnCode));
        } else {
            soReturnVO = soReturnService.get(new Q().eq("outReturnCode", outReturnCode));
        }

        // A record looked up by returnCode may still carry an outReturnCode in the message; only
        // non-return-and-refund types (type other than RETURN_TYPE_RR) have an incoming 4010
        // remapped to 4099, so they go straight to the refund-agreed path.
        if (soReturnVO != null && StringUtils.isNotBlank(outReturnCode) && !Objects.equals(soReturnVO.getType(), ReturnConstant.RETURN_TYPE_RR)){
            //非退货退款单收到4010时按4099处理
            if (Objects.equals(returnStatus, ReturnStatusEnum.FRONT_RETURN_STATUS_4010.getStatus())){
                returnStatus = ReturnStatusEnum.FRONT_RETURN_STATUS_4099.getStatus();
            }
        }

        //状态前进时更新，否则视为逆流忽略此消息
        if ((soReturnVO != null) && (soReturnVO.getReturnStatus() < returnStatus) || (soReturnVO != null && ReturnStatusEnum.FRONT_RETURN_STATUS_4001.getStatus().equals(returnStatus) && ReturnStatusEnum.FRONT_RETURN_STATUS_4020.getStatus().equals(soReturnVO.getReturnStatus()))) {
            if (Objects.isNull(returnReason)) {
                returnReason = soReturnVO.getAuditReason();
            }

            DateTime now = DateTime.now();
            JSONObject refundType = new JSONObject();
            Boolean ismdt = false, isUpdate = false;
            String orderRefuseReason = null;
            UpdateFieldParam updateFieldParam = new UF();
            //前置返回4030状态 存库状态为4010 待仓库验货
            if(ReturnStatusEnum.FRONT_RETURN_STATUS_4030.getStatus().equals(returnStatus)) {

                updateFieldParam.update("returnStatus", ReturnStatusEnum.FRONT_RETURN_STATUS_4010.getStatus());
            } else {

                updateFieldParam.update("returnStatus", returnStatus);
            }

            updateFieldParam.update("updateTime", now);

            logger.info("售后状态变更--soReturnVO.getReturnStatus:{},returnStatus:{},outRefundCode:{},refundCode:{}",soReturnVO.getReturnStatus(),returnStatus,outReturnCode,soReturnVO.getReturnCode());
            if (ReturnStatusEnum.FRONT_RETURN_STATUS_4099.getStatus().equals(returnStatus)) {
                // 同意退款
                refundType.put("refundType", "agree");
                refundType.put("refundStatus", 2);// 退款同意
                ismdt = true;
                isUpdate = true;

                BigDecimal actualReturnAmount = null;
                // When no positive actual amount is recorded, the refund is the applied amount
                // minus freight, with a null freight counted as zero. For example, apply 100.00
                // with freight 8.00 gives 92.00. A null applyReturnAmount would throw here.
                if(Objects.isNull(soReturnVO.getActualReturnAmount()) || soReturnVO.getActualReturnAmount().compareTo(BigDecimal.ZERO) <=0) {
                    BigDecimal freight = Objects.isNull(soReturnVO.getFreight()) ? BigDecimal.ZERO : soReturnVO.getFreight();
                    actualReturnAmount = soReturnVO.getApplyReturnAmount().subtract(freight);
                }else{
                    actualReturnAmount = soReturnVO.getActualReturnAmount();
                }


                updateFieldParam.update("refundTime", auditTime)
                        .update("completionTime", auditTime)
                        .update("actualReturnAmount", actualReturnAmount)
                        .update("refundStatus", SoConstant.REFUND_STATUS_2);


                if(soReturnVO.getType().equals(ReturnConstant.RETURN_TYPE_RR) ){
                    logger.info("售后状态消息接收 RefundStatusByRefundIdHandler--4010进行isPickUp=1打标 RefundStatusByRefundIdHandler--soReturnVO.getReturnStatus（当前数据库状态）:{},outReturnCode:{},returnCode:{}"
                            ,soReturnVO.getReturnStatus(),outReturnCode,soReturnVO.getReturnCode());
                    updateFieldParam.update("isPickUp",1);
                }
                auditUser = org.apache.commons.lang3.StringUtils.isNotBlank(auditUser) ? auditUser : "三方无审核人";


                // A failed stock rollback is only logged, so the status update and the
                // notifications below still go ahead.
                try {
                    soService.rollbackStock(soReturnVO.getOrderCode(), soReturnVO.getId());
                } catch (Exception e) {
                    logger.error("售后状态消息接收 RefundStatusByRefundIdHandler--回滚库存失败：{}", ExceptionUtils.getFullStackTrace(e));
                }


            } else if (ReturnStatusEnum.FRONT_RETURN_STATUS_4010.getStatus().equals(returnStatus)) {
                // 待仓库验货
                refundType.put("refundType", "agree");
                refundType.put("refundStatus", 2);// 退款同意
                ismdt = true;
                isUpdate = true;

                auditUser = org.apache.commons.lang3.StringUtils.isNotBlank(auditUser) ? auditUser : "三方无审核人";


                if(soReturnVO.getType().equals(ReturnConstant.RETURN_TYPE_RR) ){
                    logger.info("售后状态消息接收 RefundStatusByRefundIdHandler--4010进行isPickUp=1打标 RefundStatusByRefundIdHandler--soReturnVO.getReturnStatus（当前数据库状态）:{},outReturnCode:{},returnCode:{}"
                            ,soReturnVO.getReturnStatus(),outReturnCode,soReturnVO.getReturnCode());
                    updateFieldParam.update("isPickUp",1);

                    refundType.put("refundType", "agree_goods");
                    refundType.put("refundStatus", 9);// 退款同意
                }

            } else if (ReturnStatusEnum.FRONT_RETURN_STATUS_4020.getStatus().equals(returnStatus)) {
                // 拒绝退款
                refundType.put("refundType", "reject");
                refundType.put("refundStatus", 1);// 拒绝返回
                ismdt = true;
                isUpdate = true;
                orderRefuseReason = "其他";//默认为其他
                auditUser = StringUtils.isNotBlank(auditUser) ? auditUser : "三方无审核人";

                updateFieldParam.update("auditReason", returnReason)
                        .update("orderRefuseReason", orderRefuseReason);

                if(soReturnVO.getType().equals(ReturnConstant.RETURN_TYPE_RR)  ){
                    // For return-and-refund records, a rejection arriving while the stored status
                    // is 4010 keeps the plain "reject"/1 code. From any other stored status it is
                    // sent as "reject_goods"/10.
                    if(ReturnStatusEnum.FRONT_RETURN_STATUS_4010.getStatus().compareTo(soReturnVO.getReturnStatus()) != 0){
                        refundType.put("refundType", "reject_goods");
                        refundType.put("refundStatus", 10);// 退款拒绝
                    }

                }

            }else if(ReturnStatusEnum.FRONT_RETURN_STATUS_4030.getStatus().equals(returnStatus)) {

                //当前状态早于4010时按同意处理，否则忽略此次4030推送
                if (ReturnStatusEnum.FRONT_RETURN_STATUS_4010.getStatus().compareTo(soReturnVO.getReturnStatus()) > 0) {
                    refundType.put("refundType", "agree");
                    refundType.put("refundStatus", 2);// 退款同意
                    ismdt = true;
                    isUpdate = true;

                    auditUser = org.apache.commons.lang3.StringUtils.isNotBlank(auditUser) ? auditUser : "三方无审核人";


                    if(soReturnVO.getType().equals(ReturnConstant.RETURN_TYPE_RR) ){
                        logger.info("售后状态消息接收 RefundStatusByRefundIdHandler--4010进行isPickUp=1打标 RefundStatusByRefundIdHandler--soReturnVO.getReturnStatus（当前数据库状态）:{},outReturnCode:{},returnCode:{}"
                                ,soReturnVO.getReturnStatus(),outReturnCode,soReturnVO.getReturnCode());
                        updateFieldParam.update("isPickUp",1);

                        refundType.put("refundType", "agree_goods");
                        refundType.put("refundStatus", 9);// 退款同意
                    }
                }else{
                    logger.info("售后状态消息接收为4030（待验货忽略此次推送） RefundStatusByRefundIdHandler--soReturnVO.getReturnStatus（当前数据库状态）:{},outReturnCode:{},returnCode:{}"
                            ,soReturnVO.getReturnStatus(),outReturnCode,soReturnVO.getReturnCode());
                }

            } else if (ReturnStatusEnum.FRONT_RETURN_STATUS_9000.getStatus().equals(returnStatus)) {
                // 退款取消
                refundType.put("refundType", "cancelRefund");
                refundType.put("refundStatus", 7);
                ismdt = true;
                isUpdate = true;
            } else if (ReturnStatusEnum.FRONT_RETURN_STATUS_4001.getStatus().equals(returnStatus)) {
                // 申诉
                refundType.put("refundType", "apply");
                refundType.put("refundStatus", 0);
                isUpdate = true;
                ismdt = true;

                // This overrides the returnStatus set earlier on the same param, so an appeal is
                // stored as RETURN_STATUS_TO_AUDIT_APPEAL and not as 4001.
                updateFieldParam.update("isAppeal", ReturnConstant.IS_APPEAL_1)
                        .update("returnStatus", ReturnConstant.RETURN_STATUS_TO_AUDIT_APPEAL);
            }

            // Any message that carries an audit time records it, and the audit user then falls
            // back to "三方无审核人" if it is blank, even for statuses whose branch did not set a
            // default.
            if (Objects.nonNull(auditTime)) {
                updateFieldParam.update("auditTime", auditTime);

                auditUser = org.apache.commons.lang3.StringUtils.isNotBlank(auditUser) ? auditUser : "三方无审核人";


            }

            if (Objects.nonNull(auditUser)) {
                updateFieldParam.update("auditUserName", auditUser);
            }

            if (isUpdate) {
                // The write goes through the injected proxy, so its transaction applies; calling
                // this.updateFieldsByParamWithTx would bypass it. The record is then re-read so
                // the sync message and the operation log carry the values just written.
                soReturnService.updateFieldsByParamWithTx(updateFieldParam.eq("id", soReturnVO.getId()));
                SoPO so = soMapper.get(new Q().eq("orderCode", soReturnVO.getOrderCode()).eq("isDeleted", 0));
                //同步售后状态
                SoReturnPO soReturn = soReturnService.getPOById(soReturnVO.getId());
                soReturnService.sendMsgWithAftersaleStatusSyn(so,soReturn,"com.calvatro.oms.api.business.odts.mq.handler.impl.RefundStatusByRefundIdHandler.process");
                if (Objects.nonNull(auditUser)) {
                    soReturnService.handleSoReturnOperationLog(soReturn, 1);
                }
    
                if (ReturnStatusEnum.FRONT_RETURN_STATUS_4099.getStatus().equals(returnStatus)) {
    
                    //同意退款后更新订单状态
                    this.updateSoStatus(so, soReturnVO);
                }
            }
            if (ismdt) {
                // Only O2O channels are pushed to the store system. A return not yet synced there
                // (syncFlag other than "1") throws BackoutMessageException, but the database
                // update above has already been committed, so a redelivered message will not pass
                // the status-forward check again.
                if (InitializedSoConstant.ORDER_BY_ODTS_O2O_CHANNELS.contains(soReturnVO.getSysSource())) {
                    if (!"1".equals(soReturnVO.getSyncFlag())) {
                        logger.error("售后状态消息接收 RefundStatusByRefundIdHandler--此售后单还没有推送幂店通,soReturnVO.getReturnStatus:{},returnStatus:{},outReturnCode:{},returnCode:{}",soReturnVO.getReturnStatus(),returnStatus,outReturnCode,soReturnVO.getReturnCode());
                        throw new BackoutMessageException();
                    }

                    SoReturnDTO soReturnDTO = new SoReturnDTO();
                    SoReturnPO soReturnParam = soReturnService.getPOById(soReturnVO.getId());
                    BeanUtils.copyProperties(soReturnParam,soReturnDTO);
                    // The items are converted to DTOs by a JSON round trip, which maps fields by
                    // name. Only the listed columns are loaded; the others stay null.
                    List<SoReturnItemPO> soReturnItems = soReturnItemService.listPO(new Q("id", "productItemNum", "soItemId", "orderCode", "returnId", "mpId", "returnProductItemNum", "applyReturnAmount", "actualReturnAmount", "merchantId", "productCname", "returnProductItemNum","productPriceSale","productTotalAmount").eq("returnId", soReturnVO.getId()));
                    String soReturnItemsJson = JSON.toJSONString(soReturnItems);
                    List<SoReturnItemDTO> soReturnItemDTOS = JSON.parseArray(soReturnItemsJson,SoReturnItemDTO.class);

                    soReturnDTO.setReturnItems(soReturnItemDTOS);
                    if (orderRefuseReason != null) {
                        soReturnDTO.setOrderRefuseReason(orderRefuseReason);
                    }
                    logger.info("售后状态消息接收 RefundStatusByRefundIdHandler--售后状态变化通知门店通,参数soReturnDTO:{},refundType:{}", JSON.toJSONString(soReturnDTO), JSON.toJSONString(refundType));
                    mdtAsyncServiceExt.handleMdtRefund(Lists.newArrayList(soReturnDTO), refundType.getString("refundType"), refundType.getInteger("refundStatus"), null);
                }
            }
        } else {
            // A missing return record backs the message out so it can be retried later. A stale
            // (backward) status is only logged and still returns true.
            if (soReturnVO == null) {
                logger.error("售后状态消息接收 RefundStatusByRefundIdHandler--此售后单还没有生成,returnStatus:{},refundId:{}", returnStatus, outReturnCode);
                throw new BackoutMessageException();
            }

            logger.error("售后状态消息接收 RefundStatusByRefundIdHandler--收判断为逆流,soReturnVO.getReturnStatus:{},returnStatus:{},refundId:{}",soReturnVO.getReturnStatus(),returnStatus,outReturnCode);
        }
        return true;
    }

    @Override
    public void updateOrderLabel(SoPO soPo){
        String orderLabel = soPo.getOrderLabel();
        List<String> orderLabelList = new ArrayList<>();
        if(StringUtils.isNotEmpty(orderLabel)){
            String[] orderLabelArr = orderLabel.split(",");
            orderLabelList = Arrays.stream(orderLabelArr).filter(c->StringUtils.isNotEmpty(c)).collect(Collectors.toList());
        }
        //查询未驳回、未关闭的售后单
        List<SoReturnPO> soReturnPOList = soReturnService.listPO(new EQ<>(SoReturnPO.class).eq("orderCode",soPo.getOrderCode())
                .notIn("returnStatus",returnStatusList));

        List<Integer> typeList = soReturnPOList.stream().map(c->c.getType()).distinct().collect(Collectors.toList());

        List<String> labelList = Arrays.stream(OrderLabelEnums.values()).filter(c->{
            return typeList.contains(c.getCode());
        }).map(c->{
            return c.getLabel();
        }).distinct().collect(Collectors.toList());

        List<String> allLabel = OrderLabelEnums.getAllLabel();
        //如果原来的标签为空，且查到存在售后单
        if(CollectionUtils.isEmpty(orderLabelList) && CollectionUtils.isNotEmpty(labelList)){
            String label = labelList.stream().collect(Collectors.joining(","));

            soPo.setOrderLabel(","+label+",");
            logger.info("订单号：{}，更新标签：{}",soPo.getOrderCode(),soPo.getOrderLabel());
            soService.updateWithTx(soPo, new UpdateParamBuilder().eqFields("orderCode").updateFields("orderLabel"));
        }
        if(CollectionUtils.isNotEmpty(orderLabelList)){
            // This keeps labels not managed by OrderLabelEnums, drops the managed ones, and then
            // appends the freshly computed ones. For example, ",x,L1," with active label L2
            // becomes ",x,L2,". If nothing remains, the column is set to "".
            List<String> newLabelList = orderLabelList.stream().filter(c->!allLabel.contains(c)).collect(Collectors.toList());
            newLabelList.addAll(labelList);
            String label = newLabelList.stream().collect(Collectors.joining(","));
            if(StringUtils.isNotEmpty(label)){
                soPo.setOrderLabel(","+label+",");
            }else{
                soPo.setOrderLabel("");
            }
            logger.info("订单号：{}，更新标签：{}",soPo.getOrderCode(),label);
            soMapper.updateLabel(soPo.getOrderCode(),soPo.getOrderLabel());
        }
    }
}
