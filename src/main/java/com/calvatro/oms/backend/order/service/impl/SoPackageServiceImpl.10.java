package com.calvatro.oms.backend.order.service.impl;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.OpenApiCodeEnum;
import com.calvatro.oms.backend.order.constants.EleBirdPackageStatusEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoPickDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.util.DateUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutableTriple;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs, QueryArgs, SoPackageMapper> implements SoPackageService {
    @Resource
    private SoPackageItemService soPackageItemService;

    /**
     * 检查并转换包裹信息
     *
     * @param soPO
     */
    private List<SoPackageDTO> checkAndConvertPackage(DeliveryPackageDTO deliveryPackageDTO, SoPO soPO, List<SoItemVO> soItemListByCodeOrderCode) {

        List<SoPackageDTO> packageDTOList = new ArrayList<>();
        String orderCode = soPO.getOrderCode();
        /**
         * orderCode + 包裹序号
         */
        int pOrderCodeIdx = 0;

        // 已有包裹商品，按订单商品ID分组
        List<SoPackageItemVO> oldPackageItemList = soPackageItemService.list(new QueryParam().eq("orderCode", soPO.getOrderCode()));
        // Existing package items grouped by order line id; only the SKERP filter below reads this
        // map.
        Map<Long, List<SoPackageItemVO>> packageItemMap = oldPackageItemList.stream().collect(Collectors.groupingBy(SoPackageItemVO::getSoItemId));
        for (DeliveryPackageDTO.Package packageDTO : deliveryPackageDTO.getPackages()) {

            if (StringUtils.isBlank(packageDTO.getPackageCode())) {
                logger.info("isBlank packageCode");
                // Generated codes are "P" + orderCode + a running counter. The counter only
                // advances for blank codes, so the first generated code ends in 1.
                packageDTO.setPackageCode("P" + orderCode + ++pOrderCodeIdx);
            }
            // 组装SoPackage数据
            SoPackageDTO soPackageDTO = convertSoPackageData(deliveryPackageDTO, packageDTO, soPO);


            // O2O channel orders are stamped with the current time as their collection time when
            // the package is built.
            if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(soPO.getSysSource())){
                // O2O 渠道订单设置领取时间
                soPackageDTO.setCollectionTime(new Date());
            }

            List<DeliveryPackageDTO.Item> itemList = packageDTO.getItems();
            if (CollectionUtil.isEmpty(itemList)) {
                logger.info("isEmpty itemList");
                continue;
            }
            List<SoPackageItemDTO> soPackageItemDTOS = this.convertPackageItemDTO(soPO, soItemListByCodeOrderCode, packageDTO);

            // SKERP 渠道回传的包裹数据，商品在包裹中已存在则不做处理
            if (OpenApiCodeEnum.CHANNEL_CODE_SKERP.getCode().equals(deliveryPackageDTO.getChannelCode())) {
                // For SKERP, order lines that already appear in any package of this order are
                // dropped. This can leave the package with an empty item list, and it is still
                // returned.
                soPackageItemDTOS = soPackageItemDTOS.stream().filter(i -> !packageItemMap.containsKey(i.getSoItemId())).collect(Collectors.toList());
            }

            if (CollectionUtil.isNotEmpty(soPackageItemDTOS)) {
                // Null amounts are skipped. If no items remain, outTotalAmount is not set at all.
                BigDecimal totalAmount = soPackageItemDTOS.stream().filter(c -> c.getProductItemAmount() != null)
                        .map(SoPackageItemDTO::getProductItemAmount)
                        .reduce(BigDecimal.ZERO, BigDecimal::add);
                logger.info("totalAmount:{}", totalAmount);
                soPackageDTO.setOutTotalAmount(totalAmount);
            }
            soPackageDTO.setPackageItemList(soPackageItemDTOS);
            packageDTOList.add(soPackageDTO);
        }
        return packageDTOList;
    }

    /**
     * 转换成包裹子项
     *
     * @param soPO
     * @param packageDTO
     * @return
     */
    private List<SoPackageItemDTO> convertPackageItemDTO(SoPO soPO, List<SoItemVO> soItemList, DeliveryPackageDTO.Package packageDTO) {
        List<SoPackageItemDTO> itemDTOList = new ArrayList<>();
        for (DeliveryPackageDTO.Item item : packageDTO.getItems()) {
            String orderCode = soPO.getOrderCode();
            String parentOrderCode = soPO.getParentOrderCode();
            // Both lookup maps are rebuilt from soItemList for every delivered item. Lines without
            // an id or without a code are left out, so they can never be matched.
            Map<Long, List<SoItemVO>> soItemVOIdMap = soItemList.stream().filter(s -> (null != s.getId())).collect(Collectors.groupingBy(SoItemVO::getId));
            Map<String, List<SoItemVO>> soItemVOCodeMap = soItemList.stream().filter(s -> (StringUtils.isNotBlank(s.getThirdMerchantProductCode()))).collect(Collectors.groupingBy(SoItemVO::getThirdMerchantProductCode));

            int lineNoIdx = 0;
            Long soItemId = 0L;
            //判断是否已经存在
            Map<Long, SoPackageItemDTO> itemIds = new HashMap<>();
            Map<String, Integer> codeIdx = new HashMap<>();

            BigDecimal productItemAmount, productItemNum, unDoNum, unDeliveryNum;
            // An item with no delivery number is skipped and adds no package line.
            BigDecimal deliveryNum_ = item.getDeliveryNum();
            if (null == deliveryNum_) {
                logger.info("null == deliveryNum_");
                continue;
            }
            String code = item.getCode();
            logger.info("code:{}", code);
            // Match by order line id first; the third-party product code is only the fallback when
            // the id finds no line.
            List<SoItemVO> soItemVO = null != soItemVOIdMap ? soItemVOIdMap.get(item.getSoItemId()) : null;
            if (CollectionUtil.isEmpty(soItemVO)) {
                if (StringUtils.isBlank(code)) {
                    logger.info("isBlank code");
                    continue;
                }
                soItemVO = null != soItemVOCodeMap ? soItemVOCodeMap.get(code) : null;
                if (null == codeIdx.get(code)) {
                    logger.info("codeIdx put code");
                    codeIdx.put(code, 0);
                }
            }

            if (CollectionUtil.isEmpty(soItemVO)) {
                logger.info("isEmpty soItemVO");
                continue;
            }

            // The index is only set when the match was made by code; a match by soItemId falls
            // back to index 0, the first line of that id.
            Integer itemIdIdx = codeIdx.get(code);
            itemIdIdx = null != itemIdIdx ? itemIdIdx : 0;
            logger.info("itemIdIdx:{}", itemIdIdx);
            SoItemVO si = soItemVO.get(itemIdIdx);
            if (null == si) {
                logger.info("null == si");
                continue;
            }
            soItemId = si.getId();
            logger.info("soItemId:{}", soItemId);

            int size = soItemVO.size();
            logger.info("size:{}", size);
            // Several order lines can share one third-party code; the index moves to the next line
            // but stops at the last, so extra shipments keep landing on the final line. Because
            // codeIdx is rebuilt for each item, this step has no effect on the next item.
            if (null != codeIdx.get(code) && size > 0 && itemIdIdx < size - 1) {
                logger.info("是同一个发货码多个商品行，累加索引位");
                codeIdx.put(code, ++itemIdIdx);
            }

            productItemAmount = BigDecimal.ZERO;
            productItemNum = BigDecimal.ZERO;
            unDoNum = BigDecimal.ZERO;
            unDeliveryNum = BigDecimal.ZERO;
            SoPackageItemDTO toSoPkgItem = itemIds.get(soItemId);
            logger.info("soItemVO 接收参数 soItemVO：{}", soItemVO);
            if (null == toSoPkgItem) {
                logger.info("没有余下的发货数据");
                // With no stored remainder, the figures add up every order line matched by the id
                // or code. A null amount counts as zero, but null numbers are not handled here.
                for (SoItemVO itemVO : soItemVO) {
                    if (itemVO.getProductItemAmount() != null) {
                        productItemAmount = productItemAmount.add(itemVO.getProductItemAmount());
                    } else {
                        productItemAmount = productItemAmount.add(BigDecimal.ZERO);
                    }
                    productItemNum = productItemNum.add(itemVO.getProductItemNum());
                    unDoNum = unDoNum.add(itemVO.getUnDoNum());
                    unDeliveryNum = unDeliveryNum.add(itemVO.getUnDeliveryNum());
                }
            } else {
                logger.info("有余下的发货数据");
                productItemAmount = toSoPkgItem.getProductItemAmount();
                productItemNum = toSoPkgItem.getProductItemNum();
                unDoNum = toSoPkgItem.getUnDoNum();
                unDeliveryNum = toSoPkgItem.getUnDeliveryNum();
            }

            logger.info("productItemAmount:{},productItemNum:{},unDoNum:{},unDeliveryNum:{}", productItemAmount, productItemNum, unDoNum, unDeliveryNum);
            SoPackageItemDTO soPackageItemDTO = new SoPackageItemDTO();
            soPackageItemDTO.setId(null);
            soPackageItemDTO.setPackageCode(packageDTO.getPackageCode());
            soPackageItemDTO.setLineNo(lineNoIdx++);
            soPackageItemDTO.setOrderCode(orderCode);
            soPackageItemDTO.setParentOrderCode(parentOrderCode);

            soPackageItemDTO.setMpId(si.getMpId());
            soPackageItemDTO.setProductPicPath(si.getProductPicPath());
            soPackageItemDTO.setProductCname(si.getProductCname());
            soPackageItemDTO.setCode(si.getCode());
            soPackageItemDTO.setBarCode(si.getBarCode());
            soPackageItemDTO.setArtNo(si.getArtNo());
            soPackageItemDTO.setStandard(si.getStandard());
            soPackageItemDTO.setUnit(si.getUnit());
            soPackageItemDTO.setUserId(si.getUserId());
            soPackageItemDTO.setMerchantId(si.getMerchantId());
            soPackageItemDTO.setItemStatus(si.getItemStatus());
            soPackageItemDTO.setProductPriceSale(si.getProductPriceSale());
            soPackageItemDTO.setThirdNewCode(item.getNewCode());
            soPackageItemDTO.setBatchCode(item.getBatchCode());
            soPackageItemDTO.setProduceDate(item.getProduceDate());
            soPackageItemDTO.setValDate(item.getValDate());
            soPackageItemDTO.setAcceptor(item.getAcceptor());
            soPackageItemDTO.setThirdMerchantProductCode(si.getThirdMerchantProductCode());
            // Split path: this item ships fewer units than remain undelivered, so the shipped part
            // gets its own line and the remainder is kept in itemIds under soItemId. Example:
            // unDeliveryNum 5, deliveryNum 2, price 10 gives a remainder amount of 3 * 10 = 30 and
            // a shipped line of 2 units worth 20.
            if (deliveryNum_.compareTo(unDeliveryNum) < 0) {
                logger.info("deliveryNum_ < unDeliveryNum");
                logger.info("deliveryNum :{} unDeliveryNum :{}", deliveryNum_, unDeliveryNum);
                BigDecimal remaining = unDeliveryNum.subtract(deliveryNum_);
                logger.info("remaining:{}", remaining);
                BigDecimal productItemAmount_ = remaining.multiply(si.getProductPriceSale());
                BigDecimal productItemNum_ = productItemNum.subtract(deliveryNum_);
                BigDecimal unDoNum_ = unDoNum.subtract(deliveryNum_);
                // The remaining undelivered count is taken from unDoNum, not unDeliveryNum, so the
                // two counts agree only when unDoNum equals unDeliveryNum.
                BigDecimal unDeliveryNum_ = unDoNum.subtract(deliveryNum_);
                logger.info("productItemAmount_:{},productItemNum_:{},unDoNum_:{},unDeliveryNum_:{}", productItemAmount_, productItemNum_, unDoNum_, unDeliveryNum_);
                SoPackageItemDTO piDTO = new SoPackageItemDTO();
                piDTO.setProductItemAmount(productItemAmount_);
                piDTO.setProductItemNum(productItemNum_);
                piDTO.setProductItemOutNum(productItemNum_);
                piDTO.setProductItemOutNum(productItemNum_);
                piDTO.setUnDoNum(unDoNum_);
                piDTO.setUnDeliveryNum(unDeliveryNum_);
                // The remainder is stored only in this map, and the map is created fresh for every
                // item, so no later item in this loop ever reads it.
                itemIds.put(soItemId, piDTO);

                productItemAmount = deliveryNum_.multiply(si.getProductPriceSale());
                productItemNum = deliveryNum_;
                logger.info("productItemAmount:{},productItemNum:{},unDoNum:{},unDeliveryNum:{}", productItemAmount, productItemNum, unDoNum, unDeliveryNum);
                soPackageItemDTO.setSoItemId(soItemId);
                soPackageItemDTO.setProductItemAmount(productItemAmount);
                soPackageItemDTO.setProductItemNum(productItemNum);
                soPackageItemDTO.setProductItemOutNum(productItemNum);
                soPackageItemDTO.setUnDoNum(unDoNum_);
                soPackageItemDTO.setUnDeliveryNum(unDeliveryNum_);
                // This overrides the out number set two lines above; both hold deliveryNum_ here,
                // since productItemNum was just set to deliveryNum_.
                soPackageItemDTO.setProductItemOutNum(deliveryNum_);
                itemDTOList.add(soPackageItemDTO);
            } else {
                logger.info("deliveryNum_ >= unDeliveryNum");
                if (null != toSoPkgItem) {
                    logger.info("null != toSoPkgItem");
                    //包装信息维护完毕，清除
                    itemIds.remove(soItemId);
                }

                SoPackageItemDTO itemDTO = null;
                for (SoItemVO itemVO : soItemVO) {
                    itemDTO = new SoPackageItemDTO();
                    // Copies the shared header fields (package code, order codes, product data,
                    // batch data) so that only the per-line fields below differ.
                    BeanUtils.copyProperties(soPackageItemDTO, itemDTO);
                    itemDTO.setSoItemId(itemVO.getId());
                    itemDTO.setProductItemAmount(itemVO.getProductItemAmount());
                    itemDTO.setProductItemNum(itemVO.getProductItemNum());
                    itemDTO.setProductItemOutNum(itemVO.getProductItemNum());
                    itemDTO.setUnDoNum(BigDecimal.ZERO);
                    itemDTO.setUnDeliveryNum(BigDecimal.ZERO);
                    itemDTO.setThirdMerchantProductCode(itemVO.getThirdMerchantProductCode());
                    itemDTOList.add(itemDTO);
                }
            }
        }
        return itemDTOList;

    }

    /**
     * 转换 SO_PACGAGE 数据
     *
     * @param dto
     * @param deliveryPackage
     * @param soPO
     */
    private SoPackageDTO convertSoPackageData(DeliveryPackageDTO dto, DeliveryPackageDTO.Package deliveryPackage, SoPO soPO) {
        SoPackageDTO soPackageDTO = new SoPackageDTO();
        soPackageDTO.setRemark(dto.getRemark());
        soPackageDTO.setDeliveryMode(dto.getDeliveryMode());
        soPackageDTO.setDeliverName(deliveryPackage.getDeliverName());
        soPackageDTO.setDeliverMobile(deliveryPackage.getDeliverMobile());
        soPackageDTO.setDeliveryCompanyId(deliveryPackage.getDeliveryCompanyId());
        soPackageDTO.setDeliveryCompanyName(deliveryPackage.getDeliveryCompanyName());
        soPackageDTO.setDeliveryExpressNbr(deliveryPackage.getDeliveryExpressNbr());
        soPackageDTO.setCustomerCode(deliveryPackage.getCustomerCode());
        soPackageDTO.setStoreId(soPO.getStoreId());
        soPackageDTO.setMerchantName(soPO.getMerchantName());
        soPackageDTO.setOrderCreateTime(soPO.getOrderCreateTime());


        soPackageDTO.setMerchantId(soPO.getMerchantId());
        // Logistics time falls back to now when the carrier sends no delivery time.
        soPackageDTO.setOrderLogisticsTime(StringUtils.isNotBlank(deliveryPackage.getDeliverTime()) ? DateUtils.str2Time(deliveryPackage.getDeliverTime()) : new Date());
        soPackageDTO.setGoodReceiverName(soPO.getGoodReceiverName());
        soPackageDTO.setGoodReceiverMobile(soPO.getGoodReceiverMobile());
        soPackageDTO.setGoodReceiverPostcode(soPO.getGoodReceiverPostcode());
        soPackageDTO.setGoodReceiverProvinceCode(soPO.getGoodReceiverProvinceCode());
        soPackageDTO.setGoodReceiverCityCode(soPO.getGoodReceiverCityCode());
        soPackageDTO.setGoodReceiverAreaCode(soPO.getGoodReceiverAreaCode());
        soPackageDTO.setGoodReceiverProvince(soPO.getGoodReceiverProvince());
        soPackageDTO.setGoodReceiverCity(soPO.getGoodReceiverCity());
        soPackageDTO.setGoodReceiverArea(soPO.getGoodReceiverArea());
        soPackageDTO.setGoodReceiverAddress(soPO.getGoodReceiverAddress());
        soPackageDTO.setOrderCode(soPO.getOrderCode());
        soPackageDTO.setSubOrderCode(deliveryPackage.getSubOrderCode());
        soPackageDTO.setParentOrderCode(soPO.getParentOrderCode());
        soPackageDTO.setUserId(soPO.getUserId());
        soPackageDTO.setGoodSenderMobile(deliveryPackage.getSendPhone());
        soPackageDTO.setMergePackageCode(deliveryPackage.getMergePackageCode());
        soPackageDTO.setOutOrderCode(soPO.getOutOrderCode());

        // A delivery company id means delivery mode 1, otherwise mode 2. This always overrides the
        // mode copied from dto above.
        if (null != deliveryPackage.getDeliveryCompanyId()) {
            soPackageDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_1);
        } else {
            soPackageDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_2);
        }
        soPackageDTO.setId(null);
        soPackageDTO.setPackageCode(deliveryPackage.getPackageCode());
        String sysSource = soPO.getSysSource();
        Integer packageStatus = EleBirdPackageStatusEnum.WAIT_DELIVER.getCode();
        String channelCode = dto.getChannelCode();
        // O2O 或 MDT 渠道的包裹默认为已拣货
        if ("O2O".equals(sysSource) || OpenApiCodeEnum.CHANNEL_CODE_MDT.getCode().equals(channelCode)) {
            packageStatus = EleBirdPackageStatusEnum.PICKED.getCode();
        }
        soPackageDTO.setPackageStatus(packageStatus);

        String goodReceiverMobile = soPO.getGoodReceiverMobile();
        String goodReceiverAddress = soPO.getGoodReceiverAddress();
        logger.info("goodReceiverMobile:{},goodReceiverAddress:{}", goodReceiverMobile, goodReceiverAddress);
        // Receiver mobile and address are stored encrypted. Values that are already encrypted are
        // kept as they are, so they are not encrypted twice. Blank values keep the raw copy set
        // above.
        if (StringUtils.isNotBlank(goodReceiverMobile)) {
            if (EncryptUtil.isEncrypted(goodReceiverMobile)) {
                soPackageDTO.setGoodReceiverMobile(goodReceiverMobile);
            } else {
                soPackageDTO.setGoodReceiverMobile(EncryptUtil.encrypt(goodReceiverMobile));
            }
        }
        if (StringUtils.isNotBlank(goodReceiverAddress)) {
            if (EncryptUtil.isEncrypted(goodReceiverAddress)) {
                soPackageDTO.setGoodReceiverAddress(goodReceiverAddress);
            } else {
                soPackageDTO.setGoodReceiverAddress(EncryptUtil.encrypt(goodReceiverAddress));
            }
        }
        List<DeliveryPackageDTO.Item> itemList = deliveryPackage.getItems();
        if (null == itemList || itemList.isEmpty()) {
            return soPackageDTO;
        }
        // Warehouse data is taken only from the first item. A non-numeric warehouse id makes
        // Long.parseLong throw NumberFormatException.
        DeliveryPackageDTO.Item item = itemList.get(0);
        if (StringUtils.isNotBlank(item.getWarehouseId())) {
            soPackageDTO.setWarehouseId(Long.parseLong(item.getWarehouseId()));
        }
        if (StringUtils.isNotBlank(item.getWarehouseCode())) {
            soPackageDTO.setWarehouseCode(item.getWarehouseCode());
        }
        if (StringUtils.isNotBlank(item.getWarehouseName())) {
            soPackageDTO.setWarehouseName(item.getWarehouseName());
        }
        return soPackageDTO;
    }

    @Override
    public MutableTriple<Boolean, List<SoItemVO>, String> warehouseConfirmSendWithTx(SoPickDTO dto) throws Exception {
        MutableTriple<Boolean, List<SoItemVO>, String> booleanListPair = confirmSendWithTx(dto);
        return booleanListPair;
    }


    /***
     * To-Do 检查
     * @return
     */
    @Override
    public boolean allToDo(String orderCode) {
        //其他所有商品不为0说明还没有备货完成
        List<Integer> soItemList = this.getSoItemMapper().listForInteger(new Q("unDoNum").eq("orderCode", orderCode));
        if (org.apache.commons.collections.CollectionUtils.isEmpty(soItemList)) {
            throw OdyExceptionFactory.businessException("070101");
        }
        Integer undoNum = 0;
        for (Integer num : soItemList){
            undoNum += num;
        }

        return undoNum <= 0;

    }
}
