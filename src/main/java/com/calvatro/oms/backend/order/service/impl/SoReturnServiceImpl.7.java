package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.DateUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.common.enums.RefundMethodEnum;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoItemServiceStatus;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnHandleHistoryPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoItemServiceVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoItemServiceService;
import com.calvatro.oms.backend.order.service.SoReturnHandleHistoryService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.third.sms.service.constants.ChannelCodeEnum;
import com.calvatro.third.sms.service.model.request.SendAssignChannelRequest;
import com.calvatro.third.sms.service.model.request.SendBatchInnerMsgRequest;
import com.calvatro.third.sms.service.model.response.SendAssignChannelResponse;
import com.calvatro.third.sms.service.writer.message.MessageWriteService;
import com.calvatro.user.client.model.dto.UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoReturnItemService soReturnItemService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoItemServiceService soItemServiceService;

    /**
     * This service is injected into itself by bean name, so calls made through this field go
     * through the Spring proxy rather than a direct this-call.
     */
    @Resource(name = "soReturnServiceImpl")
    private SoReturnService soReturnService;

    @Resource
    MessageWriteService messageWriteService;

    @Resource
    private PageInfoManager pageInfoManager;

    @Resource
    private SoReturnHandleHistoryService soReturnHandleHistoryService;

    /**
     * Checks each audit request in turn and stops at the first one that fails, returning false
     * with a message to show the user. Returns true with a null message only when every request
     * passes. An empty list passes.
     */
    @Override
    public Pair<Boolean, String> checkReturnOrder(List<AuditReturnApplyRequestDTO> dtos) throws Exception {

        // The stores listed in this dictionary entry are the only ones where the refund method is
        // checked. A blank entry leaves the list null, so the store check is skipped for every
        // request.
        String storeIds = OrderDictUtils.getCodeName("SO_RETURN_NOT_AUTO_AUDIT", "storeIds");
        List<String> storeList = StrUtil.isNotBlank(storeIds) ? Arrays.asList(StrUtil.split(storeIds, ",")) : null;
        for(AuditReturnApplyRequestDTO dto : dtos) {
            SoReturnPO soReturn = this.getPOById(dto.getReturnId());
            SoPO so = soMapper.get(new Q().eq("orderCode", dto.getOrderCode()));
            //校验店铺
            if(CollUtil.isNotEmpty(storeList)){
                // The store id is compared as a string because the dictionary values are split
                // from a comma-separated string.
                if(storeList.contains(String.valueOf(soReturn.getStoreId()))){
                    if(dto.getRefundMethod() == null){
                        return Pair.of(false,"退款方式不能为空！");
                    }
                    if(soReturn.getType() == 1){ // 仅退款
                        //如果退款时间不是当天，不能选择线上退款
                        if(!DateUtil.getFormatDate(new Date()).equals(DateUtil.getFormatDate(so.getOrderPaymentConfirmDate()))){
                            if(RefundMethodEnum.ON_LINE_REFUND.getCode().equals(dto.getRefundMethod())){
                                return Pair.of(false,"不能进行线上退款！");
                            }
                        }
                    }else if(soReturn.getType() == 2 || soReturn.getType() == 3){
                        if(RefundMethodEnum.ON_LINE_REFUND.getCode().equals(dto.getRefundMethod())){
                            return Pair.of(false,"不能进行线上退款！");
                        }
                    }
                }
            }
            //状态大于发货前的需要判断，不允许审核操作
            if (PushSourceEnum.PUSH_SOURCE_CKERP.getCode().equals(so.getPushSource())
                || PushSourceEnum.PUSH_SOURCE_HJERP.getCode().equals(so.getPushSource())) {
                if(soReturn.getType() != null && soReturn.getType() == 1){ //仅退款
                    Integer orderStatus = so.getOrderStatus();
                    if (Objects.equals(orderStatus, OrderStatus.CLOSED.getCode())) {
                        return Pair.of(false,"当前订单已关闭，请稍后再操作");
                    } else if(Objects.equals(orderStatus, OrderStatus.COMPLETED.getCode())) {
                        return Pair.of(false,"当前订单已完成，请稍后再操作");
                    } else if(orderStatus > OrderStatus.TO_DELIVERY.getCode()){
                        // 订单状态大于待发货，则审核时需要提示
                        return Pair.of(false,"商品已发货，需将售后类型变更为\"仅退款已发货\"，再操作审核。是否变更？");
                    } else {
                        // The order status alone can still be awaiting delivery while single lines
                        // have moved on, so the item statuses of the returned lines are checked as
                        // well.
                        List<SoReturnItemPO> soReturnItems =
                                soReturnItemService.listPO(new Q().eq("returnId", dto.getReturnId()));
                        Set<Long> soItemIdSet = soReturnItems.stream().map(SoReturnItemPO::getSoItemId).distinct()
                                .filter(Objects::nonNull).collect(Collectors.toSet());
                        // 批量查询订单明细
                        List<SoItemPO> soItemList = soItemMapper.list(new Q().in("id", soItemIdSet));
                        // Any one returned line above 1050 blocks the audit.
                        long count = soItemList.stream().filter(o -> o.getItemStatus() > 1050).count();
                        // 订单商品状态大于1050，则审核时需要提示
                        if (count > 0) {
                            return Pair.of(false,"商品已发货，需将售后类型变更为\"仅退款已发货\"，再操作审核。是否变更？");
                        }
                    }
                    //判断是否锁单成功
                    if(Objects.equals(so.getSyncFlag(),Integer.valueOf(1)) && (soReturn.getIsLockOrder() == null || soReturn.getIsLockOrder() == 0)) {
                        return Pair.of(false,"当前订单待锁单，请稍后再操作");
                    }
                    // A lock flag of -1 means the lock failed. The caller can pass this only by
                    // setting passCheckLockFailOrder to true, usually after the user confirms the
                    // prompt.
                    if(!(dto.getPassCheckLockFailOrder()!=null && dto.getPassCheckLockFailOrder())){
                        if(soReturn.getIsLockOrder() != null && soReturn.getIsLockOrder() == -1){
                            return Pair.of(false,"当前订单锁单失败，确认同意退款？");
                        }
                    }
                }
            }
        }

        return Pair.of(true, null);
    }



    private void validReturnOrder(AuditReturnApplyRequestDTO dto) throws Exception {

        // The self reference is cast to IBaseService to reach the generic get by query. A blank
        // syncFlag on the return is rejected with a business error.
        SoReturnVO soReturnVO = (SoReturnVO) ((IBaseService) soReturnService).get(new Q().eq("id", dto.getReturnId()));
        if(StringUtils.isBlank(soReturnVO.getSyncFlag())) {
            throw OdyExceptionFactory.businessException("232004");
        }
    }

    private void sendInner(AuditReturnApplyRequestDTO dto, SoReturnPO soReturn) {
        Map<String, Object> map = new HashMap<>(5);
        String productPhone = queryProductPhone(dto.getReturnId());
        map.put("productPhoto",productPhone);
        map.put("returnId",dto.getReturnId());
        SendAssignChannelRequest sendAssignChannelRequest = new SendAssignChannelRequest();
        //站内信
        sendAssignChannelRequest.setChannelCodes(Arrays.asList(ChannelCodeEnum.INNER.getCode()));
        SendBatchInnerMsgRequest sendSiteInnerRequest  = getSendBatchInnerMsgRequest(soReturn, map);
        sendAssignChannelRequest.setSendSiteInnerRequest(sendSiteInnerRequest);
        logger.info("商家同意退货推送消息中心：{}",JSON.toJSONString(sendAssignChannelRequest));
        SendAssignChannelResponse assignChannelResponse = getSendAssignChannelResponse(sendAssignChannelRequest);
        logger.info("商家同意退货推送消息中心推送结果{}", JSON.toJSONString(assignChannelResponse));
    }

    private SendAssignChannelResponse getSendAssignChannelResponse(SendAssignChannelRequest sendAssignChannelRequest) {
        return messageWriteService.sendAssignChannel( sendAssignChannelRequest);
    }

    private SendBatchInnerMsgRequest getSendBatchInnerMsgRequest(SoReturnPO soReturn, Map<String, Object> map) {
        SendBatchInnerMsgRequest sendSiteInnerRequest = new SendBatchInnerMsgRequest();
        sendSiteInnerRequest.setUserId(String.valueOf(soReturn.getUserId()));
        sendSiteInnerRequest.setTemplateCode("");
        sendSiteInnerRequest.setUserType(5);
        sendSiteInnerRequest.setTemplateParams(map);
        sendSiteInnerRequest.setNodeCode("MERCHANT_AGREE_RETURN_WARN");
        return sendSiteInnerRequest;
    }

    /**
     * Only the first return line's picture is used for the message. If there are no lines or the
     * path is empty, an empty string is sent.
     */
    private String queryProductPhone(Long returnId) {
        List<SoReturnItemPO> soReturnItemPOs = soReturnItemMapper.list(new Q(new String[]{"returnId", "productPicPath"}).eq("returnId", returnId));
        if(CollectionUtils.isNotEmpty(soReturnItemPOs) && StringUtils.isNotEmpty(soReturnItemPOs.get(0).getProductPicPath())){
            return soReturnItemPOs.get(0).getProductPicPath();
        }
        return "";
    }

    /**
     * Marks service items bound to the returned order lines as returned. Only lines whose mpType
     * is set and not in the configured serviceItemType list are counted.
     */
    private void returnSoItemService(SoReturnPO soReturn, List<SoReturnItemPO> soReturnItems) throws Exception{
        //售后单中是否包含服务品
        List<String> itemTypeList = StringUtils.isBlank(pageInfoManager.getStringByKey("serviceItemType"))?new ArrayList<>()
                :Arrays.asList(pageInfoManager.getStringByKey("serviceItemType").split(","));
        List<Long> soItemIds = soReturnItems.stream().filter(i-> !Objects.isNull(i.getMpType())
                &&!itemTypeList.contains(i.getMpType().toString())
        ).map(SoReturnItemPO::getSoItemId).collect(Collectors.toList());
        // When no line qualifies there is nothing to release, so the method returns without any
        // query.
        if(!CollectionUtils.isNotEmpty(soItemIds)){
            return;
        }
        //查询订单中可用的服务品
        List<SoItemServiceVO> list = soItemServiceService.list(new Q().in("soItemId", soItemIds));
        //售后单服务品退货数量相加
        BigDecimal reduce = soReturnItems.stream().map(SoReturnItemPO::getReturnProductItemNum).reduce(BigDecimal.ZERO, BigDecimal::add);
        // Qualifying lines with no service records at all are a business error.
        if(list.size()==0){
            throw OdyExceptionFactory.businessException("150187");
        }
        //退回服务品数量 是否大于 可用的服务品数量
        if(reduce.compareTo(new BigDecimal(list.size()))==1){
            throw OdyExceptionFactory.businessException("150188");
        }
        //k = SoItemId v = ReturnItem
        Map<Long, SoReturnItemPO> returnItemPOMap = soReturnItems.stream().collect(
                Collectors.toMap(SoReturnItemPO::getSoItemId, Function.identity(), (k1, k2) -> k1));
        //k = SoItemId v = 服务品
        Map<Long, List<SoItemServiceVO>> soItemService = list.stream().collect(Collectors.groupingBy(SoItemServiceVO::getSoItemId));
        List<SoItemServiceVO> soItemServiceVOS = new ArrayList<>();
        // A line gets its first N service records, where N is its return quantity, only when it
        // has at least N. Otherwise it takes none.
        returnItemPOMap.forEach((k,v)->{
            // Lines filtered out above have no entry here, so this lookup gives null for them.
            List<SoItemServiceVO> itemServiceVOList = soItemService.get(k);
            //returnItem退货数量 <= 过滤完的服务品数量
            if(v.getReturnProductItemNum().compareTo(new BigDecimal(itemServiceVOList.size()))<=0){
                //循环退货数量，获取需要的服务品
                for(int i = 0;i<v.getReturnProductItemNum().intValue();i++){
                    soItemServiceVOS.add(itemServiceVOList.get(i));
                }
            }
        });
        List<Long> ids = soItemServiceVOS.stream().map(BaseVO::getId).collect(Collectors.toList());
        //更新使用到的服务品serviceStatus
        soItemServiceService.updateFieldsByParamWithTx(new UpdateFieldParam("serviceStatus", SoItemServiceStatus.SERVICE_STATUS_RETURN)
                .in("id", ids).eq("serviceStatus", SoItemServiceStatus.SERVICE_STATUS_IS_USE));
    }

    /**
     * Writes the negotiation history entry for an approved return. The content is a JSON array of
     * text lines.
     */
    public void addSoReturnHandleHistoryPass(SoReturnPO soReturn, AuditReturnApplyRequestDTO dto){
        LogUtils.getLogger(this.getClass()).info("添加协商历史");
        SoReturnHandleHistoryPO insetPO=new SoReturnHandleHistoryPO();
        UserInfo userInfo = SessionHelper.getUser();
        // With no session user, the entry keeps no user id or picture. The record name always
        // comes from the merchant name.
        if (userInfo != null){
            insetPO.setRecordUserId(userInfo.getUserId());
            insetPO.setRecordUserPicUrl(userInfo.getHeadPicUrl());
        }
        insetPO.setRecordUserName(soReturn.getMerchantName());
        insetPO.setReturnCode(soReturn.getReturnCode());
        insetPO.setRecordDate(new Date());

        List<String> contentList=new ArrayList<String>();
        contentList.add("商家同意退款");

        StringBuffer receiverInfo = new StringBuffer();
        receiverInfo.append("收货人：");
        if (StringUtils.isNotBlank(soReturn.getConsigneeName())) {
            receiverInfo.append(soReturn.getConsigneeName() + ",");
        }
        if (StringUtils.isNotBlank(soReturn.getConsigneeMobile())) {
            receiverInfo.append(soReturn.getConsigneeMobile() + ",");
        }
        // The region fields are added only when a street address is present.
        if (StringUtils.isNotBlank(soReturn.getConsigneeAddress())) {
            receiverInfo.append(soReturn.getConsigneeProvince() + soReturn.getConsigneeCity()
                    + soReturn.getConsigneeCounty() + " " + soReturn.getConsigneeAddress());
        }
        contentList.add(receiverInfo.toString());


        if (StringUtils.isNotBlank(soReturn.getReturnRemark())) {
            contentList.add("退货说明:" + soReturn.getReturnRemark() + "。");
        }
        insetPO.setRecordContent(JSON.toJSONString(contentList));
        soReturnHandleHistoryService.addWithTx(insetPO);
    }

    /**
     * Writes the history entry for a rejected return. The reason text is fixed and does not depend
     * on the request.
     */
    public void addSoReturnHandleHistoryNotPass(SoReturnPO soReturn, AuditReturnApplyRequestDTO dto){
        LogUtils.getLogger(this.getClass()).info("添加协商历史");
        SoReturnHandleHistoryPO insetPO=new SoReturnHandleHistoryPO();
        UserInfo userInfo = SessionHelper.getUser();
        if (userInfo != null){
            insetPO.setRecordUserId(userInfo.getUserId());
            insetPO.setRecordUserPicUrl(userInfo.getHeadPicUrl());
        }
        insetPO.setRecordUserName(soReturn.getMerchantName());
        insetPO.setReturnCode(soReturn.getReturnCode());
        insetPO.setRecordDate(new Date());

        List<String> contentList=new ArrayList<String>();
        contentList.add("商家拒绝退款");

        contentList.add("拒绝原因：我司正在核实,请顾客耐心等待。");

        insetPO.setRecordContent(JSON.toJSONString(contentList));
        soReturnHandleHistoryService.addWithTx(insetPO);
    }

    @Override
    public void auditReturnPassedWithTx(SoReturnPO po) throws Exception {
        auditReturnPassedWithTx(po, null);
    }

    /**
     * Builds a system audit request from the return itself and approves it automatically.
     * requestIdent is passed through to auditPassAllWithTx.
     */
    public void auditReturnPassedWithTx(SoReturnPO po, Integer requestIdent) throws Exception {
        AuditReturnApplyRequestDTO auditDTO = new AuditReturnApplyRequestDTO();
        auditDTO.setReturnId(po.getId());
        auditDTO.setType(po.getType());
        auditDTO.setMerchantId(po.getMerchantId());
        auditDTO.setIsReturnFreight(null);
        auditDTO.setAuditReason("系统自动审核");
        auditDTO.setIsPickUp(po.getIsPickUp());
        auditDTO.setServiceReturnReason(po.getReturnReason());
        auditDTO.setConsigneeProvince(po.getConsigneeProvince());
        auditDTO.setConsigneeCity(po.getConsigneeCity());
        auditDTO.setConsigneeCounty(po.getConsigneeCounty());
        auditDTO.setConsigneeAddress(po.getConsigneeAddress());
        auditDTO.setConsigneeName(po.getConsigneeName());
        auditDTO.setConsigneeMobile(po.getConsigneeMobile());
        auditDTO.setSysSource(po.getSysSource());
        // For return-and-refund and exchange, pick-up defaults to IS_PICK_UP_1 when the applicant
        // left it empty.
        if (ReturnConstant.RETURN_TYPE_RR.equals(po.getType()) || ReturnConstant.RETURN_TYPE_RE.equals(po.getType())) {
            auditDTO.setGoodsReturnType(po.getGoodsReturnType());
            if (po.getIsPickUp() == null) {
                auditDTO.setIsPickUp(ReturnConstant.IS_PICK_UP_1);
            }
            //申请退换货时没选择取件地址，需要补充默认值
            if (ReturnConstant.GOODS_RETURN_TYPE_0.equals(po.getGoodsReturnType())) {
                // This address update happens before the shipped check below, so it still takes
                // effect even when the automatic audit is then skipped.
                updateReturnAddressWithTx( po);
            }
        }
        //如果为仅退款,且订单已发货,则不自动审核
        if (Objects.equals(po.getType(), ReturnConstant.RETURN_TYPE_RO)) {
        	SoPO so = soMapper.get(new Q().eq("orderCode", po.getOrderCode()));
        	if (so!=null && so.getOrderStatus() >= OrderStatus.DELIVERED.code) {
        		return;
        	}
        }
        // The operator name and type mark this audit as automatic.
        auditDTO.setOperationUser("admin_auto");
        auditDTO.setOperationType(1);
        this.auditPassAllWithTx(getAllReturnData(auditDTO), requestIdent);
    }

}
