package com.calvatro.oms.backend.order.service.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.common.context.UserContext;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoAnnexAndRemarksVO;
import com.calvatro.oms.backend.order.model.vo.SoAttachmentVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderpayFllowVO;
import com.calvatro.oms.backend.order.model.vo.SoPayInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoAttachmentService;
import com.calvatro.oms.backend.order.service.SoOrderpayFllowService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoSplitRuleService;
import com.calvatro.oms.backend.order.support.flow.Flow;
import com.calvatro.oms.backend.order.util.LogHelper;
import com.calvatro.oms.backend.util.OmsHelper;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.project.util.ValidUtils;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowIn;
import com.calvatro.util.flow.FlowManager;
import com.calvatro.util.reflect.ReflectUtils;

import golog.annotation.LogOperation;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoServiceImpl extends OdyEntityService<SoPO, SoVO, PageQueryArgs, QueryArgs, SoMapper> implements SoService {

    @Resource
    private SoMapper mapper;

    @Resource
    private SoAttachmentService soAttachmentService;

    @Resource
    private FlowManager flowManager;

    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private SoSplitRuleService soSplitRuleService;

    @Resource
    private PageInfoManager pageInfoManager;


    @Override
    public void cancelOrderPromotionWithTx(SoDTO soDTO,boolean judgePayStatus,boolean needFlow,Integer cancelSource) {
        logger.info("cancelOrderPromotionWithTx进入");
        String orderCode = soDTO.getOrderCode();
        SoPO soPO = getValidateCancelSo(soDTO.getOrderCode(), judgePayStatus,cancelSource);
        Integer soOrderStatus = soPO.getOrderStatus();
        String stringByKey = this.pageInfoManager.getStringByKey("crm", "sendPointNode");
        logger.info("取消订单：{}, 送积分节点为：{}, 取消前订单状态为：{}", orderCode, stringByKey, soPO.getOrderStatus());
        if(StringUtils.isNotBlank(stringByKey)){
            // Integer.valueOf throws NumberFormatException if the crm sendPointNode setting is not
            // a plain integer, which aborts the cancel before any other update.
            Integer sendPointOrderStatus = Integer.valueOf(stringByKey);
            // Points are zeroed only when cancelling before the configured point-granting status;
            // an order already at or past that status keeps its points. For example, with the node
            // set to 30, an order at status 20 with 5 points is set to 0.
            if(soOrderStatus < sendPointOrderStatus
                    && soPO.getOrderGivePoints()!=null && soPO.getOrderGivePoints().compareTo(BigDecimal.ZERO)>0){
                //更新为0
                this.updateFieldsWithTx(new UF("orderGivePoints", BigDecimal.ZERO).eq("orderCode",orderCode));
                logger.info("更新订单：{}, 送积分数值为0",orderCode);
            }
        }
        String userName = SessionHelper.getUsername();
        soDTO.setOrderCanceOperateId(userName);
        Map<String,Object> updates = new HashMap<>();
        updates.put("orderCancelReasonId",soDTO.getOrderCancelReasonId());
        updates.put("orderCsCancelReason",soDTO.getOrderCsCancelReason());
        updates.put("orderCanceOperateType",soDTO.getOrderCanceOperateType());
        updates.put("orderCanceOperateId",soDTO.getOrderCanceOperateId());
        if (needFlow) {
            logger.info("开始取消Flow");
            // getIsLeaf() is unboxed here, so a null isLeaf throws NullPointerException. Any value
            // other than 1 is treated as having child orders.
            if (soPO.getIsLeaf() == 1) {
                // 无子单
                logger.info("无子单取消Flow");
                // The cancel task is registered before the flow starts, so the flow run picks up
                // SO_CANCEL as its next step; tryRun is set on the FlowIn before startFlow.
                flowManager.taskFlow(orderCode, Flow.SO_CANCEL);
                FlowIn in = new FlowIn(orderCode,
                        getSoFlow(soPO.getOrderType()), false);
                in.setTryRun(true);
                flowManager.startFlow(in);
            } else {
                logger.info("有子单取消Flow");
                // 有子单
                List<SoPO> list = mapper.list(new Q<SoPO>(new String[] {
                    "orderCode","orderType"
                }).eq("parentOrderCode", orderCode));
                // If a non-leaf order has no children, nothing is cancelled and only the operation
                // log below is written.
                if(CollectionUtils.isNotEmpty(list)){
                    List<String> orders = list.stream().map(SoPO::getOrderCode).collect(Collectors.toList());
                    // The cancel reason and operator fields go onto every child order before their
                    // flows start. The parent itself is only written by the points update above,
                    // so these fields are never stored on the parent.
                    orderStatusService.updateByCodeListWithTx(null,orders, updates);
                    for (SoPO item:list) {
                        flowManager.taskFlow(item.getOrderCode(), Flow.SO_CANCEL);
                        FlowIn in = new FlowIn(item.getOrderCode(), getSoFlow(item.getOrderType()), false);
                        in.setTryRun(true);
                        flowManager.startFlow(in);
                    }
                }
            }
        }
        // A blank session user means the cancel came from a job rather than a person, and it is
        // logged as a system cancel.
        if (StringUtils.isNotBlank(userName)){
            LogHelper.logOperation("取消订单");
        }else {
            LogHelper.logOperation("系统取消订单");
        }
    }

    @Override
    public SoAnnexAndRemarksVO getSoAnnexAndRemarksVOByOrderCode(String orderCode) {
        SoPO soPO = getMapper().get(new Q<SoPO>().eq("orderCode", orderCode));
        SoAnnexAndRemarksVO soAnnexAndRemarksVO = new SoAnnexAndRemarksVO();
        if (soPO != null) {
            soAnnexAndRemarksVO.setOrderCancelDate(soPO.getOrderCancelDate());
            soAnnexAndRemarksVO.setOrderCancelReasonId(soPO.getOrderCancelReasonId());
            soAnnexAndRemarksVO.setOrderCode(soPO.getOrderCode());
            soAnnexAndRemarksVO.setOrderCsCancelReason(soPO.getOrderCsCancelReason());
            soAnnexAndRemarksVO.setOrderRemarkUser(soPO.getOrderRemarkUser());
            soAnnexAndRemarksVO.setOrderRemarkCompany(soPO.getOrderRemarkCompany());
            soAnnexAndRemarksVO.setOrderRemarkMerchant(soPO.getOrderRemarkMerchant());
            soAnnexAndRemarksVO.setOrderCanceOperateId(soPO.getOrderCanceOperateId());
        }

        QueryParam args = new QueryParam();
        args.eq("orderCode", orderCode);
        OmsHelper.filterCompanyIdAndUndeleted(args);

        List<SoAttachmentVO> soAttachmentVOS =  soAttachmentService.list(args);
        if(CollectionUtils.isNotEmpty(soAttachmentVOS))
            soAnnexAndRemarksVO.setSoAttachmentVOS(soAttachmentVOS);

        return soAnnexAndRemarksVO;
    }

    @LogOperation("operation.so.remark")
    @Override
    public void updateSoAnnexAndRemarksWithTx(SoAnnexAndRemarksVO soAnnexAndRemarksVO) {
        mapper.updateField(new UF("orderRemarkUser", soAnnexAndRemarksVO.getOrderRemarkUser())
                            .update("orderRemarkCompany", soAnnexAndRemarksVO.getOrderRemarkCompany())
                            .update("orderRemarkMerchant2user", soAnnexAndRemarksVO.getOrderRemarkMerchant())
                            .update("updateTime", new Date())
                            .update("updateUserid", UserContext.getUserId())
                            .eq("orderCode", soAnnexAndRemarksVO.getOrderCode()));
    }

    @Override
    public SoPayInfoVO getSoPayInfo(String orderCode) {
        SoPO soPO = getMapper().get(new Q<SoPO>(new String[] { "taxAmount","orderCode","orderAmount",
                "orderDeliveryFee","orderPaymentStatus","orderPaymentType","orderPaymentConfirmDate","parentOrderCode" }).eq("orderCode", orderCode));
        SoPayInfoVO soPayInfoVO = new SoPayInfoVO();
        if (soPO != null) {
            soPayInfoVO.setOrderCode(soPO.getOrderCode());
            soPayInfoVO.setOrderAmount(soPO.getOrderAmount());
            soPayInfoVO.setOrderDeliveryFee(soPO.getOrderDeliveryFee());
            soPayInfoVO.setOrderPaymentStatus(soPO.getOrderPaymentStatus());
            soPayInfoVO.setOrderPaymentType(soPO.getOrderPaymentType());
            soPayInfoVO.setTaxAmount(soPO.getTaxAmount());
            soPayInfoVO.setOrderPaymentConfirmDate(soPO.getOrderPaymentConfirmDate());

            //支付流水查询，本单无流水时查父单
            QueryParam args = new QueryParam();
            args.eq("orderCode", orderCode);
            args.desc("id");
            SoOrderpayFllowService sofService = getSoOrderpayFllowService();
            List<SoOrderpayFllowVO> soOrderpayFllowVOS = sofService.list(args);

            // "0" and null both mean no parent order. The parent's payment flow is queried only
            // when this order has none of its own, and in both cases newest id comes first.
            if (CollectionUtil.isEmpty(soOrderpayFllowVOS) && soPO.getParentOrderCode()!=null && !Objects.equals(soPO.getParentOrderCode(),"0")){
                QueryParam args2 = new QueryParam();
                args2.eq("orderCode", soPO.getParentOrderCode());
                args2.desc("id");
                soOrderpayFllowVOS = sofService.list(args2);
            }
            soPayInfoVO.setSoOrderpayFllowVOS(soOrderpayFllowVOS);
        }
        return soPayInfoVO;
    }

    @LogOperation("operation.so.expectDeliverDate")
    @Override
    public void updateExpectDeliverDateWithTx(SoVO vo) {
        SoVO byId = get(new Q<SoVO>(new String[]{"orderStatus","orderCode"}).eq("id",vo.getId()));
        // Expected delivery date can only be changed while the status code is below TO_DELIVERY. A
        // missing id makes byId null and this line throws NullPointerException.
        if (byId.getOrderStatus() >= OrderStatus.TO_DELIVERY.code) {
            throw OdyExceptionFactory.businessException("070075", new Object[0]);
        }
        int updateField = mapper.updateField(new UF("expectDeliverDate", vo.getExpectDeliverDate()).eq("orderCode", byId.getOrderCode()));
        // Zero updated rows means no order matched the code, which is reported as a business error
        // rather than ignored.
        if(updateField<1){
            throw OdyExceptionFactory.businessException("070076", new Object[0]);
        }
        // Formats the date only for the log line. A null expectDeliverDate passes the update but
        // throws here.
        SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd");
        Date date = vo.getExpectDeliverDate();
        String format = sdf.format(date);
        logger.info(String.format("update_so_expect_deliver_date: id -> %d, orderCode -> %s, value -> %s",vo.getId(),vo.getOrderCode(),format));
    }

    @LogOperation("operation.so.freight")
    @Override
    public void modifyFreightPriceWithTx(SoVO vo) {
        vo.setCompanyId(SessionHelper.getCompanyId());
        SoVO byId = get(new Q<SoVO>(new String[]{"id","orderStatus","orderPaymentStatus","parentOrderCode",
                "orderCode","orderAmount","orderPaymentType"}).eq("id", vo.getId()));
        notNull(byId);
        // Operator precedence: && binds tighter than ||, so this reads (not closed AND payment
        // status is prepay) OR (payment type is under AND status before TO_DELIVERY). An
        // under-type order may change freight even when closed, as long as its status code is
        // below TO_DELIVERY.
        if (byId.getOrderStatus().intValue() != OrderStatus.CLOSED.code.intValue()
                && byId.getOrderPaymentStatus().intValue() == SoConstant.PAYMENT_STATUS_PREPAY.intValue()
                || byId.getOrderPaymentType().intValue() == SoConstant.ORDER_PAYMENT_TYPE_UNDER.intValue()
                && byId.getOrderStatus().intValue() < OrderStatus.TO_DELIVERY.code.intValue()) {
            SoPO soPO = new SoPO();
            soPO.setId(vo.getId());
            soPO.setOrderDeliveryFee(vo.getOrderDeliveryFee());
            mapper.update(new UpdateParam(soPO,true).eq("orderCode", byId.getOrderCode()));

            //更新父单运费为各子单运费之和
            if (StringUtils.isNotBlank(byId.getParentOrderCode()) && !StringUtils.equals("0", byId.getParentOrderCode())) {
                List<SoPO> childrenSoList = mapper.list(new Q<SoPO>(new String[]{"orderDeliveryFee"}).eq("parentOrderCode", byId.getParentOrderCode()));
                Optional<BigDecimal> parentDeliveryFeeOp = childrenSoList.stream().map(SoPO::getOrderDeliveryFee).reduce(BigDecimal::add);
                if(parentDeliveryFeeOp.isPresent()) {
                    BigDecimal parentDeliveryFee = parentDeliveryFeeOp.get();
                    mapper.updateField(new UF().update("orderDeliveryFee", parentDeliveryFee).eq("orderCode", byId.getParentOrderCode()));
                }
            }
            // Passes the old orderAmount with the new delivery fee; if their sum is exactly zero
            // the order is moved to PAIED.
            updatePaymentStatusForModifyPrice(byId.getOrderCode(),byId.getOrderAmount(),vo.getOrderDeliveryFee());
            logger.info(String.format("update_so_order_delivery_fee: id -> %d, orderCode -> %s, value -> %s ",vo.getId(),vo.getOrderCode(),vo.getOrderDeliveryFee().toString()));
            return;
        } else {
            throw OdyExceptionFactory.businessException("070077", new Object[0]);
        }
    }

    @Override
    public void updatePaymentStatusForModifyPrice(String orderCode,BigDecimal totalItemAmount,BigDecimal deliveryFee) {
        if(null==totalItemAmount){
            totalItemAmount = BigDecimal.ZERO;
        }
        if(null==deliveryFee){
            deliveryFee = BigDecimal.ZERO;
        }
        // compareTo is used rather than equals so that 0 and 0.00 both count as zero; the null
        // inputs were already replaced by zero above.
        if(totalItemAmount.add(deliveryFee).compareTo(BigDecimal.ZERO)==0) {
            orderStatusService.updateByCodesWithTx(OrderStatus.PAIED,orderCode);
        }
    }

    @LogOperation("operation.so.label")
    @Override
    public void updateLabelWithTx(SoVO vo) throws Exception {
        SoVO byId = get(new Q<SoVO>(new String[]{"orderCode","orderStatus","orderLabel"}).eq("id", vo.getId()));
        // Closed and completed orders keep their labels.
        if (byId.getOrderStatus().equals(OrderStatus.CLOSED.code) || byId.getOrderStatus().equals(OrderStatus.COMPLETED.code)) {
            throw OdyExceptionFactory.businessException("070078", new Object[0]);
        }
        SoPO soPO = new SoPO();
        soPO.setId(vo.getId());
        soPO.setOrderLabel(vo.getOrderLabel());
        // beforeUpdate fills the update user fields and time that are written alongside orderLabel
        // on the next line.
        soPO.beforeUpdate();

        updateFieldsByIdWithTx(soPO,"orderLabel",new String[]{"updateUserid", "updateUsername", "updateTime"});

        logger.info(String.format("update_so_order_label: id -> %d, orderCode -> %s, value -> %s ",vo.getId(),vo
                .getOrderCode(),vo.getOrderLabel()));
        // The old and new labels are split on commas and mapped to their ORDER_LABLE dictionary
        // names, with "无" for an empty value. The built strings are not used after this.
        StringBuilder oldLabel = new StringBuilder();
        StringBuilder newLabel = new StringBuilder();
        String oldOrderLabel = byId.getOrderLabel();
        if(StringUtils.isNotEmpty(oldOrderLabel)) {
            String[] split = oldOrderLabel.split(",");
            for(String item : split) {
                String codeName = OrderDictUtils.getCodeName("ORDER_LABLE", item);
                oldLabel.append(codeName).append(" ");
            }
        } else {
            oldLabel.append("无 ");
        }
        String newOrderLabel = vo.getOrderLabel();
        if(StringUtils.isNotEmpty(newOrderLabel)) {
            String[] split = newOrderLabel.split(",");
            for(String item : split) {
                String codeName = OrderDictUtils.getCodeName("ORDER_LABLE", item);
                newLabel.append(codeName).append(" ");
            }
        } else {
            newLabel.append("无 ");
        }
    }

    @Override
    public SoVO splitOrderUpgrade(CreateSoDTO dto) {
        ValidUtils.notNull(dto);
        ValidUtils.fieldNotNull(dto, "orderItemList");
        // 分单规则
        List<String> fieldList = soSplitRuleService.mappingSplitRule(dto);
        // 子单信息
        SoVO resultVO = new SoVO();

        List<SoItemVO> soItemList = BeanUtils.copyList(dto.getOrderItemList(), SoItemVO.class);

        // With no split rule, the whole order stays as one order and takes its warehouse,
        // merchant, store and type from the first item. An empty item list throws
        // IndexOutOfBoundsException at get(0).
        if (CollectionUtils.isEmpty(fieldList)) {
            // 商品不分单
            resultVO.setSoItemList(soItemList);
            SoItemVO itemVO = resultVO.getSoItemList().get(0);
            resultVO.setWarehouseId(itemVO.getWarehouseId());
            resultVO.setFreightTemplateId(itemVO.getFreightTemplateId());
            resultVO.setMerchantId(itemVO.getMerchantId());
            resultVO.setWarehouseType(SoConstant.WAREHOUSE_TYPE_NO_REAL);
            resultVO.setType(itemVO.getType());
            resultVO.setStoreId(itemVO.getStoreId());
        } else {
            // 商品分单
            List<SoVO> soVOList = splitSoItems(fieldList, soItemList, dto);
            // 分单后仅有一笔子单时处理单笔订单
            if (soVOList.size() == 1) {
                // A single group is returned as the order itself rather than as a one-element
                // child list.
                resultVO = soVOList.get(0);
            } else {
                resultVO.setChildOrderList(soVOList);
            }
        }
        return resultVO;
    }


    private List<SoVO> splitSoItems(List<String> fieldList, List<SoItemVO> soItemList, SoDTO dto) {

        // HashMap gives the child orders no fixed order. Items whose split-field values are equal
        // share a key and land in the same child.
        Map<String, List<SoItemVO>> map = Maps.newHashMap();

        // 根据分单规则对订单项进行分单
        for (SoItemVO itemVO : soItemList) {
            // The payment type is copied onto each item first, so it can take part in the split
            // key if a rule names it.
            itemVO.setOrderPaymentType(dto.getOrderPaymentType());

            String key = handleSplitKey(fieldList, itemVO);
            List<SoItemVO> groupItemList = map.get(key);
            if (CollectionUtils.isEmpty(groupItemList)) {
                groupItemList = Lists.newArrayList();
                map.put(key, groupItemList);
            }
            groupItemList.add(itemVO);
        }

        List<SoVO> soList = Lists.newArrayList();
        // 将分单后的订单项放入对应子单
        for (Map.Entry<String, List<SoItemVO>> entry : map.entrySet()) {
            List<SoItemVO> itemList = entry.getValue();
            SoItemVO itemVO = itemList.get(0);

            // The merchant from the item overwrites the one from the DTO inside converSplitSO.
            SoVO childSo = converSplitSO(dto, itemVO);
            // 填充子单信息
            childSo.setSoItemList(itemList);
            // 填充子单分单依据属性
            for (String field : fieldList) {
                // 获取对应属性的值
                Object value = ReflectUtils.callGetMethod(itemVO, field);

                // The child's split fields are copied from the group's first item. This is sound
                // because every item in a group has the same non-null values for these fields.
                // Null fields and fields without a setter on SoVO are skipped.
                if (null != value) {
                    Method setter = ReflectUtils.setter4Safe(childSo.getClass(), field);
                    if(setter != null) {
                        ReflectUtils.callSetMethod(childSo, field, value.getClass(), value);
                    }
                }
            }
            soList.add(childSo);
        }

        return soList;
    }

    private String handleSplitKey(List<String> fieldList, SoItemVO itemVO) {

        String key = "";

        // Null values are left out of the key rather than written as "null". As a result, for
        // fields [a, b], a=1,b=null and a=null,b=1 both give "_1" and fall into the same group.
        for (String field : fieldList) {
            // 获取对应属性的值
            Object value = ReflectUtils.callGetMethod(itemVO, field);
            if (null != value) {
                key = key + "_" + value;
            }
        }
        return key;
    }

    private SoVO converSplitSO(SoDTO dto, SoItemVO itemVO) {
        SoVO soVO = new SoVO();
        soVO.setMerchantId(dto.getMerchantId());
        soVO.setOrderSource(dto.getOrderSource());
        soVO.setSysSource(dto.getSysSource());

        soVO.setFreightTemplateId(itemVO.getFreightTemplateId());
        soVO.setMerchantId(itemVO.getMerchantId());
        soVO.setWarehouseId(itemVO.getWarehouseId());
        soVO.setWarehouseType(SoConstant.WAREHOUSE_TYPE_NO_REAL);
        soVO.setStoreId(itemVO.getStoreId());

        return soVO;
    }
}
