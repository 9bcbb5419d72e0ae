package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.dto.SoAuditDTO;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderReceivePO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.PopClientService;
import com.calvatro.oms.backend.order.service.SoAuditService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.util.LogHelper;
import com.calvatro.oms.backend.util.StreamUtils;
import com.calvatro.project.message.Messages;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.MemberContainer;
import com.calvatro.util.BeanUtils;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.oms.OrderEditService;
import ody.soa.oms.request.OrderEdtStatusRequest;
import ody.soa.product.request.model.StockStockVirtualFreezeDTO;
import ody.soa.product.request.model.StockStockVirtualUnFreezeDTO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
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
    private SoItemService soItemService;
    @Resource
    private OrderStatusService orderStatusService;
    @Resource
    private SoAuditService soAuditService;
    @Resource
    private SoReturnItemMapper soReturnItemMapper;
    @Resource
    private OrderEditService orderEditService;
    @Autowired
    private PopClientService popClientService;
    /**
     * Loads the order for cancellation and rejects it when it cannot be cancelled. For any source
     * other than back office, the lookup is tied to the current user. JWT-channel callers are
     * matched by their third-party user id and everyone else by session user id, so another user's
     * order comes back as not found.
     */
    private SoPO getValidateCancelSo(String orderCode, boolean judgePayStatus, Integer cancelSource){
        SoPO soPO = null;
        Long userId = null;
        String thirdUserId = null;
        String sysCode = DomainContainer.getSysCode();
        if(!SoConstant.ORDER_CANCEL_SOURCE_BACK.equals(cancelSource)){
            //前台取消需要判断用户一致性
            if(StringUtils.equalsAny(sysCode, SoConstant.JWT_CHANNEL)){//jwt 三方用户id
                thirdUserId = MemberContainer.getThirdUserId();
            }else{
                userId = SessionHelper.getUserId();
            }
        }
        soPO = getSoPOByIdOrOrderCode(null, orderCode, userId, thirdUserId);
        if(soPO == null){
            throw OdyExceptionFactory.businessException("080024");
        }
        // A null status is treated as 0, so it fails none of the status checks in this method.
        int oldOrderStatus = soPO.getOrderStatus() == null ? 0 : soPO.getOrderStatus();
        if(InitializedSoConstant.MAYI_CHANNELS.contains(soPO.getSysSource())){//蚂蚁渠道本地订单，不可取消已签收订单
            if(oldOrderStatus == OrderStatus.SIGNED.code){
                throw OdyExceptionFactory.businessException("260001");
            }
        }else{
            // When judgePayStatus is false, both checks are skipped and the order can be cancelled
            // whatever its status. Orders from the MAYI channels ignore this flag and are blocked
            // only once signed.
            if(judgePayStatus){ // 为false时表示强制取消
                if (oldOrderStatus == OrderStatus.CLOSED.code){
                    //已关闭
                    throw OdyExceptionFactory.businessException("080069");
                }
            // This uses the raw status rather than oldOrderStatus, so it depends on
            // getOrderStatus() being non-null when the payment type is not the offline one. A null
            // payment type would throw here.
            if (!soPO.getOrderPaymentType().equals(SoConstant.ORDER_PAYMENT_TYPE_UNDER)
                        && soPO.getOrderStatus() > OrderStatus.TO_DELIVERY.code) {
                    // 当前订单已经付款
                        //已付款且已经配货
                        throw OdyExceptionFactory.businessException("080070");
                    }
            }
        }
        return soPO;
    }

    /**
     * 批量更新订单管理数据
     * @param u
     * @throws Exception
     */
    @Override
    public Object batchUpdateWithTx(SoDTO u) throws Exception {
        Map<String,Object> result = Maps.newHashMap();
        List<String> orderCodes=u.getOrderCodes();
        if(u.getBatchStatus()==0){//批量确认接单
            for (String orderCode:orderCodes) {
                // Each order is handled in turn, and the first failure throws. With a
                // transactional rollback, no order in the batch stays confirmed, while any POP or
                // store-terminal calls already made are not undone.
                SoPO soPO = getSoPOByIdOrOrderCode( null, orderCode, null,null);
                boolean requestPopStatus = true;
                // Orders flagged mdtJd == 1 skip the POP receive call, and they may still go
                // through the MDT sync below.
                boolean pushPop = soPO.getMdtJd()!=null&&soPO.getMdtJd()==1;//是否代表京东门店通订单
                if (InitializedSoConstant.JZT_THIRD_CONFIRM_ORDER_CHANNELS.contains(soPO.getSysSource()) && !Objects.equals(OrderDict.YES, soPO.getIsRx()) && !pushPop) {
                    OrderReceivePO orderReceivePO = new OrderReceivePO();
                    orderReceivePO.setIsAgreed(Boolean.TRUE);// 是否同意接单
                    orderReceivePO.setPlatformOrderId(soPO.getOutOrderCode());
                    orderReceivePO.setReason("批量确认接单");
                    orderReceivePO.setSerProdNo(soPO.getSerProdNo());
                    orderReceivePO.setSerBizNo(soPO.getSerBizNo());
                    orderReceivePO.setIdent(1);//事由编码
                    requestPopStatus=popClientService.orderReceive(orderReceivePO,orderCode,SoConstant.POP_ACTION_TYPE_RECEIVE,soPO.getSysSource(),soPO.getStoreId(),false);
                    if (!requestPopStatus) {
                        soErrorService.addSoErrorData(soPO.getOrderCode(), null,"批量确认接单调用pop接口失败!");
                        throw new RuntimeException("确认订单同步pop失败");
                    }
                }
                if (StringUtils.equals(soPO.getPushSource(),PushSourceEnum.PUSH_SOURCE_MDT.getCode())
                        || StringUtils.equals(soPO.getPushSource(), PushSourceEnum.PUSH_SOURCE_CHAINERP.getCode())) {
                    logger.info("pushSource == MDT || CHAINERP");
                    // Confirmation requires the order to have synced to the store terminal first,
                    // which is marked by syncFlag == 1.
                    if (!Objects.equals(soPO.getSyncFlag(), 1)){//门店通单据同步成功才可以确认订单
                        soErrorService.addSoErrorData(soPO.getOrderCode(), null,"批量确认接单订单数据尚未同步到门店通，请稍后重试。");
                        throw OdyExceptionFactory.businessException("232003");
                    }
                    if (!InitializedSoConstant.JZT_THIRD_O2O_CHANNELS.contains(soPO.getSysSource())){
                        logger.info("edtStatus start...");
                        OrderEdtStatusRequest data=new OrderEdtStatusRequest();
                        data.setRefId(soPO.getId().toString());
                        data.setOrderCode(soPO.getOrderCode());
                        InputDTO<OrderEdtStatusRequest> inputDTO = new InputDTO();
                        inputDTO.setData(data);
                        try {
                            OutputDTO<Void> outputDTO = this.orderEditService.edtOrderStatus(inputDTO);
                            logger.info("outputDTO:{}",JSONObject.toJSONString(outputDTO));
                        }catch (Exception e){
                            logger.info("{}",e);
                            soErrorService.addSoErrorData(soPO.getOrderCode(),null,"批量确认接单同步门店通接单状态失败！");
                            throw new RuntimeException("同步门店通接单状态失败！");
                        }
                        logger.info("edtStatus end...");
                    }
                }
                // O2O-channel orders are never set to CONFIRMED here. B2C-channel prescription
                // orders are also left out, and all other orders are confirmed.
                if (!InitializedSoConstant.JZT_THIRD_O2O_CHANNELS.contains(soPO.getSysSource()) && (!InitializedSoConstant.JZT_THIRD_B2C_CHANNELS.contains(soPO.getSysSource()) || !Objects.equals(OrderDict.YES, soPO.getIsRx()))) {
                    orderStatusService.updateByCodesWithTx(OrderStatus.CONFIRMED,orderCode);
                }
            }
        }else if(u.getBatchStatus()==2){//批量关闭
            orderStatusService.updateByCodeListWithTx(OrderStatus.CLOSED,orderCodes);
        }else if(u.getBatchStatus()==3){//批量合格
            SoAuditDTO dto = new SoAuditDTO();
            dto.setOrderCodes(orderCodes);
            dto.setStatus(2);
            soAuditService.updateStatusWithTx(dto);
        }else if(u.getBatchStatus()==4){//批量不合格
            SoAuditDTO dto = new SoAuditDTO();
            dto.setOrderCodes(orderCodes);
            dto.setStatus(3);
            soAuditService.updateStatusWithTx(dto);
        }else if(u.getBatchStatus() == 5){//批量删除赠品
            result = deleteGiftWithTx(orderCodes, u.getProductCode());
        }else if(u.getBatchStatus() == 6 || u.getBatchStatus() == 7){//批量添加备注
            // The remark is written only on orders at or below TO_DELIVERY. The returned count
            // therefore reflects the rows actually updated, which can be fewer than the codes
            // passed in.
            UpdateFieldParam updateParams =  new UF("orderRemarkMerchant", u.getOrderRemarkMerchant())
                    .in("orderCode", orderCodes).lte("orderStatus", OrderStatus.TO_DELIVERY.code);
            int count = updateFieldsByParamWithTx(updateParams);
            result.put("success", true);
            result.put("successCount", count);
        }
        return result;
    }


    /**
     * 删除赠品
     * @param orderCodes
     * @param productCode
     * @throws Exception
     */
    @Override
    public Map<String, Object> deleteGiftWithTx(List<String> orderCodes, String productCode) throws Exception {
        Map<String, Object> result = Maps.newHashMap();
        // Only orders at or below the to-audit status are eligible. Codes past that status are
        // silently left out rather than reported.
        List<SoPO> lessThanAuditOrderCodes = mapper.list(new Q("orderCode", "sysSource").in("orderCode", orderCodes).lte("orderStatus", OrderStatus.TO_AUDIT.code));
        if (CollectionUtils.isEmpty(lessThanAuditOrderCodes)) {
            result.put("success", false);
            result.put("message", Messages.getMsg("so.gift.delete.code.miss"));
            return result;
        }
        // Collectors.toMap throws on duplicate keys. This stays safe only while the query yields
        // one row per order code.
        Map<String, String> orderToSysSource = lessThanAuditOrderCodes
                .stream()
                .collect(Collectors.toMap(SoPO::getOrderCode, SoPO::getSysSource));
        //先确认对应的code是赠品才执行删除操作
        Map<Long, SoItemPO> soItemPoMap =
        soItemService.listPO(new Q().in("orderCode", orderToSysSource.keySet()).eq("productSaleType", 4).eq("code", productCode))
                .stream()
                .collect(Collectors.toMap(SoItemPO::getId, Function.identity()));
        if(MapUtils.isEmpty(soItemPoMap)){
            result.put("success", false);
            result.put("message", Messages.getMsg("so.gift.delete.code.miss"));
            return result;
        }
        //查询出这些赠品所在的待审核退货单商品
        EQ param = new EQ(SoReturnItemPO.class, "sri");
        EQ sr = new EQ(SoReturnPO.class, "sr");
        param.selects("id", "soItemId", "returnId")
                .in("soItemId", soItemPoMap.keySet())
                .in("orderCode", orderToSysSource.keySet());
        param.join(sr)
                .on("returnId", "id");
        // The return-item query is limited to order codes that are also on the joined return row,
        // and that return must be awaiting audit.
        param.in("sr.orderCode", orderToSysSource.keySet())
                .eq("sr.returnStatus", ReturnConstant.RETURN_STATUS_TO_AUDIT);
        List<SoReturnItemPO> toAuditReturnItem = soReturnItemMapper.listForEntity(param);
        List<Long> toAuditReturnSoItemId = StreamUtils.collectionToFieldList(toAuditReturnItem, SoReturnItemPO::getSoItemId);
        // Gifts sitting on a return still awaiting audit are dropped from the batch and stay
        // undeleted. Deletion goes ahead for the rest, and the batch fails only when none remain.
        toAuditReturnSoItemId.forEach(item -> soItemPoMap.remove(item));

        if(MapUtils.isEmpty(soItemPoMap)){
            result.put("success", false);
            result.put("message", Messages.getMsg("so.gift.delete.validate.failure"));
            return result;
        }
        HashMap<String, List<StockStockVirtualUnFreezeDTO>> orderCodeStocksMap = new HashMap<>();
        //赠品删除 按订单汇总需释放的库存
        for (SoItemPO soItem : soItemPoMap.values()) {
            String orderCode = soItem.getOrderCode();
            List<StockStockVirtualUnFreezeDTO> stockVirtualDeducList = orderCodeStocksMap.get(orderCode);
            // Only a list that gains an entry is put into the map. Each list is sized to the total
            // gift count, which is an upper bound for any single order.
            if(stockVirtualDeducList==null){
                stockVirtualDeducList = Lists.newArrayListWithCapacity(soItemPoMap.keySet().size());
            }
            StockStockVirtualUnFreezeDTO deduction = new StockStockVirtualUnFreezeDTO();
            deduction.setItemId(soItem.getStoreMpId());
            deduction.setStockNum(soItem.getUnDoNum());
            soItem.setIsDeleted(OrderDict.IS_DELETED_1);
            // The item is already flagged deleted before this check, so a gift with zero or
            // negative undone quantity is still deleted below; it just has no stock to release.
            if(BigDecimal.ZERO.compareTo(deduction.getStockNum()) >=0){
                continue;
            }
            deduction.setMessageId(String.valueOf(SEQUtil.getUUID()));
            deduction.setBillCode(String.valueOf(soItem.getId()));
            deduction.setOrderCode(orderCode);
            deduction.setThirdMerchantProductCode(soItem.getThirdMerchantProductCode());
            stockVirtualDeducList.add(deduction);
            orderCodeStocksMap.put(orderCode, stockVirtualDeducList);
        }
        //释放虚拟冻结库存
        for(Map.Entry<String, List<StockStockVirtualUnFreezeDTO>> codeStocksEntry : orderCodeStocksMap.entrySet()){
            List<StockStockVirtualUnFreezeDTO> stocks = codeStocksEntry.getValue();
            String orderCode = codeStocksEntry.getKey();
            // Every list that reaches the map already holds at least one entry, since only
            // non-empty lists are put, so this guard mainly catches a blank order code on an item.
            if(CollectionUtils.isEmpty(stocks)||(StringUtils.isBlank(orderCode))){
                logger.error("释放库存失败orderCode={} stocks={}", orderCode, stocks);
                result.put("success", false);
                result.put("message", Messages.getMsg("释放库存失败,请检查入参"));
                return result;
            }
            // Runs once per order code, so an order whose gifts were all skipped for a
            // non-positive undone quantity never reaches this call, and nothing is sent for it. A
            // failure in an earlier order stops the loop before the isDeleted update below.
            stockVirtualUnFreeze(orderCode, stocks);
        }
        // Only the isDeleted field is written, and it is written only after every stock release
        // has been sent. The success count is the number of gift lines deleted, not the number of
        // orders.
        soItemService.batchUpdateFieldsByIdWithTx(ImmutableList.copyOf(soItemPoMap.values()), "isDeleted");
        result.put("success", true);
        result.put("successCount", soItemPoMap.values().size());
        return result;
    }


    /**
     * 编辑赠品
     *
     * @param giveProducts
     * @throws Exception
     */
    @Override
    public void editGiveProductWithTx(List<SoItemVO> giveProducts) throws Exception {
        // Items with no id are new gifts to add, and items with an id are existing lines to edit
        // or delete. The order code is taken from the first item, so the list must be non-empty
        // and all items must belong to one order.
        Map<Boolean, List<SoItemVO>> groupItem = giveProducts.stream().collect(Collectors.partitioningBy(item -> item.getId() == null));
        String orderCode = giveProducts.get(0).getOrderCode();
        SoVO soVO = get(new Q("sysSource").eq("orderCode", orderCode));
        List<SoItemVO> editList = groupItem.get(false);
        if (CollectionUtils.isNotEmpty(editList)) {
            //删除赠品前先判断是否已存在待审核的退货单
            List<SoItemVO> toDeletedGiftList = editList.stream().filter(item -> OrderDict.IS_DELETED_1.equals(item.getIsDeleted())).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(toDeletedGiftList)) {
                EQ param = new EQ(SoReturnItemPO.class, "sri");
                param.selects("id", "returnId")
                        .in("soItemId", StreamUtils.collectionToFieldList(toDeletedGiftList, SoItemVO::getId))
                        .eq("orderCode", orderCode);
                param
                        .join(new EQ(SoReturnPO.class, "sr").eq("orderCode", orderCode).eq("returnStatus", ReturnConstant.RETURN_STATUS_TO_AUDIT))
                        .on("returnId", "id");
                Integer toAuditReturnItemCount = soReturnItemMapper.count(param);
                // Deleting is refused for the whole edit if any gift marked for deletion is on a
                // return still awaiting audit.
                if (toAuditReturnItemCount != null && toAuditReturnItemCount > 0) {
                    //已存在待审核退货单该商品不能删除
                    throw OdyExceptionFactory.businessException("070001");
                }
            }
            //处理被删除的赠品
            soItemService.batchUpdateFieldsByIdWithTx(editList, "isDeleted");
            //被删除的赠品释放库存
            List<StockStockVirtualUnFreezeDTO> stockVirtualDeductionList = Lists.newArrayListWithCapacity(editList.size());
            for (SoItemVO soItem : editList) {
                if (OrderDict.IS_DELETED_1.equals(soItem.getIsDeleted())) {
                    StockStockVirtualUnFreezeDTO deduction = new StockStockVirtualUnFreezeDTO();
                    deduction.setItemId(soItem.getStoreMpId());
                    deduction.setStockNum(soItem.getUnDoNum());
                    if(BigDecimal.ZERO.compareTo(deduction.getStockNum()) >=0){
                        continue;
                    }
                    deduction.setMessageId(String.valueOf(SEQUtil.getUUID()));
                    deduction.setBillCode(String.valueOf(soItem.getId()));
                    deduction.setOrderCode(orderCode);
                    deduction.setThirdMerchantProductCode(soItem.getThirdMerchantProductCode());
                    stockVirtualDeductionList.add(deduction);
                }
            }
            if (CollectionUtils.isNotEmpty(stockVirtualDeductionList)) {
                stockVirtualUnFreeze(orderCode, stockVirtualDeductionList);
            }
        }
        List<SoItemVO> addList = groupItem.get(true);
        List<SoItemPO> poList = Lists.newArrayListWithCapacity(addList.size());
        if (CollectionUtils.isNotEmpty(addList)) {
            //占库存数+增加赠品
            Integer lineNum = soItemService.getMaxLineNum(orderCode);
            List<StockStockVirtualFreezeDTO> stockVirtualFreezeList = Lists.newArrayListWithCapacity(addList.size());
            for (SoItemVO soItem : addList) {
                soItem.setProductSaleType(4);
                soItem.setProductItemAmount(BigDecimal.ZERO);
                soItem.setProductPriceOriginal(BigDecimal.ZERO);
                soItem.setProductPriceMarket(BigDecimal.ZERO);
                soItem.setProductPriceSale(BigDecimal.ZERO);
                soItem.setProductItemBeforeAmount(BigDecimal.ZERO);
                soItem.setProductPriceBeforeFinal(BigDecimal.ZERO);
                // The frozen virtual stock is set to the full item quantity, and it is frozen only
                // after the rows are inserted, so that each freeze can use the inserted PO.
                soItem.setFrozenVirtalStockNum(soItem.getProductItemNum());
                soItem.setVirtalWarehouseId(soItem.getWarehouseId());
                soItem.setLineNum(++lineNum);
                poList.add(BeanUtils.copyProperties(soItem, SoItemPO.class));
            }
            soItemService.batchAddWithTx(poList);
            for (SoItemPO soItem : poList) {
                stockVirtualFreezeList.add(getStockVirtualFreeze(soVO, soItem));
            }
            stockVirtualFreeze(orderCode, soVO.getSysSource(), stockVirtualFreezeList);
        }
        LogHelper.logOperation("编辑赠品");
    }
}
