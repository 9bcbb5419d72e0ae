package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.JoinQueryParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoPickDTO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.soa.facade.backproduct.AssembleStockDeductionParam;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.odts.request.OdtsSelfOrderCheckoutRequest;
import ody.soa.product.request.model.StockStockVirtualDeductionDTO;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs, QueryArgs, SoPackageMapper> implements SoPackageService {

    @Resource
    private OrderStatusService orderStatusService;
    @Resource
    private SoReturnItemMapper soReturnItemMapper;
    @Resource
    private SoReturnItemService soReturnItemService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private PreSoMapper preSoMapper;

    @Resource
    private OmsStockOperateMqService omsStockOperateMqService;

    private SoPackageDTO convertSoPackageData(String packageCode, SoPickDTO dto, BigDecimal totalAmount, SoPO soPO) {

        SoPackageDTO soPackageDTO = new SoPackageDTO();

        //封装订单包裹信息
        soPackageDTO.setRemark(dto.getRemark());

        soPackageDTO.setStoreId(soPO.getStoreId());
        soPackageDTO.setMerchantName(soPO.getMerchantName());
        soPackageDTO.setOrderCreateTime(soPO.getOrderCreateTime());
        soPackageDTO.setMerchantId(soPO.getMerchantId());
        soPackageDTO.setOrderLogisticsTime(soPO.getOrderLogisticsTime());
        //物流方式,1快递2自提,此处根据快递公司来判断一下
        soPackageDTO.setDeliveryMode(dto.getDeliveryMode());
        //配送人员工号
        soPackageDTO.setDeliverName(dto.getDeliverName());
        //配送人员电话
        soPackageDTO.setDeliverMobile(dto.getDeliverMobile());
        //自提时间
        Date date = new Date();
        // Collection time is stamped only for O2O channels.
        if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(soPO.getSysSource())) {
            soPackageDTO.setCollectionTime(date);
        }
        //优先用发货单的
        String goodReceiverMobile = dto.getGoodReceiverMobile();
        if (StringUtils.isBlank(goodReceiverMobile)) {
            goodReceiverMobile = soPO.getGoodReceiverMobile();
        }
        //优先用发货单的
        String goodReceiverAddress = dto.getGoodReceiverAddress();
        if (StringUtils.isBlank(goodReceiverAddress)) {
            goodReceiverAddress = soPO.getGoodReceiverAddress();
        }
        //收货手机号
        soPackageDTO.setGoodReceiverMobile(goodReceiverMobile == null ? "" : EncryptUtil.encrypt(goodReceiverMobile));
        // Logs only the encrypted value and its length, never the plain number.
        if (!Objects.equals(soPackageDTO.getGoodReceiverMobile(),"") && !Objects.equals(soPackageDTO.getGoodReceiverMobile(),null)){
            logger.info("soPackageDTO.goodReceiverMobile的信息:{},length:{}",soPackageDTO.getGoodReceiverMobile(),soPackageDTO.getGoodReceiverMobile().length());
        }
        //收货地址
        soPackageDTO.setGoodReceiverAddress(goodReceiverAddress == null ? "" : EncryptUtil.encrypt(goodReceiverAddress));
        //收件人
        soPackageDTO.setGoodReceiverName(dto.getGoodReceiverName() == null ? soPO.getGoodReceiverName() : dto.getGoodReceiverName());
        //收货邮编
        soPackageDTO.setGoodReceiverPostcode(dto.getGoodReceiverPostcode() == null ? soPO.getGoodReceiverPostcode() : dto.getGoodReceiverPostcode());
        //收货省编码
        soPackageDTO.setGoodReceiverProvinceCode(dto.getGoodReceiverProvinceCode() == null ? soPO.getGoodReceiverProvinceCode() : dto.getGoodReceiverProvinceCode());
        //收货市编码
        soPackageDTO.setGoodReceiverCityCode(dto.getGoodReceiverCityCode() == null ? soPO.getGoodReceiverCityCode() : dto.getGoodReceiverCityCode());
        //收货区/县编码
        soPackageDTO.setGoodReceiverAreaCode(dto.getGoodReceiverAreaCode() == null ? soPO.getGoodReceiverAreaCode() : dto.getGoodReceiverAreaCode());
        //承运公司ID
        soPackageDTO.setDeliveryCompanyId(dto.getDeliveryCompanyId());
        //承运公司名称
        soPackageDTO.setDeliveryCompanyName(dto.getDeliveryCompanyName());
        //运单号
        soPackageDTO.setDeliveryExpressNbr(dto.getDeliveryExpressNbr());
        //大单号
        soPackageDTO.setBigMark(dto.getBigMark());
        //大包号
        soPackageDTO.setBagAddr(dto.getBagAddr());
        //收货省编名
        soPackageDTO.setGoodReceiverProvince(dto.getGoodReceiverProvince() == null ? soPO.getGoodReceiverProvince() : dto.getGoodReceiverProvince());
        //收货市名称
        soPackageDTO.setGoodReceiverCity(dto.getGoodReceiverCity() == null ? soPO.getGoodReceiverCity() : dto.getGoodReceiverCity());
        //收货区/县名称
        soPackageDTO.setGoodReceiverArea(dto.getGoodReceiverArea() == null ? soPO.getGoodReceiverArea() : dto.getGoodReceiverArea());
        //订单编码
        soPackageDTO.setOrderCode(soPO.getOrderCode());

        soPackageDTO.setParentOrderCode(soPO.getParentOrderCode());

        soPackageDTO.setUserId(soPO.getUserId());

        soPackageDTO.setOutOrderCode(soPO.getOutOrderCode());
        //如果包含物流信息则物流方式为快递
        if (null != dto.getDeliveryCompanyId()) {
            soPackageDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_1);
        } else {
            soPackageDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_2);
        }
        // Id is cleared so saving creates a new package row rather than updating one.
        soPackageDTO.setId(null);
        //包裹编号packageCode
        soPackageDTO.setPackageCode(packageCode);
        //出库总金额
        soPackageDTO.setOutTotalAmount(totalAmount);
        // Every new package starts in status 3000.
        soPackageDTO.setPackageStatus(3000);
        soPackageDTO.setUpdateTime(date);
        soPackageDTO.setCreateTime(date);
        //顾客code
        soPackageDTO.setCustomerCode(dto.getCustomerCode());
        return soPackageDTO;
    }

    private void convertSoPackageItemData(String packageCode, List<SoPackageItemDTO> soPackageItemDTOList, BigDecimal totalAmount, List<SoItemVO> sendList, List<SoItemPO> deliveryFinishedItems, String orderCode, String parentOrderCode, SoPO soPO) {

        for (SoItemVO itemVO : sendList) {
            SoPackageItemDTO soPackageItemDTO = new SoPackageItemDTO();
            //包裹明细信息
            BeanUtils.copyProperties(itemVO, soPackageItemDTO);
            //包裹编号
            soPackageItemDTO.setPackageCode(packageCode);
            soPackageItemDTO.setId(null);
            soPackageItemDTO.setLineNo(itemVO.getLineNum());
            soPackageItemDTO.setSoItemId(itemVO.getId());
            //本条出库商品总价
            BigDecimal notOutItemAmout = itemVO.getProductPriceSale().multiply(itemVO.getDeliveryNum());
            soPackageItemDTO.setProductItemOutNum(itemVO.getDeliveryNum());
            //设置本条出库商品总价
            soPackageItemDTO.setProductItemAmount(notOutItemAmout);
            soPackageItemDTO.setOrderCode(orderCode);
            soPackageItemDTO.setParentOrderCode(parentOrderCode);
            //计算包裹总额
            totalAmount = totalAmount.add(notOutItemAmout);
            soPackageItemDTOList.add(soPackageItemDTO);
            SoItemPO po = new SoItemPO();
            po.setId(itemVO.getId());
            BigDecimal productItemNum = itemVO.getProductItemNum();
            BigDecimal unDeliveryNum = itemVO.getUnDeliveryNum();
            BigDecimal unDoNum = itemVO.getUnDoNum();
            // Both remaining counters drop by this shipment's quantity; e.g. undelivered 5 minus 2
            // shipped leaves 3. Only id and these two fields are set on the update object.
            po.setUnDeliveryNum(unDeliveryNum.subtract(itemVO.getDeliveryNum()));
            po.setUnDoNum(unDoNum.subtract(itemVO.getDeliveryNum()));
            deliveryFinishedItems.add(po);
        }
    }

    /**
     * @Description :   封装可以发货的数据与发货前虚拟扣减库存的数据
     */
    private void covertSendAndStockData(SoPO soPO, List<SoItemVO> itemVOList, List<SoItemVO> sendList,
                                        List<StockStockVirtualDeductionDTO> deductionList) throws Exception{

        BigDecimal deliveryNum = BigDecimal.ZERO;
        // With an empty list from the lookup nothing is added to sendList or deductionList and no
        // return checks run.
        List<SoItemVO> soItemList = this.getSoItemList(soPO.getOrderCode(), itemVOList);
        if(CollectionUtils.isEmpty(soItemList)) {
            return;
        }
        //判断退货单中是否有正在退货的单子
        EntityQueryParam q = ((JoinQueryParam) ((EntityQueryParam) ((EntityQueryParam) new EQ(SoReturnItemPO.class,
                "sri").selects(new String[]{"soItemId"}).eq("orderCode", soPO.getOrderCode()))
                .in("soItemId", soItemList.stream().map(BaseVO::getId).collect(Collectors.toList())))
                .join((EntityQueryParam) ((EntityQueryParam) new EQ(SoReturnPO.class, "sr")
                .eq("orderCode", soPO.getOrderCode())).eq("returnStatus", ReturnConstant.RETURN_STATUS_TO_AUDIT))
                .on("returnId", "id")).get();
        List<SoReturnItemPO> returnItemPOS = this.soReturnItemService.listPO((AbstractQueryFilterParam) q);
        // Any return for these lines still awaiting audit blocks shipping entirely, before
        // quantities are checked.
        if (CollectionUtils.isNotEmpty(returnItemPOS)) {
            throw OdyExceptionFactory.businessException("070098", new Object[0]);
        }
        //判断与退货单中退货明细剩余数量是否大于发送数量
        List<SoReturnItemVO> returnItemList = this.soReturnItemMapper.getSoReturnItemNumBy(soPO.getOrderCode());
        List<Long> itemIdList = Lists.newArrayList();
        Map<Long, SoReturnItemVO> sriMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(returnItemList)) {
            itemIdList = returnItemList.stream().map(SoReturnItemVO::getSoItemId).collect(Collectors.toList());
            // toMap throws on a duplicate soItemId, so the mapper result must hold at most one row
            // per order line.
            sriMap = returnItemList.stream().collect(Collectors.toMap(SoReturnItemVO::getSoItemId, Function.identity()));
        }

        for (SoItemVO item : soItemList) {
            if(itemIdList.contains(item.getId())){
                SoReturnItemVO soReturnItemVO = sriMap.get(item.getId());
                BigDecimal returnProductItemNum = soReturnItemVO.getReturnProductItemNum();
                BigDecimal productItemNum = item.getProductItemNum();
                BigDecimal subtract = productItemNum.subtract(returnProductItemNum);
                // A line fully covered by returns (ordered minus returned equals zero) cannot be
                // shipped and aborts the whole delivery with 070059; a negative result is not
                // caught here and falls through to the check below.
                if(subtract.compareTo(BigDecimal.ZERO) == 0){
                    throw OdyExceptionFactory.businessException("070059",new Object[]{item.getProductCname()});
                }
                // Overwrites the item's ordered quantity with the net-of-returns quantity, so
                // later steps on this same object see the reduced figure.
                item.setProductItemNum(subtract);
            }

            BigDecimal outNum = null==item.getProductItemOutNum() ? BigDecimal.ZERO : item.getProductItemOutNum();

            BigDecimal stockNum = item.getDeliveryNum();
            item.setStockNum(stockNum);

            // An item is sendable when its remaining quantity (ordered minus returned, minus
            // already shipped) is at least deliveryNum, which stays zero here, so the check only
            // rejects items already over-shipped; e.g. 5 ordered, 1 returned, 4 out leaves 0 and
            // passes, while 5 out leaves -1 and throws 070060.
            if (item.getProductItemNum().subtract(outNum).compareTo(deliveryNum) >= 0) {
                sendList.add(item);
                // Stock deduction parameters are only built when the order has a type; the
                // assembler may return null, and such entries are skipped.
                if (null != soPO.getOrderType()) {
                    // 组装虚拟扣减库存参数
                    StockStockVirtualDeductionDTO deduction = AssembleStockDeductionParam.assembleStockVirtualDeduction(item, soPO.getSysSource(), stockNum);
                    if(deduction != null)
                        deductionList.add(deduction);
                }
            } else {
                throw OdyExceptionFactory.businessException("070060",new Object[]{item.getProductCname()});
            }
        }

    }
    /**
     * @Description :   进行虚拟库存扣减
     */
    private void deductionStock(SoPO soPO,List<StockStockVirtualDeductionDTO> deductionList){
        try {
            // Nulls are dropped first; an empty result becomes null so nothing is sent and the
            // catch block below still logs a null list if reached.
            deductionList = (CollectionUtils.isNotEmpty(deductionList)? deductionList.stream().filter(Objects::nonNull).collect(Collectors.toList()) : null);
            if(CollectionUtils.isNotEmpty(deductionList)){
                try {
                    logger.info("扣减虚拟库存接口入参：{}", JsonUtils.objectToJsonString(deductionList));
                    this.omsStockOperateMqService.sendStockVirtualDeductMqMsg(soPO.getOrderCode(), deductionList, "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.deductionStock");
                } catch (SendFailedException e) {
                    logger.info("虚拟库存接口错误信息：{}",e.getMessage());
                    // Both a send failure and any other exception are rethrown as 070100 so the
                    // outer catch handles them the same way.
                    throw OdyExceptionFactory.businessException(e,"070100",new Object[0]);
                } catch (Exception e) {
                    logger.error("调用库存服务：扣减虚拟接口异常", e);
                    throw OdyExceptionFactory.businessException(e,"070100",new Object[0]);
                }
            }

        } catch (OdyBusinessException e){
            logger.error("订单编号为：{}，调用库存扣减接口失败，请求信息为：{}，异常信息为：{}",
                    soPO.getOrderCode(), JSON.toJSONString(deductionList), ExceptionUtils.getFullStackTrace(e));
            this.addSoErrorData(soPO.getOrderCode(), null, "订单发货-发货结果回传异常(库存问题):" + e.getMessage());
            this.recordErrorOmsSync(soPO.getOrderCode()
                    , OmsStrEnums.EXCEPTION_PACKAGE_TO_DEDUCTION_STOCK.getCode()
                    , soPO.getId(), e);
        }
    }

    /**
     * 查询订单明细，并带入本次发货数量与仓库
     * @param orderCode 订单编号
     * @return List<SoItemVO>
     */
    private List<SoItemVO> getSoItemList(String orderCode, List<SoItemVO> itemVOList){

        // Only the first page of 2000 lines is read, so an order with more lines is processed
        // partially.
        PageQueryArgs args = new PageQueryArgs(1, 2000);
        Map<String, Object> filters = Maps.newHashMap();
        filters.put("orderCode", orderCode);
        // Without requested items the filter is by order code only, so every line of the order is
        // returned.
        if(CollectionUtils.isNotEmpty(itemVOList)){
            List<Long> ids = Lists.newArrayList();
            itemVOList.forEach(soItemVO -> {
                ids.add(soItemVO.getId());
            });
            filters.put("id", ids);
        }
        String [] joinFields = {"productItemOutNum"};

        args.setJoinFields(joinFields);
        args.setFilters(filters);

        PageVO<SoItemVO> pageItem = soItemService.listPage(args);

        if(CollectionUtils.isNotEmpty(pageItem.getList()) && CollectionUtils.isNotEmpty(itemVOList)){
            // toMap throws on duplicate ids in itemVOList, and also throws if any deliveryNum is
            // null, since Collectors.toMap rejects null values.
            Map<Long, BigDecimal> deliveryNumMap = itemVOList.stream().collect(Collectors.toMap(BaseVO::getId, SoItemVO::getDeliveryNum));
            // Items without a warehouse are filtered out so the map holds no nulls; their rows
            // then get a null warehouseId from the lookup.
            Map<Long, Long> warehouseIdMap = itemVOList.stream()
                 .filter(e -> e.getWarehouseId() != null)
                 .collect(Collectors.toMap(BaseVO::getId, SoItemVO::getWarehouseId));
            pageItem.getList().forEach(soItemVO -> {
                // Rows not among the requested items get null deliveryNum here; this only matters
                // when itemVOList was empty, in which case this block is skipped and deliveryNum
                // is left as loaded.
                soItemVO.setDeliveryNum(deliveryNumMap.get(soItemVO.getId()));
                soItemVO.setWarehouseId(warehouseIdMap.get(soItemVO.getId()));
            });
        }

        return pageItem.getList();
    }

    /**
     * 调用平台自提核销单接口
     * @param so  订单信息
     * @param selfPickCode 自提码
     */

    public Boolean sendOdtsSelfOrderCheckOut(SoPO so,String selfPickCode) {
        //查询原单中的storeCode
        String platformShopId = "";
        // Only non-deleted pre-orders count; if none is found the platform shop id is sent as an
        // empty string.
        PreSoPO preSo = preSoMapper.get((AbstractQueryFilterParam)new Q(new String[]{"orderCode","storeCode","sysSource","storeId","outOrderCode"}).eq("orderCode",so.getOrderCode()).eq("isDeleted",0));
        if(Objects.nonNull(preSo)){
            platformShopId = preSo.getStoreCode();
        }

        OdtsSelfOrderCheckoutRequest odtsSelfOrderCheckoutRequest = new OdtsSelfOrderCheckoutRequest();
        odtsSelfOrderCheckoutRequest.setOrderCode(so.getOrderCode());
        odtsSelfOrderCheckoutRequest.setPlatformOrderId(so.getOutOrderCode());
        odtsSelfOrderCheckoutRequest.setPickUpCode(selfPickCode);
        odtsSelfOrderCheckoutRequest.setPlatformShopId(platformShopId);
        odtsSelfOrderCheckoutRequest.setChannelCode(so.getSysSource());
        // A null store id is passed on as null rather than converted to text.
        odtsSelfOrderCheckoutRequest.setMerchantShopId(Objects.nonNull(so.getStoreId()) ?  so.getStoreId().toString() : null);
        return SoaSdk.invoke(odtsSelfOrderCheckoutRequest);
    }

    private void updateSelfOrderStatus(String orderCode, Long companyId, String selfPickCode) {
        // 更新so订单状态
        Map<String, Object> updates = new HashMap<>();
        updates.put("orderStatus", OrderStatus.SIGNED.getCode());
        updates.put("companyId", companyId);
        updates.put("selfPickCode", selfPickCode);
        // The order moves straight to signed, with the company and pickup code stored in the same
        // update.
        orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(orderCode), updates);
    }

}
