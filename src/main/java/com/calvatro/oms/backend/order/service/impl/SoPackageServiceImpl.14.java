package com.calvatro.oms.backend.order.service.impl;

import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.Lists;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoPickDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.soa.facade.backproduct.AssembleStockDeductionParam;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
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
import ody.soa.product.request.model.StockStockVirtualDeductionDTO;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * Service for sales order delivery packages.
 */
@Primary
@Service
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs, QueryArgs, SoPackageMapper> implements SoPackageService {

    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    /**
     * 扣除已退货数量后，收集待发货商品并组装虚库存扣减参数
     *
     * @param soPO
     * @param soItemList
     * @param sendList
     * @param deductionList
     * @throws Exception
     */
    private void covertDfSendAndStockData(SoPO soPO, List<SoItemVO> soItemList, List<SoItemVO> sendList, List<StockStockVirtualDeductionDTO> deductionList) throws Exception {
        BigDecimal deliveryNum = BigDecimal.ZERO;
        //扣除已退货数量
        List<SoReturnItemVO> returnItemList = soReturnItemMapper.getSoReturnItemNumBy(soPO.getOrderCode());
        List<Long> itemIdList = Lists.newArrayList();
        Map<Long, SoReturnItemVO> sriMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(returnItemList)) {
            itemIdList = returnItemList.stream().map(SoReturnItemVO::getSoItemId).collect(Collectors.toList());
            // Collectors.toMap throws IllegalStateException if two return rows share the same
            // soItemId, so the mapper must yield one aggregated row per order item.
            sriMap = returnItemList.stream().collect(Collectors.toMap(SoReturnItemVO::getSoItemId, Function.identity()));
        }
        for (SoItemVO item : soItemList) {
            if (itemIdList.contains(item.getId())) {
                SoReturnItemVO soReturnItemVO = sriMap.get(item.getId());
                BigDecimal returnProductItemNum = soReturnItemVO.getReturnProductItemNum();
                BigDecimal productItemNum = item.getProductItemNum();
                // Example: ordered 5, returned 2 leaves 3 as the new product quantity. An exact
                // zero means nothing is left to ship and the item is skipped; a negative result is
                // not skipped here.
                BigDecimal subtract = productItemNum.subtract(returnProductItemNum);
                if (subtract.compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }
                // This overwrites the quantity on the caller's item object, so sendList and
                // anything else holding these items see the reduced value.
                item.setProductItemNum(subtract);
            }
            // A null outbound quantity is treated as nothing shipped yet.
            BigDecimal outNum = null == item.getProductItemOutNum() ? BigDecimal.ZERO : item.getProductItemOutNum();
            BigDecimal stockNum = item.getUnDoNum();
            // The deduction below uses the undone quantity, not the remaining product quantity
            // computed above.
            item.setStockNum(stockNum);
            // deliveryNum is always zero here, so any item whose remaining quantity minus outbound
            // quantity is not negative is sent, including one with nothing left to ship.
            if (item.getProductItemNum().subtract(outNum).compareTo(deliveryNum) >= 0) {
                sendList.add(item);
                if (null != soPO.getOrderType()) {
                    //组装虚库存扣减参数
                    StockStockVirtualDeductionDTO deduction = AssembleStockDeductionParam.assembleStockVirtualDeduction(
                            item, soPO.getSysSource(), stockNum);
                    // The assembler may return null, in which case no deduction is recorded for
                    // that item.
                    if (deduction != null) {
                        deductionList.add(deduction);
                    }
                }
            }
        }
    }

    /**
     * 数据转换  封装分仓发货入参数据
     *
     * @param packageCode
     * @param soPackageItemDTOList
     * @param totalAmount
     * @param sendList
     * @param deliveryFinishedItems
     * @param orderCode
     * @param parentOrderCode
     */
    private BigDecimal convertDfSoPackageItemData(String packageCode, List<SoPackageItemDTO> soPackageItemDTOList, BigDecimal totalAmount,
                                                  List<SoItemVO> sendList, List<SoItemPO> deliveryFinishedItems, String orderCode, String parentOrderCode, SoPO soPO) {
        // For each item to send, builds a package line and the item update. Returns totalAmount
        // plus the sum of price times delivery quantity. Example: price 10 with delivery quantity
        // 3 adds 30.
        for (SoItemVO itemVO : sendList) {
            SoPackageItemDTO soPackageItemDTO = new SoPackageItemDTO();
            BeanUtils.copyProperties(itemVO, soPackageItemDTO);
            soPackageItemDTO.setPackageCode(packageCode);
            // The id copied from the item must be cleared so the package line is inserted as a new
            // row, with the item id kept in soItemId instead.
            soPackageItemDTO.setId(null);
            soPackageItemDTO.setLineNo(itemVO.getLineNum());
            soPackageItemDTO.setSoItemId(itemVO.getId());
            // Each line is priced at the sale price times this shipment's delivery quantity, not
            // the full ordered quantity; getDeliveryNum must be non-null.
            BigDecimal notOutItemAmout = itemVO.getProductPriceSale().multiply(itemVO.getDeliveryNum());
            //交货数量(出库)=本次发货数量
            soPackageItemDTO.setProductItemOutNum(itemVO.getDeliveryNum());
            soPackageItemDTO.setProductItemAmount(notOutItemAmout);
            soPackageItemDTO.setOrderCode(orderCode);
            soPackageItemDTO.setParentOrderCode(parentOrderCode);

            totalAmount = totalAmount.add(notOutItemAmout);
            soPackageItemDTOList.add(soPackageItemDTO);
            SoItemPO po = new SoItemPO();
            po.setId(itemVO.getId());
            itemVO.getProductItemNum();
            BigDecimal unDeliveryNum = itemVO.getUnDeliveryNum();
            BigDecimal unDoNum = itemVO.getUnDoNum();
            //未交货数量 = 原来未交货数量 - 本次发货数量
            po.setUnDeliveryNum(unDeliveryNum.subtract(itemVO.getDeliveryNum()));
            po.setUnDoNum(unDoNum.subtract(itemVO.getDeliveryNum()));
            deliveryFinishedItems.add(po);
        }
        return totalAmount;
    }

    /**
     * 数据转换  封装分仓发货入参
     *
     * @param packageCode
     * @param totalAmount
     * @param soPO
     */

    private SoPackageDTO convertDfSoPackageData(String packageCode, SoPickDTO dto,
                                                BigDecimal totalAmount, SoPO soPO) {
        // Receiver fields fall back to the order when the request leaves them out. Mobile and
        // address fall back when blank, and the other fields only when null.
        SoPackageDTO soPackageDTO = new SoPackageDTO();
        soPackageDTO.setRemark(dto.getRemark());
        soPackageDTO.setStoreId(soPO.getStoreId());
        soPackageDTO.setMerchantName(soPO.getMerchantName());
        soPackageDTO.setOrderCreateTime(soPO.getOrderCreateTime());
        soPackageDTO.setMerchantId(soPO.getMerchantId());
        soPackageDTO.setOrderLogisticsTime(soPO.getOrderLogisticsTime());
        soPackageDTO.setDeliveryMode(dto.getDeliveryMode());
        soPackageDTO.setDeliverName(dto.getDeliverName());
        soPackageDTO.setDeliverMobile(dto.getDeliverMobile());
        //O2O渠道记录取货时间
        Date date = new Date();
        if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(soPO.getSysSource())) {
            soPackageDTO.setCollectionTime(date);
        }
        String goodReceiverMobile = dto.getGoodReceiverMobile();
        if (StringUtils.isBlank(goodReceiverMobile)) {
            goodReceiverMobile = soPO.getGoodReceiverMobile();
        }

        String goodReceiverAddress = dto.getGoodReceiverAddress();
        if (StringUtils.isBlank(goodReceiverAddress)) {
            goodReceiverAddress = soPO.getGoodReceiverAddress();
        }

        // Mobile and address are stored encrypted, and a null value becomes an empty string rather
        // than null.
        soPackageDTO.setGoodReceiverMobile(goodReceiverMobile == null ? "" : EncryptUtil.encrypt(goodReceiverMobile));
        if (!Objects.equals(soPackageDTO.getGoodReceiverMobile(), "") && !Objects.equals(soPackageDTO.getGoodReceiverMobile(), null)) {
            logger.info("soPackageDTO.goodReceiverMobile的信息:{},length:{}",
                    soPackageDTO.getGoodReceiverMobile(), soPackageDTO.getGoodReceiverMobile().length());
        }
        soPackageDTO.setGoodReceiverAddress(goodReceiverAddress == null ? "" : EncryptUtil.encrypt(goodReceiverAddress));
        soPackageDTO.setGoodReceiverName(dto.getGoodReceiverName() == null ? soPO.getGoodReceiverName() : dto.getGoodReceiverName());
        soPackageDTO.setGoodReceiverPostcode(dto.getGoodReceiverPostcode() == null ? soPO.getGoodReceiverPostcode() : dto.getGoodReceiverPostcode());
        soPackageDTO.setGoodReceiverProvinceCode(dto.getGoodReceiverProvinceCode() == null ? soPO.getGoodReceiverProvinceCode() : dto.getGoodReceiverProvinceCode());
        soPackageDTO.setGoodReceiverCityCode(dto.getGoodReceiverCityCode() == null ? soPO.getGoodReceiverCityCode() : dto.getGoodReceiverCityCode());
        soPackageDTO.setGoodReceiverAreaCode(dto.getGoodReceiverAreaCode() == null ? soPO.getGoodReceiverAreaCode() : dto.getGoodReceiverAreaCode());
        soPackageDTO.setDeliveryCompanyId(dto.getDeliveryCompanyId());
        soPackageDTO.setDeliveryCompanyName(dto.getDeliveryCompanyName());
        soPackageDTO.setDeliveryExpressNbr(dto.getDeliveryExpressNbr());
        soPackageDTO.setBigMark(dto.getBigMark());
        soPackageDTO.setBagAddr(dto.getBagAddr());
        soPackageDTO.setGoodReceiverProvince(dto.getGoodReceiverProvince() == null ? soPO.getGoodReceiverProvince() : dto.getGoodReceiverProvince());
        soPackageDTO.setGoodReceiverCity(dto.getGoodReceiverCity() == null ? soPO.getGoodReceiverCity() : dto.getGoodReceiverCity());
        soPackageDTO.setGoodReceiverArea(dto.getGoodReceiverArea() == null ? soPO.getGoodReceiverArea() : dto.getGoodReceiverArea());
        soPackageDTO.setOrderCode(soPO.getOrderCode());
        soPackageDTO.setParentOrderCode(soPO.getParentOrderCode());
        soPackageDTO.setUserId(soPO.getUserId());
        soPackageDTO.setOutOrderCode(soPO.getOutOrderCode());
        //有货运信息
        if (null != dto.getDeliveryCompanyId()) {
            soPackageDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_1);
        } else if (dto.getDeliveryMode() == null) {
            soPackageDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_2);
        }
        // Cleared so the package is inserted as a new record.
        soPackageDTO.setId(null);
        soPackageDTO.setPackageCode(packageCode);
        soPackageDTO.setOutTotalAmount(totalAmount);
        soPackageDTO.setPackageStatus(3000);
        soPackageDTO.setUpdateTime(date);
        soPackageDTO.setCreateTime(date);
        soPackageDTO.setCustomerCode(dto.getCustomerCode());
        return soPackageDTO;
    }

}
