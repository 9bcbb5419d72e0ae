/*
 * Turns orders pushed from external sales channels into the internal order model. saveWithTx
 * stores a pre-order header and its items under a generated order code and starts the
 * channel-order flow. Later, transferToSoWithTx takes a context map with the matched merchant,
 * store and per-item product data and calls prepareConvertionDTO to build the order, lines,
 * snapshots, share-amount rows, combination relations and extension record. It then writes them
 * through the injected services. Combination products are split into member lines, and their
 * amounts are apportioned by weights that come from the product centre. batchUpdatePreSoWithTx
 * re-matches product codes on a pre-order that has not yet been handled.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.BuyType;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.SoTypeEnum;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.model.dto.PreSoConvertionDTO;
import com.calvatro.oms.backend.order.model.dto.PreSoDTO;
import com.calvatro.oms.backend.order.model.dto.PreSoExtInfoAmountDTO;
import com.calvatro.oms.backend.order.model.dto.PreSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemDTO;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.SoEpidemicConfigPO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoInfoPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemRelationPO;
import com.calvatro.oms.backend.order.model.po.SoItemSnapshotPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.oms.backend.order.model.vo.PreSoVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import com.calvatro.oms.backend.order.omsenum.ShareEnum;
import com.calvatro.oms.backend.order.service.OUserService;
import com.calvatro.oms.backend.order.service.PreSoItemService;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.service.SoEpidConfigService;
import com.calvatro.oms.backend.order.service.SoExtendService;
import com.calvatro.oms.backend.order.service.SoInfoService;
import com.calvatro.oms.backend.order.service.SoInvoiceItemService;
import com.calvatro.oms.backend.order.service.SoInvoiceService;
import com.calvatro.oms.backend.order.service.SoItemRelationService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoItemSnapshotService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.SoTypeMappingRuleService;
import com.calvatro.oms.backend.order.soa.SoaHelper;
import com.calvatro.oms.backend.order.soa.product.ProductPriceInfoService;
import com.calvatro.oms.backend.order.support.flow.Flow;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.util.MerchantProductUtils;
import com.calvatro.oms.backend.util.OrderUtils;
import com.calvatro.oms.backend.util.StreamUtils;
import com.calvatro.oms.backend.util.Validator;
import com.calvatro.project.base.BatchUpdateParamBuilder;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.flow.FlowManager;
import com.calvatro.util.value.ValueUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.merchant.request.QueryStoreSysSourceListRequest;
import ody.soa.merchant.response.QueryStoreSysSourceListResponse;
import ody.soa.odts.request.OdtsOrderSerivceSyncOrdersRequest;
import ody.soa.product.backend.response.CombineProductShareResponse;
import ody.soa.product.backend.response.CombineProductShareSubDTO;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.request.PriceListStoreMpPriceByItemIdsRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.PriceListStoreMpPriceByItemIdsResponse;
import ody.soa.util.DeepCopier;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 预订单 服务实现类
 * </p>
 *
 */
@Service
public class PreSoServiceImpl extends OdyEntityService<PreSoPO, PreSoVO, PageQueryArgs, QueryArgs, PreSoMapper> implements PreSoService {

    /**
     * Page size handed to PageHelper in listExport, so an export returns at most the first 50000
     * matching pre-orders.
     */
    private static final int MAX_NUM = 50000;

    /**
     * Static logger used by most of this class; some methods log through the inherited logger
     * field instead, and both write the same kinds of messages.
     */
    private static final Logger LOGGER = LogUtils.getLogger(PreSoServiceImpl.class);

    /**
     * Returned from getMapper, so the generic add/update/get operations inherited from
     * OdyEntityService run against this same mapper.
     */
    @Resource
    private PreSoMapper mapper;

    @Resource
    private PreSoItemService preSoItemService;

    @Resource
    private SoService soService;

    @Autowired
    private SoExtendService soExtendService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoShareAmountService soShareAmountService;

    @Resource
    private SoInvoiceService soInvoiceService;

    @Resource
    private SoInvoiceItemService soInvoiceItemService;

    @Resource
    private SoItemRelationService soItemRelationService;

    /**
     * Starts the asynchronous channel-order flow for a new pre-order in saveWithTx; the flow is
     * keyed by the generated order code.
     */
    @Resource
    private FlowManager flowManager;

    @Resource
    OUserService oUserService;

    @Resource
    private SoOrderRxService soOrderRxService;

    @Resource
    private SoEpidConfigService soEpidConfigService;

    @Resource
    private SoItemSnapshotService soItemSnapshotService;

    @Resource
    private SoTypeMappingRuleService soTypeMappingRuleService;

    /**
     * Records the converted order code for the gray-environment log; transferToSoWithTx catches
     * and logs any failure from it, so the conversion still goes on.
     */
    @Resource
    private EnvironmentGrayLogServiceImpl environmentGrayLogService;

    /**
     * Supplies the per-member price allocation settings of combination products, looked up by
     * combination storeMpId in prepareConvertionDTO.
     */
    @Resource
    private ProductPriceInfoService productPriceInfoService;

    @Resource
    private OrderManager orderManager;

    @Resource
    private SoInfoService soInfoService;

    /**
     * Builds one order line for a pre-order item that is not a combination product. It also
     * appends that line's SoShareAmountPO to itemShareAmountList, so callers must pass the list
     * that is later saved. Preconditions: the item's extInfo JSON must carry "price" and
     * "itemDiscountTotalAmount", and itemInfo must carry "mpId" and "storeMpId". Otherwise
     * toString or Long.valueOf throws. The six discount split amounts default to zero when absent.
     * index becomes the line number.
     */
    private static SoItemPO buildSoItemPO(SoPO soPO, PreSoItemPO preSoItemPO, Map<?, ?> itemInfo, int index, List<SoShareAmountPO> itemShareAmountList) {
        SoItemPO soItemPO = new SoItemPO();
        try {
            // The line id is generated before anything else because the share-amount row built at
            // the end points back to it through soItemId.
            soItemPO.setId(SEQUtil.getUUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        soItemPO.setOrderCode(soPO.getOrderCode());

        // The code starts as the pre-order's product code and is replaced by the matched product's
        // "code" when that value is present and not blank.
        soItemPO.setCode(preSoItemPO.getProductCode());
        soItemPO.setStoreId(soPO.getStoreId());

        if (!Objects.isNull(itemInfo.get("code")) && StringUtils.isNotBlank(itemInfo.get("code").toString()))
            soItemPO.setCode(itemInfo.get("code").toString());
        if (itemInfo.containsKey("grossWeight") && !Objects.isNull(itemInfo.get("grossWeight")))
            soItemPO.setProductGrossWeight(new BigDecimal(itemInfo.get("grossWeight").toString()));
        soItemPO.setProductCname(itemInfo.get("productName") == null ? null : itemInfo.get("productName").toString());
        BigDecimal itemNum = preSoItemPO.getProductItemNum();
        soItemPO.setProductItemNum(itemNum);
        // Frozen virtual stock starts equal to the ordered quantity, so the full quantity is held
        // for the line.
        soItemPO.setFrozenVirtalStockNum(itemNum);

        // An order that arrives already SIGNED gets zero frozen, undone and undelivered counts, so
        // no stock stays held and nothing is left to ship for it.
        if (Objects.equals(soPO.getOrderStatus(), OrderStatus.SIGNED.getCode())) {
            soItemPO.setFrozenVirtalStockNum(BigDecimal.ZERO);
            soItemPO.setUnDoNum(BigDecimal.ZERO);
            soItemPO.setUnDeliveryNum(BigDecimal.ZERO);
        }

        BigDecimal itemAmount = preSoItemPO.getProductItemAmount();
        // Parsed as a plain Map. "price" and "itemDiscountTotalAmount" have no null guard, while
        // every split discount amount falls back to BigDecimal.ZERO when its key is missing or
        // null.
        Map itemExt = JSONObject.parseObject(preSoItemPO.getExtInfo(), Map.class);
        BigDecimal price = new BigDecimal(itemExt.get("price").toString());
        BigDecimal itemDiscountTotalAmount = new BigDecimal(itemExt.get("itemDiscountTotalAmount").toString());
        BigDecimal itemPlatformDiscountTotalAmount = Objects.isNull(itemExt.get("itemPlatformDiscountTotalAmount")) ? BigDecimal.ZERO : new BigDecimal(itemExt.get("itemPlatformDiscountTotalAmount").toString());
        BigDecimal itemPlatformCouponTotalAmount = Objects.isNull(itemExt.get("itemPlatformCouponTotalAmount")) ? BigDecimal.ZERO : new BigDecimal(itemExt.get("itemPlatformCouponTotalAmount").toString());
        BigDecimal itemMerchantDiscountTotalAmount = Objects.isNull(itemExt.get("itemMerchantDiscountTotalAmount")) ? BigDecimal.ZERO : new BigDecimal(itemExt.get("itemMerchantDiscountTotalAmount").toString());
        BigDecimal itemMerchantCouponTotalAmount = Objects.isNull(itemExt.get("itemMerchantCouponTotalAmount")) ? BigDecimal.ZERO : new BigDecimal(itemExt.get("itemMerchantCouponTotalAmount").toString());
        BigDecimal itemMjkPlatformDiscountTotalAmount = Objects.isNull(itemExt.get("itemMjkPlatformDiscountTotalAmount")) ? BigDecimal.ZERO : new BigDecimal(itemExt.get("itemMjkPlatformDiscountTotalAmount").toString());
        BigDecimal itemMjkPlatformCouponTotalAmount = Objects.isNull(itemExt.get("itemMjkPlatformCouponTotalAmount")) ? BigDecimal.ZERO : new BigDecimal(itemExt.get("itemMjkPlatformCouponTotalAmount").toString());

        soItemPO.setProductItemAmount(itemAmount);
        // The before-discount amount is list price times quantity, and the sale price is the paid
        // amount divided by quantity to 2 places, HALF_UP. Example: price 10, quantity 3, paid 25
        // gives a before amount of 30 and a sale price of 8.33. A zero quantity makes the divide
        // throw ArithmeticException.
        soItemPO.setProductItemBeforeAmount(price.multiply(itemNum));
        soItemPO.setProductPriceSale(itemAmount.divide(itemNum, 2, BigDecimal.ROUND_HALF_UP));
        soItemPO.setProductPriceBeforeFinal(price);
        soItemPO.setProductPriceOriginal(price);
        soItemPO.setIsAvailable(1);
        // "mpId" and "storeMpId" are required keys. Every later field taken from itemInfo is
        // guarded and becomes null when its key is missing.
        soItemPO.setMpId(Long.valueOf(itemInfo.get("mpId").toString()));
        soItemPO.setStoreMpId(Long.valueOf(itemInfo.get("storeMpId").toString()));
        soItemPO.setVirtalWarehouseId(itemInfo.get("warehouseId") == null ? null : Long.valueOf(itemInfo.get("warehouseId").toString()));
        soItemPO.setBrandId(itemInfo.get("brandId") == null ? null : Long.valueOf(itemInfo.get("brandId").toString()));
        soItemPO.setBrandName(itemInfo.get("brandName") == null ? null : itemInfo.get("brandName").toString());
        soItemPO.setCategoryId(itemInfo.get("categoryId") == null ? null : Long.valueOf(itemInfo.get("categoryId").toString()));
        soItemPO.setCategoryName(itemInfo.get("categoryName") == null ? null : itemInfo.get("categoryName").toString());
        soItemPO.setWarehouseType(SoConstant.WAREHOUSE_TYPE_NO_REAL);
        soItemPO.setWholeCategoryId(itemInfo.get("fullIdPath") == null ? null : itemInfo.get("fullIdPath").toString());
        soItemPO.setWholeCategoryName(itemInfo.get("fullNamePath") == null ? null : itemInfo.get("fullNamePath").toString());
        soItemPO.setBarCode(itemInfo.get("barcode") == null ? null : itemInfo.get("barcode").toString());
        soItemPO.setArtNo(itemInfo.get("artNo") == null ? null : itemInfo.get("artNo").toString());
        soItemPO.setProductPicPath(itemInfo.get("productPicPath") == null ? null : itemInfo.get("productPicPath").toString());
        soItemPO.setUnit(itemInfo.get("mainUnitName") == null ? null : itemInfo.get("mainUnitName").toString());
        // Uses Objects.isNull rather than == null; the effect is the same, and a missing place of
        // origin leaves the field null.
        soItemPO.setPlaceOfOrigin(Objects.isNull(itemInfo.get("placeOriginName")) ? null : itemInfo.get("placeOriginName").toString());
        //前向系统不一定传,所以判空
        if (itemInfo.containsKey("medicalType") && !Objects.isNull(itemInfo.get("medicalType")))
            soItemPO.setMedicineType(Integer.parseInt(itemInfo.get("medicalType").toString()));
        soItemPO.setMedicalStandard(itemInfo.get("medicalStandard") == null ? null : itemInfo.get("medicalStandard").toString());
        // The line's extInfo is the pre-order item's ext JSON, re-parsed into a JSONObject. The
        // matched attributeList is added under "attributeList" when itemInfo has one. extInfo is
        // written only when at least one of the two exists, and a non-array attributeList string
        // makes parseArray throw.
        JSONObject extInfoJsonObject = null;
        if(StringUtils.isNotBlank(preSoItemPO.getExtInfo())) {
        	extInfoJsonObject = JSONObject.parseObject(preSoItemPO.getExtInfo());
        }
        if (itemInfo.get("attributeList") != null) {
            JSONArray attribute=JSONObject.parseArray(itemInfo.get("attributeList").toString());
            if(attribute != null) {
            	if(null==extInfoJsonObject) {extInfoJsonObject=new JSONObject();}
            	extInfoJsonObject.put("attributeList", attribute);
            }
        }
        if(null!=extInfoJsonObject) {
        	soItemPO.setExtInfo(JSONObject.toJSONString(extInfoJsonObject));
        }
        // The extra fields carry the ERP code (extField2), the external trade code (extField3) and
        // the channel item code (extField4). Combination member lines fill extField3 and extField4
        // the same way in prepareConvertionDTO.
        soItemPO.setExtField2(itemInfo.get("lsErpCode") == null ? null : itemInfo.get("lsErpCode").toString());
        soItemPO.setMerchantId(soPO.getMerchantId());
        soItemPO.setItemStatus(soPO.getOrderStatus());
        soItemPO.setLineNum(index);
        soItemPO.setThirdMerchantProductCode(itemInfo.get("thirdMerchantProductCode") == null ? null : itemInfo.get("thirdMerchantProductCode").toString());
        soItemPO.setRelationMpId(itemInfo.get("relationMpId") == null ? null : Long.valueOf(itemInfo.get("relationMpId").toString()));
        //表达外部系统编码
        soItemPO.setOutSkuCode(preSoItemPO.getOutSkuCode());
        soItemPO.setOutSpuCode(preSoItemPO.getOutSpuCode());
        // Filled only when the item ext JSON carries outMpCusSkuId; otherwise the field keeps its
        // default.
        if(!Objects.isNull(itemExt.get("outMpCusSkuId"))){
            soItemPO.setOutMpCusSkuId(itemExt.get("outMpCusSkuId").toString());
        }
        //表达外部系统订单号
        soItemPO.setExtField3(preSoItemPO.getOutTradeCode());
        soItemPO.setExtField4(preSoItemPO.getChannelItemCode());

        // Per-line share row. The itemMjkPlatform* amounts go to the platform fields,
        // itemMerchant* amounts to the seller fields, and itemPlatform* amounts to the third-party
        // fields. The apportioned member lines in prepareConvertionDTO use the same mapping.
        SoShareAmountPO shareAmountPO = new SoShareAmountPO();
        shareAmountPO.setSoItemId(soItemPO.getId());
        shareAmountPO.setOrderCode(soPO.getOrderCode());
        shareAmountPO.setPlatformPromotionDiscountAmount(itemMjkPlatformDiscountTotalAmount);
        shareAmountPO.setPlatformAmountShareCoupon(itemMjkPlatformCouponTotalAmount);
        shareAmountPO.setSellerPromotionDiscountAmount(itemMerchantDiscountTotalAmount);
        shareAmountPO.setSellerAmountShareCoupon(itemMerchantCouponTotalAmount);
        shareAmountPO.setThirdShareAmountPromotion(itemPlatformDiscountTotalAmount);
        shareAmountPO.setThirdShareAmountCoupon(itemPlatformCouponTotalAmount);
        shareAmountPO.setCreateTime(new Date());
        itemShareAmountList.add(shareAmountPO);
        return soItemPO;
    }

    /**
     * Builds the snapshot row that records how the pre-order item looked at conversion time. It
     * runs for every matched item, combination or not. Plain lines and combination member lines
     * point back to it through soItemSnapshotId. itemInfo must carry "mpId", "storeMpId" and
     * "code", and the item ext JSON must carry "price" and "itemDiscountTotalAmount". No share
     * rows are added here.
     */
    private static SoItemSnapshotPO buildSoItemSnapshotPO(SoPO soPO, PreSoItemPO preSoItemPO, Map<?, ?> itemInfo, int index, List<SoShareAmountPO> itemShareAmountList) {
        SoItemSnapshotPO soItemSnapshotPO = new SoItemSnapshotPO();
        try {
            soItemSnapshotPO.setId(SEQUtil.getUUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        soItemSnapshotPO.setOrderCode(soPO.getOrderCode());
        soItemSnapshotPO.setOutOrderCode(soPO.getOutOrderCode());
        soItemSnapshotPO.setStoreId(soPO.getStoreId());
        soItemSnapshotPO.setMpId(Long.valueOf(itemInfo.get("mpId").toString()));
        soItemSnapshotPO.setStoreMpId(Long.valueOf(itemInfo.get("storeMpId").toString()));
        soItemSnapshotPO.setCode(itemInfo.get("code").toString());
        // When the match has no third-party merchant product code, the channel's own item code is
        // stored instead, so the snapshot still identifies the product.
        soItemSnapshotPO.setThirdMerchantProductCode((itemInfo.get("thirdMerchantProductCode") == null ?
                preSoItemPO.getChannelItemCode() : itemInfo.get("thirdMerchantProductCode").toString()));
        Map itemExt = JSONObject.parseObject(preSoItemPO.getExtInfo(), Map.class);
        //表达外部系统编码
        soItemSnapshotPO.setOutSkuCode(preSoItemPO.getOutSkuCode());
        soItemSnapshotPO.setOutSpuCode(preSoItemPO.getOutSpuCode());
        if(!Objects.isNull(itemExt.get("outMpCusSkuId"))){
            soItemSnapshotPO.setOutMpCusSkuId(itemExt.get("outMpCusSkuId").toString());
        }

        soItemSnapshotPO.setItemStatus(soPO.getOrderStatus());
        BigDecimal itemNum = preSoItemPO.getProductItemNum();
        BigDecimal itemAmount = preSoItemPO.getProductItemAmount();
        BigDecimal itemDiscountTotalAmount = new BigDecimal(itemExt.get("itemDiscountTotalAmount").toString());

        soItemSnapshotPO.setItemNum(itemNum);
        soItemSnapshotPO.setSalePrice(new BigDecimal(itemExt.get("price").toString()));
        // Totals use the same arithmetic as the order line. Example: price 10 and quantity 3 give
        // a sale total of 30, and a paid amount of 25 gives an actual unit price of 8.33 (2
        // places, HALF_UP).
        soItemSnapshotPO.setSaleTotalPrice(soItemSnapshotPO.getSalePrice().multiply(itemNum));
        soItemSnapshotPO.setActualUnitPrice(itemAmount.divide(itemNum, 2, BigDecimal.ROUND_HALF_UP));
        soItemSnapshotPO.setActualTotalPrice(itemAmount);
        //下单优惠金额
        soItemSnapshotPO.setPlaceOrderDiscountAmount(itemDiscountTotalAmount);
        soItemSnapshotPO.setPayDiscountAmount(BigDecimal.ZERO);
        // typeOfProduct is compared to the string "4" with Objects.equals, so only a string value
        // marks a combination product. prepareConvertionDTO uses the same test to decide whether
        // to split the item.
        if (Objects.equals(itemInfo.get("typeOfProduct"), "4")) {
            soItemSnapshotPO.setProductType(1);
        } else {
            soItemSnapshotPO.setProductType(0);
        }

        soItemSnapshotPO.setBuyType(BuyType.Normal.value());
        if (itemInfo.containsKey("grossWeight") && !Objects.isNull(itemInfo.get("grossWeight")))
            soItemSnapshotPO.setProductGrossWeight(new BigDecimal(itemInfo.get("grossWeight").toString()));
        soItemSnapshotPO.setProductCname(itemInfo.get("productName") == null ? null : itemInfo.get("productName").toString());
        soItemSnapshotPO.setProductPicPath(itemInfo.get("productPicPath") == null ? null : itemInfo.get("productPicPath").toString());
        soItemSnapshotPO.setProductSaleType(SoConstant.PRODUCT_STYLE_TYPE_NORMAL);

        //前向系统不一定传,所以判空
        if (itemInfo.containsKey("medicalType") && !Objects.isNull(itemInfo.get("medicalType")))
            soItemSnapshotPO.setMedicineType(Integer.parseInt(itemInfo.get("medicalType").toString()));
        soItemSnapshotPO.setUnit(itemInfo.get("mainUnitName") == null ? null : itemInfo.get("mainUnitName").toString());
        soItemSnapshotPO.setPlaceOfOrigin(Objects.isNull(itemInfo.get("placeOriginName")) ? null : itemInfo.get("placeOriginName").toString());
        soItemSnapshotPO.setStandard(itemInfo.get("medicalStandard") == null ? null : itemInfo.get("medicalStandard").toString());
        soItemSnapshotPO.setMedicalStandard(itemInfo.get("medicalStandard") == null ? null : itemInfo.get("medicalStandard").toString());
        soItemSnapshotPO.setBrandId(itemInfo.get("brandId") == null ? null : Long.valueOf(itemInfo.get("brandId").toString()));
        soItemSnapshotPO.setBrandName(itemInfo.get("brandName") == null ? null : itemInfo.get("brandName").toString());
        soItemSnapshotPO.setCategoryId(itemInfo.get("categoryId") == null ? null : Long.valueOf(itemInfo.get("categoryId").toString()));
        soItemSnapshotPO.setCategoryName(itemInfo.get("categoryName") == null ? null : itemInfo.get("categoryName").toString());
        soItemSnapshotPO.setWholeCategoryId(itemInfo.get("fullIdPath") == null ? null : itemInfo.get("fullIdPath").toString());
        soItemSnapshotPO.setWholeCategoryName(itemInfo.get("fullNamePath") == null ? null : itemInfo.get("fullNamePath").toString());
        // The snapshot type is fixed at 1, and the comment status is set to the initial dictionary
        // value for every new snapshot.
        soItemSnapshotPO.setType(1);
        soItemSnapshotPO.setBarCode(itemInfo.get("barcode") == null ? null : itemInfo.get("barcode").toString());
        soItemSnapshotPO.setArtNo(itemInfo.get("artNo") == null ? null : itemInfo.get("artNo").toString());
        soItemSnapshotPO.setCommentStatus(OrderDict.ITEM_COMMENT_STATUS_0);
        soItemSnapshotPO.setLineNum(index);
        soItemSnapshotPO.setIsAvailable(1);
        // Same extInfo merge as the order line: the item ext JSON plus any matched attributeList,
        // written only when one of them exists.
        JSONObject extInfoJsonObject = null;
        if(StringUtils.isNotBlank(preSoItemPO.getExtInfo())) {
        	extInfoJsonObject = JSONObject.parseObject(preSoItemPO.getExtInfo());
        }
        if (itemInfo.get("attributeList") != null) {
            JSONArray attribute=JSONObject.parseArray(itemInfo.get("attributeList").toString());
            if(attribute != null) {
            	if(null==extInfoJsonObject) {extInfoJsonObject=new JSONObject();}
            	extInfoJsonObject.put("attributeList", attribute);
            }
        }
        if(null!=extInfoJsonObject) {
        	soItemSnapshotPO.setExtInfo(JSONObject.toJSONString(extInfoJsonObject));
        }
        Date now = new Date();
        soItemSnapshotPO.setCreateTime(now);
        soItemSnapshotPO.setUpdateTime(now);
        return soItemSnapshotPO;
    }

    /**
     * Builds the relation row for a combination product: its storeMpId (stored in mpId), code,
     * name, picture, quantity and paid amount. The member lines created later in
     * prepareConvertionDTO take soItemRelationId, setmeal code and setmeal name from this row.
     */
    private SoItemRelationPO buildSoItemRelationPO(SoPO soPO, PreSoItemPO preSoItemPO, Map<?, ?> itemInfo) {
        SoItemRelationPO soItemRelationPO = new SoItemRelationPO();
        try {
            soItemRelationPO.setId(SEQUtil.getUUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        soItemRelationPO.setOrderCode(soPO.getOrderCode());
        soItemRelationPO.setMpId(Long.valueOf(itemInfo.get("storeMpId").toString()));
        soItemRelationPO.setCode(itemInfo.get("code").toString());
        soItemRelationPO.setMerchantId(soPO.getMerchantId());
        soItemRelationPO.setProductItemNum(preSoItemPO.getProductItemNum());
        soItemRelationPO.setProductPicPath(itemInfo.get("productPicPath") == null ? null : itemInfo.get("productPicPath").toString());
        soItemRelationPO.setProductCname(itemInfo.get("productName") == null ? null : itemInfo.get("productName").toString());
        soItemRelationPO.setProductItemAmount(preSoItemPO.getProductItemAmount());
        soItemRelationPO.setCreateTime(new Date());
        return soItemRelationPO;
    }

    @Override
    public PreSoMapper getMapper() {
        return mapper;
    }

    @Override
    public Long saveWithTx(PreSoDTO preSoDTO) throws Exception {
        String orderCode = OrderUtils.getOrderCode(Long.parseLong(preSoDTO.getOutOrderCode()));
        preSoDTO.setOrderCode(orderCode);
        preSoDTO.setIsHandled(0);
        Long id = this.addWithTx(preSoDTO);
        List<PreSoItemDTO> items = preSoDTO.getItems();
        if (CollectionUtils.isNotEmpty(items)) {
            for (PreSoItemDTO preSoItemDTO : items) {
                preSoItemDTO.setOrderCode(orderCode);
            }
            this.preSoItemService.batchAddWithTx(items);
        }
        this.flowManager.taskFlow(orderCode, Flow.CHANNEL_SO);
        return id;
    }

    @Override
    public PreSoVO getByChannelOrderCode(String channelOrderCode) {
        PreSoPO po =  mapper.get(new Q().eq("outOrderCode", channelOrderCode));
        PreSoVO vo = null;
        if (po != null){
            vo = new PreSoVO();
            BeanUtils.copyProperties(po, vo);
        }
        return vo;
    }

    @Override
    public PreSoPO getPOByChannelOrderCode(String channelOrderCode) {
        return mapper.get(new Q().eq("outOrderCode", channelOrderCode));
    }

    @Override
    public int updateStatusWithTx(PreSoPO preSoPO) {
        // orderStatus is required. The row is chosen by id when set, otherwise by orderCode. The
        // return value is the mapper's update count, or -1 after logging when neither key is
        // available.
        Validator.fieldNotNull("orderStatus").accept(preSoPO);
        if (preSoPO.getId() != null) {
            return this.mapper.updateField(new UF("orderStatus", preSoPO.getOrderStatus()).eq("id", preSoPO.getId()));
        } else if (StringUtils.isNotBlank(preSoPO.getOrderCode())) {
            return this.mapper.updateField(new UF("orderStatus", preSoPO.getOrderStatus()).eq("orderCode", preSoPO.getOrderCode()));
        } else {
            LOGGER.error("Not supported update status way for PRE_SO [{}]", JSON.toJSONString(preSoPO));
            return -1;
        }
    }

    @Override
    public PreSoVO getByOrderCode(String orderCode) {
        // Same lookup pattern as getByChannelOrderCode, keyed by the internal order code instead.
        PreSoPO po =  mapper.get(new Q().eq("orderCode", orderCode));
        if (po == null){
            return null;
        }
        PreSoVO vo = new PreSoVO();
        BeanUtils.copyProperties(po, vo);
        return vo;
    }

    /*
     * 查询商品信息
     * @param itemIds
     * @return
     */
    private Map<Long, MerchantProductListMerchantProductByPageResponse> queryProductList(List<Long> itemIds) {
        // Fetches product data for the given store product ids in one request: page 1, at most 100
        // rows, data type 3. The result map is keyed by response id, and callers look it up with
        // storeMpId. An SOA error becomes FlowException 070120. An empty result becomes
        // FlowException 070135 with the requested ids joined by commas. Duplicate ids in the
        // response would make toMap throw IllegalStateException.
        MerchantProductListMerchantProductByPageRequest merchantProductListByPageInDTO = new MerchantProductListMerchantProductByPageRequest();
        merchantProductListByPageInDTO.setCurrentPage(1);
        merchantProductListByPageInDTO.setItemsPerPage(100);
        merchantProductListByPageInDTO.setDataType(3);
        merchantProductListByPageInDTO.setItemIds(itemIds);
        logger.info("查询商品(商品线查询商品)-入参：{}", JSON.toJSONString(merchantProductListByPageInDTO));
        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = new PageResponse<>();
        try {
            invoke = SoaHelper.proxyInvoke(
                    new MerchantProductListMerchantProductByPageRequest().copyFrom(merchantProductListByPageInDTO));
        } catch (SoaSdkException.SoaSdkResponseException er) {
            logger.error("查询商品(商品线查询商品)-出错：{}", er.getMessage(), er);
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070120",er.getMessage());
        }
        logger.info("查询商品(商品线查询商品)-出参：{}", JSON.toJSONString(invoke));
        List<MerchantProductListMerchantProductByPageResponse> merchantProductList = invoke.getListObj();
        if (CollectionUtils.isEmpty(merchantProductList)) {
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070135", StringUtils.join(merchantProductListByPageInDTO.getItemIds(), ","));
        }
        return merchantProductList.stream().collect(Collectors.toMap(MerchantProductListMerchantProductByPageResponse::getId, Function.identity()));
    }
    /**
     * Converts a pre-order into a persisted order in one transaction. prepareConvertionDTO builds
     * everything and also writes soItemIds onto the given preSoItemPOs, which callers see
     * afterwards. The order header is inserted before its lines and child rows. The prescription
     * record is linked by channel order code, and an order-status log entry is written last.
     */
    @Override
    public void transferToSoWithTx(Map<?, ?> context, PreSoPO preSoPO, List<PreSoItemPO> preSoItemPOs,String data) throws Exception {
        PreSoConvertionDTO dto = prepareConvertionDTO(context, preSoPO, preSoItemPOs,data);


        // Rejects the conversion with 070093 when no order header was built or when every item was
        // skipped because it had no product match, so no line was produced.
        if (dto.getSo() == null || !CollectionUtils.isNotEmpty(dto.getSoItemList())) {
            LOGGER.error("未成功转换为订单，上下文={}", JSON.toJSONString(dto));
            throw OdyExceptionFactory.businessException("070093");
        }

        // Duplicate guard: an existing order with the same outOrderCode and sysSource stops the
        // conversion with 080060 before anything is written.
        List<SoVO> soList = soService.list(new Q("orderCode")
                .eq("outOrderCode", dto.getSo().getOutOrderCode())
                .eq("sysSource", dto.getSo().getSysSource()));
        if (CollectionUtils.isNotEmpty(soList)) {
            throw OdyExceptionFactory.businessException("080060");
        }

        this.soService.addWithTx(dto.getSo());
        // SoInfo exists only when the pre-order carried medicare amounts or a medicare order code,
        // as prepareConvertionDTO decides.
        if (dto.getSoInfo() != null) {
            soInfoService.addWithTx(dto.getSoInfo());
        }
        // The gray-log write is wrapped separately, so a failure there is logged and does not roll
        // back or stop the order insert.
        try {
            environmentGrayLogService.addReturnEnvironmentGraySoLog(dto.getSo().getOrderCode());
        } catch (Exception e) {
            logger.error("增加灰度数据记录异常 订单号{}", dto.getSo().getOrderCode());
            logger.error("addEnvironmentGrayLogError:{}", e.getMessage());
        }

        // 添加成本价
        this.soItemService.updatePurchasePrice(dto.getSoItemList());
        // Both updates run on the in-memory lines before batchAddWithTx, so the values they set
        // are stored in the same insert.
        this.soItemService.updatedisDisMount(dto.getSoItemList());
        this.soItemService.batchAddWithTx(dto.getSoItemList());

        // Snapshots are inserted unconditionally; share amounts always include at least the
        // order-level row added at the end of prepareConvertionDTO.
        this.soItemSnapshotService.batchAddWithTx(dto.getSoItemSnapshotList());
        if (CollectionUtils.isNotEmpty(dto.getSoShareAmountList())) {
            this.soShareAmountService.batchAddWithTx(dto.getSoShareAmountList());
        }
        if(Objects.nonNull(dto.getSoExtendPO())){
            this.soExtendService.addWithTx(dto.getSoExtendPO());
        }

        // A prescription record whose thirdSourceNo equals the channel order code and which is not
        // deleted gets this order's code. Only the orderCode field is updated, keyed by id.
        SoOrderRxVO soOrderRxVO = soOrderRxService.get(new Q("id")
                .eq("thirdSourceNo", dto.getSo().getOutOrderCode())
                .eq("isDeleted", 0));
        if(soOrderRxVO!=null){
            soOrderRxVO.setOrderCode(dto.getSo().getOrderCode());
            soOrderRxService.updateFieldsWithTx(soOrderRxVO,"id","orderCode");
        }

        // Relation rows exist only when the pre-order contained combination products.
        if (CollectionUtils.isNotEmpty(dto.getSoItemRelationList())) {
            this.soItemRelationService.batchAddWithTx(dto.getSoItemRelationList());
        }

        logger.info("transferToSoWithTx----orderCode:{}----id:{}----OrderStatus:{}",dto.getSo().getOrderCode(),dto.getSo().getId(),dto.getSo().getOrderStatus());
        // Logs the final order status, which may be TO_PAY rather than the pre-order's status when
        // a reservation order has not been paid.
        orderManager.addOmsStatus(OmsStrEnums.OMS_STATUS_ORDER_STATUS,dto.getSo().getId(),dto.getSo().getOrderStatus(),OrderStatus.of(dto.getSo().getOrderStatus()).getName());



    }
    /**
     * Builds all rows for one order without saving them. It reads matchInfo (region codes,
     * merchant and store ids and names, warehouseRange) and extInfo (ship info, amounts, flags)
     * from the pre-order. Values in context win over matchInfo, and context must hold
     * "productItems": a map from channel item code to matched product data. Remote services are
     * called for push source, product data, combination prices and share settings. extInfo must
     * contain orderAmountInfo, and the pre-order's delivery fee and promotion discount must be
     * non-null.
     */
    @Override
    public PreSoConvertionDTO prepareConvertionDTO(Map<?, ?> context, PreSoPO preSoPO, List<PreSoItemPO> preSoItemPOs,String data) throws Exception {
        String orderCode = preSoPO.getOrderCode();
        LOGGER.info("进入转换CreateSoDTO, 待转换orderCode={}", orderCode);
        // Both JSON columns are read unconditionally below, so a pre-order without matchInfo or
        // extInfo fails here with a NullPointerException on first use.
        JSONObject matchInfo = JSON.parseObject(preSoPO.getMatchInfo());
        JSONObject extInfo = JSON.parseObject(preSoPO.getExtInfo());

        PreSoConvertionDTO ret = new PreSoConvertionDTO();

        // 主订单
        SoPO so = new SoPO();
        SoExtendPO soExtendPO = new SoExtendPO();

        // 地址信息
        so.setGoodReceiverAddress(preSoPO.getRecipientAddress());
        so.setGoodReceiverMobile(preSoPO.getRecipientMobile());
        so.setGoodReceiverName(preSoPO.getRecipientName());
        // The street comes from the dedicated column when it is not blank, otherwise from
        // extInfo.shipInfo.street, and otherwise stays unset.
        if (StrUtil.isNotBlank(preSoPO.getRecipientStreet())) {
            so.setGoodReceiverStreetName(preSoPO.getRecipientStreet());
        } else if (extInfo.getJSONObject("shipInfo") != null) {
            so.setGoodReceiverStreetName(extInfo.getJSONObject("shipInfo").getString("street"));
        }

        so.setGoodReceiverArea(preSoPO.getRecipientArea());
        so.setGoodReceiverCity(preSoPO.getRecipientCity());
        so.setGoodReceiverProvince(preSoPO.getRecipientProvince());
        // 其他信息
        so.setExpectDeliverDate(preSoPO.getDeliveryTime());
        so.setOrderRemarkUser(preSoPO.getNote());      //FIXME: 无论如何都填原始字段
        so.setOrderRemarkMerchant(preSoPO.getMerchantNote());       //FIXME: 无论如何都填原始字段
        so.setOrderRemarkMerchant2user(preSoPO.getMerchantNote());  //FIXME: 无论如何都填原始字段
        if (preSoPO.getLatitude() != null) {
            so.setGoodReceiverLat(preSoPO.getLatitude().toString());
        }
        if (preSoPO.getLongitude() != null) {
            so.setGoodReceiverLng(preSoPO.getLongitude().toString());
        }

        // Region codes are stringified from matchInfo. For channels in THIRD_ADDR_CHANNELS with
        // shipInfo present, they are overwritten further down with the ids the channel sent.
        so.setGoodReceiverProvinceCode(matchInfo.get("provinceCode") != null ? matchInfo.get("provinceCode") + "" : null);
        so.setGoodReceiverCityCode(matchInfo.get("cityCode") != null ? matchInfo.get("cityCode") + "" : null);
        so.setGoodReceiverAreaCode(matchInfo.get("areaCode") != null ? matchInfo.get("areaCode") + "" : null);

        so.setIsAvailable(1);

        so.setIsLeaf(1);
        Long merchantId = null;
        // Merchant and store ids come first from the conversion context, then from matchInfo, and
        // stay null when neither has them.
        if (context.get("merchantId") != null) {
            merchantId = Long.valueOf(context.get("merchantId").toString());
        } else if (matchInfo.get("merchantId") != null) {
            merchantId = Long.valueOf(matchInfo.get("merchantId").toString());
        }
        so.setMerchantId(merchantId);
        Long storeId = null;
        if (context.get("storeId") != null) {
            storeId = Long.valueOf(context.get("storeId").toString());
        } else if (matchInfo.get("storeId") != null) {
            storeId = Long.valueOf(matchInfo.get("storeId").toString());
        }
        so.setStoreId(storeId);
        if (preSoPO.getProductAmount() != null) {
            so.setProductAmount(preSoPO.getProductAmount());
            so.setOrderBeforeAmount(preSoPO.getProductAmount());
        } else{
            // At this point the order amount has not been set yet. It is computed further down,
            // and the product amount is filled from it there.
            so.setProductAmount(so.getOrderAmount());
            so.setOrderBeforeAmount(so.getOrderAmount());
        }
        so.setEpidemicRegisterStatus(0);
        so.setOrderCode(orderCode);
        //关联父订单号
        if (extInfo.get("parentOrderCode") != null) {
            so.setParentOrderCode(extInfo.getString("parentOrderCode"));
        } else {
            so.setParentOrderCode("0");
        }
        so.setOrderBeforeDeliveryFee(preSoPO.getOrderDeliveryFee());
        so.setOutOrderSource(preSoPO.getOrderFlag());
        JSONObject shipInfoJson = extInfo.getJSONObject("shipInfo");
		//疫情登记配置
		SoEpidemicConfigPO po = soEpidConfigService.getPO(new Q().eq("channelCode", preSoPO.getSysSource()));
		// The epidemic registration status becomes 1 only when extInfo carries
		// needSubmitEpidemicInfo equal to the string "true" and a registration config exists for
		// the pre-order's channel; otherwise it stays 0.
		if(extInfo.containsKey("needSubmitEpidemicInfo") && extInfo.getString("needSubmitEpidemicInfo").equals("true") && po != null){
			so.setEpidemicRegisterStatus(1);
		}
        Date curDate = new Date();
        soExtendPO.setOrderCode(orderCode);
        // The e-prescription service setting is looked up by the store id resolved above, so it
        // follows the context or matchInfo store.
        Integer ePrescriptionService =oUserService.getEPrescriptionService(so.getStoreId());
        soExtendPO.setePrescriptionService(ePrescriptionService);
        // shipInfo supplies the encoded receiver name, mobile, phone and address, plus the address
        // id and its source code, for the extension row.
        if (Objects.nonNull(shipInfoJson)) {
            soExtendPO.setEncodeReceiverName(shipInfoJson.getString("encodeShipName"));
            soExtendPO.setEncodeReceiverMobile(shipInfoJson.getString("encodeShipMobile"));
            soExtendPO.setEncodeAddress(shipInfoJson.getString("encodeShipAddr"));
            soExtendPO.setOaid(shipInfoJson.getString("encodeShipAddrId"));
            soExtendPO.setOaidSourceCode(shipInfoJson.getString("oaidSourceCode"));
            soExtendPO.setEncodeReceiverTelephone(shipInfoJson.getString("encodeShipTelephone"));
            //指定渠道的收货地址取从渠道过来的ids，其他取流程中转换过来的
            if(InitializedSoConstant.THIRD_ADDR_CHANNELS.contains(preSoPO.getSysSource())) {
                so.setGoodReceiverProvinceCode(shipInfoJson.getString("provinceId"));
                so.setGoodReceiverCityCode(shipInfoJson.getString("cityId"));
                so.setGoodReceiverAreaCode(shipInfoJson.getString("areaId"));
                so.setGoodReceiverStreetCode(shipInfoJson.getString("streetId"));
            }
        }
        soExtendPO.setUpdateUser("sys");
        soExtendPO.setCreateUser("sys");
        soExtendPO.setCreateTime(curDate);
        soExtendPO.setUpdateTime(curDate);
        // The extension row is stamped with "sys" as creator and updater and with the company id
        // from the current SystemContext.
        soExtendPO.setCompanyId(SystemContext.getCompanyId());

        // orderAmountInfo is mapped onto a typed DTO and dereferenced right away with no null
        // check, so a pre-order without it cannot be converted.
        PreSoExtInfoAmountDTO extInfoDTO = extInfo.getObject("orderAmountInfo",PreSoExtInfoAmountDTO.class);
        // 医保信息
        if (extInfoDTO.getMedicarePoolAmount() != null || extInfoDTO.getMedicarePersonalAmount() != null
                || extInfoDTO.getMedicareOwnAmount() != null || StrUtil.isNotBlank(extInfoDTO.getMedicareOrderCode())) {
            // Built only when at least one medicare amount or a medicare order code is present;
            // transferToSoWithTx inserts it only in that case.
            SoInfoPO soInfoPO = new SoInfoPO();
            soInfoPO.setOrderCode(orderCode);
            soInfoPO.setOwnPay(extInfoDTO.getMedicareOwnAmount());
            soInfoPO.setPersonPay(extInfoDTO.getMedicarePersonalAmount());
            soInfoPO.setHealthPayAmount(extInfoDTO.getMedicarePoolAmount());
            soInfoPO.setMedicareOrderCode(extInfoDTO.getMedicareOrderCode());
            ret.setSoInfo(soInfoPO);
        }
        //订单金额=订单总金额-运费-订单优惠(不含运费优惠)，物流费=预单的物流费-各方运费优惠
        BigDecimal orderAmount = Objects.isNull(extInfoDTO.getOrderAmount()) ? BigDecimal.ZERO : extInfoDTO.getOrderAmount();
        BigDecimal freightAmount = Objects.isNull(extInfoDTO.getFreightAmount()) ? BigDecimal.ZERO : extInfoDTO.getFreightAmount();
        BigDecimal merchantsFreightReducedAmount =  Objects.isNull(extInfoDTO.getMerchantsFreightReducedAmount()) ? BigDecimal.ZERO : extInfoDTO.getMerchantsFreightReducedAmount();
        BigDecimal platformFreightReducedAmount = Objects.isNull(extInfoDTO.getPlatformFreightReducedAmount()) ? BigDecimal.ZERO : extInfoDTO.getPlatformFreightReducedAmount();
        BigDecimal mjkPlatformFreightReducedAmount = Objects.isNull(extInfoDTO.getMjkPlatformFreightReducedAmount()) ? BigDecimal.ZERO : extInfoDTO.getMjkPlatformFreightReducedAmount();
        // All three freight reductions are summed, but discountDeliveryFee stores only the
        // merchant part. Example: fee 10, freightAmount 10, reductions 3+2+0, promotion discount
        // 25, orderAmount 100. That gives a delivery fee of 5, a promotion discount of 25−5=20,
        // and an order amount and before amount of 100−10−20=70. A null pre-order fee or promotion
        // discount throws here.
        BigDecimal discountDeliveryFee = merchantsFreightReducedAmount.add(platformFreightReducedAmount).add(mjkPlatformFreightReducedAmount);
        so.setDiscountDeliveryFee(merchantsFreightReducedAmount);
        so.setOriginalDeliveryFee(preSoPO.getOrderDeliveryFee());
        so.setOrderDeliveryFee(preSoPO.getOrderDeliveryFee().subtract(discountDeliveryFee));
        so.setOrderPromotionDiscount(preSoPO.getOrderPromotionDiscount().subtract(discountDeliveryFee));
        so.setOrderAmount(orderAmount.subtract(freightAmount).subtract(so.getOrderPromotionDiscount()));
        so.setOrderBeforeAmount(orderAmount.subtract(freightAmount).subtract(so.getOrderPromotionDiscount()));
        // Completes the fallback set earlier: when the pre-order has no product amount, it now
        // takes the order amount just computed.
        if (preSoPO.getProductAmount() == null) {
            so.setProductAmount(so.getOrderAmount());
        }

        // The order's extInfo is built from the orderAmountInfo object. shoppingType comes from
        // platformReqJson when present, and logisticsType is added even when null. The other
        // extInfo keys are added one by one, and only when they are not blank.
        JSONObject soExtInfoJsonObject = new JSONObject();
        soExtInfoJsonObject = extInfo.getJSONObject("orderAmountInfo");
        //购物类型
        JSONObject platformReqObj=extInfo.getJSONObject("platformReqJson");
        if(platformReqObj != null){
            soExtInfoJsonObject.put("shoppingType",platformReqObj.getString("shoppingType"));
        }
        //物流类型
        soExtInfoJsonObject.put("logisticsType",extInfo.getInteger("logisticsType"));
        if (StringUtils.isNotBlank(extInfo.getString("pickUpCode"))) {
            soExtInfoJsonObject.put("pickUpCode", extInfo.getString("pickUpCode"));
        }
        if (StringUtils.isNotBlank(extInfo.getString("token"))) {
            soExtInfoJsonObject.put("token", extInfo.getString("token"));
        }
        if (StringUtils.isNotBlank(extInfo.getString("merchantPickTime"))) {
            soExtInfoJsonObject.put("merchantPickTime", extInfo.getString("merchantPickTime"));
        }
        if (StringUtils.isNotBlank(extInfo.getString("esDate"))) {
            soExtInfoJsonObject.put("esDate", extInfo.getString("esDate"));
        }
        //第三方订单号
        if (StringUtils.isNotBlank(extInfo.getString("thirdOrderId"))) {
            soExtInfoJsonObject.put("thirdOrderId", extInfo.getString("thirdOrderId"));
        }
        //路由节点
        if (StringUtils.isNotBlank(extInfo.getString("routeNodes"))) {
            soExtInfoJsonObject.put("routeNodes", extInfo.getString("routeNodes"));
        }
        //区域分拣编码
        if (StringUtils.isNotBlank(extInfo.getString("siteAreaCode"))) {
            soExtInfoJsonObject.put("siteAreaCode", extInfo.getString("siteAreaCode"));
        }
        //区域分拣名称
        if (StringUtils.isNotBlank(extInfo.getString("siteAreaName"))) {
            soExtInfoJsonObject.put("siteAreaName", extInfo.getString("siteAreaName"));
        }
        so.setExtInfo(JSON.toJSONString(soExtInfoJsonObject));

        // The channel user id is cut to 50 characters for thirdUserId and to 100 for extField2.
        // Example: a 120-character id keeps its first 50 and first 100 characters; a 40-character
        // id is stored whole in both.
        String thirdUserId = extInfo.getString("thirdUserId");
        if (StrUtil.isNotBlank(thirdUserId)) {
            so.setThirdUserId(thirdUserId.length() > 50 ? thirdUserId.substring(0, 50) : thirdUserId);
            so.setExtField2(thirdUserId.length() > 100 ? thirdUserId.substring(0, 100) : thirdUserId);
        }
        so.setOrderDeleteStatus(0);
        Integer shippingId = extInfo.getInteger("shippingId");
        // shippingId 2 marks self pickup, and the recipient's name and mobile are reused as the
        // picker's.
        if (shippingId != null && Objects.equals(shippingId, 2)) {
            // 自提信息
            so.setSelfPickerName(preSoPO.getRecipientName());
            so.setSelfPickerMobile(preSoPO.getRecipientMobile());
        }
        // A blank delivery method id falls back to the default distribution code.
        if (StringUtils.isBlank(preSoPO.getOrderDeliveryMethodId())) {
            so.setOrderDeliveryMethodId(SoConstant.DEFAULT_DISTRIBUTION_CODE.toString());
        } else {
            so.setOrderDeliveryMethodId(preSoPO.getOrderDeliveryMethodId());
        }

        // The order keeps the pre-order status. DELIVERED sets the logistics time to now, and
        // SIGNED sets both the logistics time and the receive date to now.
        so.setOrderStatus(preSoPO.getOrderStatus());
        if (Objects.equals(preSoPO.getOrderStatus(), OrderStatus.DELIVERED.getCode())) {
            so.setOrderLogisticsTime(new Date());
        }
        if (Objects.equals(preSoPO.getOrderStatus(), OrderStatus.SIGNED.getCode())) {
            so.setOrderLogisticsTime(new Date());
            so.setOrderReceiveDate(new Date());
        }
        so.setOutOrderCode(preSoPO.getOutOrderCode());
        so.setSysSource(preSoPO.getSysSource());
        //渠道模式
        so.setChannelMode(soService.getChannelMap(Arrays.asList(so.getSysSource())).get(so.getSysSource()));
        // The payment confirm time falls back to the pre-order's creation time when the channel
        // sent none.
        if (preSoPO.getOrderPaymentConfirmDate() != null) {
            so.setOrderPaymentConfirmDate(preSoPO.getOrderPaymentConfirmDate());
        } else {
            so.setOrderPaymentConfirmDate(preSoPO.getCreateTime());
        }
        so.setOrderCreateTime(preSoPO.getCreateTime());
        so.setOrderPaymentType(preSoPO.getOrderPaymentType());
        // Every converted order is typed as a third-party order without warehouse and starts as
        // paid; the next block can downgrade the payment state.
        so.setOrderType(SoTypeEnum.THIRD_NO_WAREHOUSE.getType());
        so.setOrderPaymentStatus(SoConstant.PAYMENT_STATUS_PAYED);
        //预约单视为待支付
        if (null!=extInfo.getInteger("createOrderModel") && extInfo.getInteger("createOrderModel").equals(1)
            && null!=extInfo.getInteger("payStatus") && extInfo.getInteger("payStatus").equals(0)) {
            // A reservation order (createOrderModel 1) whose payStatus is 0 becomes prepay with
            // status TO_PAY, replacing the pre-order status set above.
            so.setOrderPaymentStatus(SoConstant.PAYMENT_STATUS_PREPAY);
            so.setOrderStatus(OrderStatus.TO_PAY.code);
        }
        so.setOrderSource(SoConstant.ORDER_SOURCE_NORMAL);
        // extInfo is parsed again as a plain Map. newPresell must equal the string "1" to mark the
        // order as a presell.
        Map<?, ?> extMap = new HashMap<>();
        if (StringUtils.isNotBlank(preSoPO.getExtInfo())) {
            extMap = JSON.parseObject(preSoPO.getExtInfo(), Map.class);
        }
        if (extMap.get("newPresell") != null && extMap.get("newPresell").equals("1")) {
            so.setOrderSource(SoConstant.ORDER_SOURCE_PRESELL);
        }
        so.setOrderChannel(OrderDict.SO_ORDER_CHANNEL_THIRD_CHANNEL);
        // Names follow the same precedence as the ids: context, then matchInfo, then the
        // pre-order. The store name also falls back to the pre-order's merchant name.
        String merchantName="";
        if (context.get("merchantName") != null) {
            merchantName = String.valueOf(context.get("merchantName"));
        } else if (matchInfo.get("merchantName") != null) {
            merchantName = String.valueOf(matchInfo.get("merchantName"));
        } else {
            merchantName = preSoPO.getMerchantName();
        }
		String storeName="";
        if (context.get("storeName") != null) {
            storeName = String.valueOf(context.get("storeName"));
        } else if (matchInfo.get("storeName") != null) {
            storeName = String.valueOf(matchInfo.get("storeName"));
        } else {
            storeName = preSoPO.getMerchantName();
        }

        so.setMerchantName(merchantName);
        so.setStoreName(storeName);
        // Resolves the push source from the merchant service for the store. It throws business
        // exception 232006 on any error, which aborts the conversion.
        setPushSource(so);
        so.setExtField1(preSoPO.getOrderFlag());
        // Orders whose push source is the CK ERP code and whose pre-order status is COMPLETED,
        // DELIVERED or SIGNED get syncFlag IGNORE.
        if (Objects.equals(so.getPushSource(), PushSourceEnum.PUSH_SOURCE_CKERP.getCode()) && Arrays.asList(OrderStatus.COMPLETED.getCode(), OrderStatus.DELIVERED.getCode(), OrderStatus.SIGNED.getCode()).contains(preSoPO.getOrderStatus())) {
            so.setSyncFlag(OrderDict.IGNORE);
        }

        // Working state for the item passes. index numbers order lines across plain lines and,
        // later, combination member lines. soItemSnapshotIndex numbers snapshots. soItemIds is a
        // scratch map cleared after each pre-order item. combineSoItemMap maps a pre-order item id
        // to its combination storeMpId.
        List<SoItemRelationPO> soItemRelationPOList = Lists.newArrayList();
        List<SoItemSnapshotPO> soItemSnapshotPOList =Lists.newArrayList();
        List<SoItemPO> soItemPOList =Lists.newArrayList();
        List<Long> combineProductIds = Lists.newArrayList();
        Map<Long, SoItemRelationPO> combine2ItemRelationPOMap = new HashMap<>();
        Map<Long, Long> combine2ItemSnapshotIdMap = new HashMap<>();
        //主订单预处理结束
        Map<?, ?> codeMap = (Map<?, ?>) context.get("productItems");
        int index = 0;
        int soItemSnapshotIndex = 0;
        List<SoShareAmountPO> shareAmountList = new ArrayList<>();
        List<Long> storeMpIdUnCombineList = new ArrayList<>();
        Map<Long,Integer> soItemIds=new HashMap<>();
        //组合品映射关系
        Map<Long,Long> combineSoItemMap=new HashMap<>();
        // First pass over the pre-order items. An item with no entry in productItems is skipped
        // with no snapshot and no line, so a partially matched pre-order converts with fewer
        // lines.
        for (PreSoItemPO preSoItemPO : preSoItemPOs) {
            Map<?, ?> itemInfo = (Map<?, ?>) codeMap.get(preSoItemPO.getChannelItemCode());
            LOGGER.info("缓存匹配信息为：{}", JSON.toJSONString(itemInfo));
            if (MapUtils.isEmpty(itemInfo)) {
                continue;
            }
            soItemSnapshotIndex++;
            SoItemSnapshotPO soItemSnapshotPO = buildSoItemSnapshotPO(so, preSoItemPO, itemInfo, soItemSnapshotIndex, shareAmountList);
            soItemSnapshotPOList.add(soItemSnapshotPO);
            //针对组合品，生成送货关系表，拆分主订单商品行
            if (Objects.equals(itemInfo.get("typeOfProduct"), "4")) {
                // Combination items get a snapshot and a relation row, but no order line yet.
                // Their members are expanded in the second pass using the storeMpId and relation
                // row recorded here.
                combineProductIds.add(Long.valueOf(itemInfo.get("storeMpId").toString()));
                combine2ItemSnapshotIdMap.put(Long.valueOf(itemInfo.get("storeMpId").toString()), soItemSnapshotPO.getId());
                combineSoItemMap.put(preSoItemPO.getId(),Long.valueOf(itemInfo.get("storeMpId").toString()));
                SoItemRelationPO soItemRelationPO = buildSoItemRelationPO(so, preSoItemPO, itemInfo);
                soItemRelationPOList.add(soItemRelationPO);
                combine2ItemRelationPOMap.put(preSoItemPO.getId(), soItemRelationPO);
            } else {
                // Plain items get an order line tied to their snapshot, and their storeMpIds are
                // collected for the prescription-category lookup.
                storeMpIdUnCombineList.add(Long.valueOf(itemInfo.get("storeMpId").toString()));
                //主订单商品
                index++;
                SoItemPO item = buildSoItemPO(so, preSoItemPO, itemInfo, index, shareAmountList);
                item.setSoItemSnapshotId(soItemSnapshotPO.getId());
                soItemPOList.add(item);

                //组装对应so_item_id
                soItemIds.put(item.getId(), 1);
                // Each plain pre-order item records the line it produced as JSON such as
                // {"<soItemId>":1}. Combination items record each member line with its count per
                // set instead.
                preSoItemPO.setSoItemIds(JSON.toJSONString(soItemIds));
                //清空map
                soItemIds.clear();
            }

        }




        ret.setSoItemSnapshotList(soItemSnapshotPOList);
        //非组合品设置处方类别
        if (CollectionUtils.isNotEmpty(storeMpIdUnCombineList)) {
            // Sets the prescription category on matching lines from the product's medicalOtcType.
            // Lines whose storeMpId is not in the response keep their value, and an empty response
            // throws inside queryProductList.
            Map<Long, MerchantProductListMerchantProductByPageResponse> itemMap = queryProductList(storeMpIdUnCombineList);
            if (MapUtils.isNotEmpty(itemMap)) {
                soItemPOList.forEach((item -> {
                    MerchantProductListMerchantProductByPageResponse merchantProducResp = itemMap.get(item.getStoreMpId());
                    if (merchantProducResp != null) {
                        item.setPrescriptionCategory(merchantProducResp.getMedicalOtcType());
                    }
                }
                ));
            }
        }

        // Second stage, only when combination items exist. It fetches share settings and member
        // products, prices members at their current sale price, and then splits each combination
        // item into member lines with apportioned amounts.
        if (CollectionUtil.isNotEmpty(combineProductIds)) {
            //查询组合品价格分摊信息
            Map<Long, CombineProductShareResponse> combineProductIdShareInfoMap = productPriceInfoService.queryPriceAllocationInfo(orderCode,combineProductIds);
            //根据组合品id查询，组合品成员
            List<SoItemDTO> subProducts = soItemRelationService.splitCombineProducts(combineProductIds);
            // Members are grouped below by relationMpId, the combination's storeMpId. No members
            // at all throws FlowException 070276, and so does a combination missing from the
            // grouping later.
            if (CollectionUtils.isEmpty(subProducts)) {
                logger.error("组合品{}没有对应的子品数据",combineProductIds);
                throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070276", combineProductIds);
            }
            List<Long> storeMpIds = subProducts.stream().map(SoItemDTO::getStoreMpId).collect(Collectors.toList());
            Map<Long,List<SoItemDTO>> relationSubMap = subProducts.stream().collect(Collectors.groupingBy(SoItemDTO::getRelationMpId));
			//调用商品服务         根据id商品的list获取商品当前价格
            PriceListStoreMpPriceByItemIdsRequest request = new PriceListStoreMpPriceByItemIdsRequest();
            request.setItemIds(storeMpIds);
            logger.info("订单{},查询商品价格-入参：{}", orderCode, JSON.toJSONString(request));
            List<PriceListStoreMpPriceByItemIdsResponse> invoke;
            try {
                invoke = SoaHelper.proxyInvoke(
					new PriceListStoreMpPriceByItemIdsRequest().copyFrom(request));
            } catch (SoaSdkException.SoaSdkResponseException er) {
                logger.error("订单{},查询商品价格-出错：{}", orderCode, er.getMessage(), er);
                throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070120",er.getMessage());
            }
			logger.info("订单{},查询商品价格-出参：{}", orderCode, JSON.toJSONString(invoke));
            // Current tax-inclusive sale price per member storeMpId. If the price service returns
            // an id twice, the later entry wins.
            Map<Long, BigDecimal> priceMap = invoke.stream().collect(Collectors.toMap(PriceListStoreMpPriceByItemIdsResponse::getItemId, PriceListStoreMpPriceByItemIdsResponse::getSalePriceWithTax,(v1,v2)->v2));

            //循环组合品行，拆分所有成员
			List<Long> storeMpIdList = Lists.newArrayList();
			// Product data for members supplies the third-party merchant code and medicine type; a
			// member absent from the response gets null for both.
			Map<Long, MerchantProductListMerchantProductByPageResponse> itemMap = Maps.newHashMap();
			for (SoItemDTO soItemDTO : subProducts) {
				storeMpIdList.add(soItemDTO.getStoreMpId());
			}
			if (CollectionUtils.isNotEmpty(storeMpIdList)) {
				itemMap = queryProductList(storeMpIdList);
			}
            // Only items recorded in combineSoItemMap are expanded; plain items were finished in
            // the first pass.
            for (PreSoItemPO preSoItemPO : preSoItemPOs) {
                if(!combineSoItemMap.containsKey(preSoItemPO.getId())){
                    continue;
                }
                //查询组合品行id
                Long combineId=combineSoItemMap.get(preSoItemPO.getId());
                Map<?, ?> itemInfo = (Map<?, ?>) codeMap.get(preSoItemPO.getChannelItemCode());
                // mpCombineGroupMap must be present in the item's match data. It maps each member
                // storeMpId, as a string, to that member's count per set, and the count is cast to
                // Integer below.
                Map<String, Object> mpCombineGroupMap = JSONObject.parseObject(itemInfo.get("mpCombineGroupMap").toString());
                if(!relationSubMap.containsKey(combineId)){
                    logger.error("组合品{}缺少子品",combineId);
                    throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070276", combineId);
                }
                List<SoItemDTO> subProductList = relationSubMap.get(combineId);
                List<SoItemPO> list = new ArrayList<>();
                // Each member line starts as a deep copy of the member DTO. All three price fields
                // hold the member's current unit sale price until apportioning replaces the
                // amounts and unit prices further down.
                for (SoItemDTO soItemDTO : subProductList) {
                    SoItemPO item = new SoItemPO();
                    DeepCopier.copy(soItemDTO, item);
                    //根据主单商品信息填充
                    item.setOutSpuCode(preSoItemPO.getOutSpuCode());
                    item.setOutSkuCode(preSoItemPO.getOutSkuCode());
                    MerchantProductListMerchantProductByPageResponse product = itemMap.get(soItemDTO.getStoreMpId());
                    item.setThirdMerchantProductCode(product == null?null:product.getThirdMerchantProductCode());
                    item.setOrderCode(so.getOrderCode());
                    item.setOutOrderCode(so.getOutOrderCode());
                    item.setItemStatus(so.getOrderStatus());
                    item.setProductPriceSale(priceMap.get(item.getStoreMpId()));
                    item.setProductItemBeforeAmount(priceMap.get(item.getStoreMpId()));
                    item.setProductPriceOriginal(priceMap.get(item.getStoreMpId()));
                    index++;
                    item.setLineNum(index);
                    // A member line points at the combination's snapshot, found through its
                    // relationMpId, so all members of one combination share one snapshot.
                    item.setSoItemSnapshotId(combine2ItemSnapshotIdMap.get(soItemDTO.getRelationMpId()));
                    item.setMedicineType(product == null ? null : product.getMedicalType());
                    item.setExtField2(soItemDTO.getExtField2());
                    list.add(item);
                }
                list.forEach((o4)->{
                    // Member quantity is set quantity times count per set. Example: 2 sets with 3
                    // of a member gives 6, and frozen, undelivered and undone start at 6 unless
                    // the order is SIGNED, which zeroes them.
                    BigDecimal itemNum = preSoItemPO.getProductItemNum().multiply(new BigDecimal(((Integer) mpCombineGroupMap.get(o4.getStoreMpId().toString())).intValue()));
                    o4.setProductItemNum(itemNum);
                    o4.setFrozenVirtalStockNum(itemNum);
                    o4.setUnDeliveryNum(itemNum);
                    o4.setUnDoNum(itemNum);
                    if(Objects.equals(so.getOrderStatus(),OrderStatus.SIGNED.getCode())){
                        o4.setFrozenVirtalStockNum(BigDecimal.ZERO);
                        o4.setUnDeliveryNum(BigDecimal.ZERO);
                        o4.setUnDoNum(BigDecimal.ZERO);
                    }
                    SoItemRelationPO soItemRelationPO = combine2ItemRelationPOMap.get(preSoItemPO.getId());
                    if (soItemRelationPO != null) {
                        o4.setSoItemRelationId(soItemRelationPO.getId());
                        o4.setSetmealCode(soItemRelationPO.getCode());
                        o4.setSetmealName(soItemRelationPO.getProductCname());
                    }
                    // setmealNum holds the integer part of the set quantity, or null when the
                    // pre-order item has no quantity.
                    o4.setSetmealNum(Objects.nonNull(preSoItemPO.getProductItemNum()) ? preSoItemPO.getProductItemNum().intValue() : null);
                    //表达外部系统订单号
                    o4.setExtField3(preSoItemPO.getOutTradeCode());
                    o4.setExtField4(preSoItemPO.getChannelItemCode());
                });

                /******************************************以下为组合品金额分摊处理************************************************************/
                Map itemExt = JSONObject.parseObject(preSoItemPO.getExtInfo(), Map.class);
                // The combination item's discount amounts default to zero. The total list price
                // used as the sale-price basis is price times the integer part of the set
                // quantity, and is zero when price is absent.
                BigDecimal itemPlatformDiscountTotalAmount = Objects.isNull(itemExt.get("itemPlatformDiscountTotalAmount")) ? BigDecimal.ZERO : new BigDecimal(itemExt.get("itemPlatformDiscountTotalAmount").toString());
                BigDecimal itemPlatformCouponTotalAmount = Objects.isNull(itemExt.get("itemPlatformCouponTotalAmount")) ? BigDecimal.ZERO : new BigDecimal(itemExt.get("itemPlatformCouponTotalAmount").toString());
                BigDecimal itemMerchantDiscountTotalAmount = Objects.isNull(itemExt.get("itemMerchantDiscountTotalAmount")) ? BigDecimal.ZERO : new BigDecimal(itemExt.get("itemMerchantDiscountTotalAmount").toString());
                BigDecimal itemMerchantCouponTotalAmount = Objects.isNull(itemExt.get("itemMerchantCouponTotalAmount")) ? BigDecimal.ZERO : new BigDecimal(itemExt.get("itemMerchantCouponTotalAmount").toString());
                BigDecimal itemMjkPlatformDiscountTotalAmount = Objects.isNull(itemExt.get("itemMjkPlatformDiscountTotalAmount")) ? BigDecimal.ZERO : new BigDecimal(itemExt.get("itemMjkPlatformDiscountTotalAmount").toString());
                BigDecimal itemMjkPlatformCouponTotalAmount = Objects.isNull(itemExt.get("itemMjkPlatformCouponTotalAmount")) ? BigDecimal.ZERO : new BigDecimal(itemExt.get("itemMjkPlatformCouponTotalAmount").toString());
                //组合品总价
                BigDecimal totalCombinePrice = Objects.isNull(itemExt.get("price")) ? BigDecimal.ZERO : new BigDecimal(itemExt.get("price").toString()).multiply(new BigDecimal(Objects.nonNull(preSoItemPO.getProductItemNum()) ? preSoItemPO.getProductItemNum().intValue() : 0));

                CombineProductShareResponse combineProductShareResponse = combineProductIdShareInfoMap.get(combineId);
                //计算分摊比例
                Map<Long, BigDecimal> shareRateMap;
                // Weights fall back to member quantities when the product centre has no share data
                // for this combination. Otherwise they come from convertShareWeight for the
                // configured share type.
                if (combineProductShareResponse == null || CollectionUtils.isEmpty(combineProductShareResponse.getProducts())) {
                    logger.info("商品中心没有分摊信息，直接按数量分摊");
                    shareRateMap = list.stream().collect(Collectors.toMap(SoItemPO::getStoreMpId, s->s.getProductItemNum() == null? BigDecimal.ZERO : s.getProductItemNum()));
                } else {
                    shareRateMap = this.convertShareWeight(combineProductShareResponse.getShareType(), combineProductShareResponse.getProducts());

                    // Any negative weight stops the conversion with FlowException 070278 before
                    // amounts are split.
                    if (shareRateMap.values().stream().anyMatch(o4 -> o4.compareTo(BigDecimal.ZERO)<0)) {
                        logger.info("组合品{}分摊信息存在负数",combineId);
                        throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070278", combineId);
                    }
                    // An all-zero weight set, for example every member flagged free, falls back to
                    // quantities so the amounts are still split.
                    if (shareRateMap.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add).compareTo(BigDecimal.ZERO) == 0) {
                        logger.info("分摊信息都是0，直接按数量分摊");
                        shareRateMap = list.stream().collect(Collectors.toMap(SoItemPO::getStoreMpId, s->s.getProductItemNum() == null? BigDecimal.ZERO : s.getProductItemNum()));
                    }else {
                        logger.info("组合品{}分摊方式:{}",combineId,combineProductShareResponse.getShareType());
                    }
                }

                logger.info("组合品金额分摊开始 orderCode={} totalCombinePrice={} productItemAmount={} 分摊比例{}",orderCode,totalCombinePrice,preSoItemPO.getProductItemAmount(),shareRateMap);
                // The member order in subMpIdList decides which member absorbs rounding in
                // calculateShareAmount. The paid amount, the list total and the six discount
                // amounts are each split with the same weights to 2 places.
                List<Long> subMpIdList = list.stream().map(SoItemPO::getStoreMpId).collect(Collectors.toList());
                //计算子单商品实付、实际交易单价占比
                Map<Long, BigDecimal> purchaseShareMap = calculateShareAmount(preSoItemPO.getProductItemAmount(), shareRateMap, 2,subMpIdList);
                //计算子单商品总价、销售单价占比
                Map<Long, BigDecimal> salePriceShareAmp = calculateShareAmount(totalCombinePrice, shareRateMap, 2,subMpIdList);
                //计算子单平台的优惠分摊
                Map<Long, BigDecimal> platformPromotionShareLineNumAmount = calculateShareAmount(itemPlatformDiscountTotalAmount, shareRateMap, 2,subMpIdList);
                //计算子单平台的优惠券分摊
                Map<Long,BigDecimal> platformCouponShareLineNumAmount=calculateShareAmount(itemPlatformCouponTotalAmount,shareRateMap,2,subMpIdList);
                //计算子单商家的优惠分摊
                Map<Long, BigDecimal> sellerPromotionShareLineNumAmount = calculateShareAmount(itemMerchantDiscountTotalAmount,shareRateMap, 2,subMpIdList);
                //计算子单商家的优惠券分摊
                Map<Long,BigDecimal> sellerCouponShareLineNumAmount=calculateShareAmount(itemMerchantCouponTotalAmount,shareRateMap,2,subMpIdList);
                //计算美集卡平台的优惠分摊
                Map<Long, BigDecimal> mjkPlatformPromotionShareLineNumAmount = calculateShareAmount(itemMjkPlatformDiscountTotalAmount, shareRateMap, 2,subMpIdList);
                //计算美集卡平台的优惠券分摊
                Map<Long,BigDecimal> mjkPlatformCouponShareLineNumAmount = calculateShareAmount(itemMjkPlatformCouponTotalAmount,shareRateMap,2,subMpIdList);
				// Member lines get their ids here, after weighting, so the share rows built below
				// can reference them.
				for (SoItemPO si : list) {
					//生成子单id
					try {
						si.setId(SEQUtil.getUUID());
					} catch (Exception e) {
						logger.error("SEQUtil.getUUID异常",e);
					}
					//子单商品小计
					BigDecimal newProductItemPurchasePrice = purchaseShareMap.get(si.getStoreMpId());
					//子单商品总价
					BigDecimal newProductItemSalePrice = salePriceShareAmp.get(si.getStoreMpId());
                    logger.info("组合品金额分摊结束 orderCode={} soItemId={} soItemNum={} 商品总金额={} 销售总价={} ",orderCode,si.getId(),si.getProductItemNum(),newProductItemPurchasePrice,newProductItemSalePrice);
					// The paid share sets the line amount and a unit sale price to 2 places; the
					// list share sets the before amount and an original unit price to 6 places.
					// Example: a share of 33.33 on quantity 6 gives a sale price of 5.56 and an
					// original price of 5.555000.
					if (newProductItemPurchasePrice != null) {
						si.setProductItemAmount(newProductItemPurchasePrice);
						si.setProductPriceSale(newProductItemPurchasePrice.divide(si.getProductItemNum(), 2, BigDecimal.ROUND_HALF_UP));
					}
					if (newProductItemSalePrice != null) {
						si.setProductItemBeforeAmount(newProductItemSalePrice);
						si.setProductPriceOriginal(newProductItemSalePrice.divide(si.getProductItemNum(), 6, BigDecimal.ROUND_HALF_UP));
					}
					//平台优惠分摊
					BigDecimal newThirdPromotionShareAmount = platformPromotionShareLineNumAmount.get(si.getStoreMpId());
					//平台优惠券分摊
					BigDecimal newThirdCouponShareAmount = platformCouponShareLineNumAmount.get(si.getStoreMpId());
					//商家优惠分摊
					BigDecimal newSellerPromotionShareAmount= sellerPromotionShareLineNumAmount.get(si.getStoreMpId());
					//商家优惠券分摊
					BigDecimal newSellerCouponShareAmount = sellerCouponShareLineNumAmount.get(si.getStoreMpId());
					//美集卡平台优惠分摊
					BigDecimal newMjkPlatformPromotionShareAmount = mjkPlatformPromotionShareLineNumAmount.get(si.getStoreMpId());
					//美集卡平台优惠券分摊
					BigDecimal newMjkPlatformCouponShareAmount = mjkPlatformCouponShareLineNumAmount.get(si.getStoreMpId());

                    // Same field mapping as buildSoItemPO. Any missing apportioned value is stored
                    // as zero so every member has a complete share row.
                    SoShareAmountPO shareAmountPO = new SoShareAmountPO();
                    shareAmountPO.setSoItemId(si.getId());
                    shareAmountPO.setOrderCode(so.getOrderCode());
                    shareAmountPO.setPlatformPromotionDiscountAmount(null == newMjkPlatformPromotionShareAmount ? BigDecimal.ZERO : newMjkPlatformPromotionShareAmount);
                    shareAmountPO.setPlatformAmountShareCoupon(null == newMjkPlatformCouponShareAmount ? BigDecimal.ZERO : newMjkPlatformCouponShareAmount);
                    shareAmountPO.setSellerPromotionDiscountAmount(null == newSellerPromotionShareAmount ? BigDecimal.ZERO : newSellerPromotionShareAmount);
                    shareAmountPO.setSellerAmountShareCoupon(null == newSellerCouponShareAmount ? BigDecimal.ZERO : newSellerCouponShareAmount);
                    shareAmountPO.setThirdShareAmountPromotion(null == newThirdPromotionShareAmount ? BigDecimal.ZERO : newThirdPromotionShareAmount);
                    shareAmountPO.setThirdShareAmountCoupon(null == newThirdCouponShareAmount ? BigDecimal.ZERO : newThirdCouponShareAmount);
                    shareAmountPO.setCreateTime(new Date());
                    shareAmountList.add(shareAmountPO);
                    //填充组合品或子品关系
                    soItemIds.put(si.getId(), (Integer) mpCombineGroupMap.get(si.getStoreMpId().toString()));
                }
                //加入到基础list中
                soItemPOList.addAll(list);

                //修改对应处理品，对应映射ids
                preSoItemPOs.forEach((o4)->{
                    // Writes the member-line ids and per-set counts as JSON onto the pre-order
                    // item with this id. The scratch map is cleared after each combination so
                    // entries do not carry over.
                    if(Objects.equals(o4.getId(),preSoItemPO.getId()))
                        o4.setSoItemIds(JSON.toJSONString(soItemIds));
                });
                //清空map
                soItemIds.clear();
            }

        }
        //设置虚拟仓id
        setWarehouseId(soItemPOList);



        // 计算优惠明细分摊字段写入分摊表
        SoShareAmountPO shareAmountPO = new SoShareAmountPO();
        // Order-level share row with no soItemId. It carries the order-wide goods and freight
        // reductions split by merchant, channel platform and Mjk platform, and the delivery fee as
        // it stood before reductions. It is appended after every per-line row.
        shareAmountPO.setOrderCode(orderCode);
        shareAmountPO.setAmountShareDeliveryFee(preSoPO.getOrderDeliveryFee());//分摊运费
        //商品优惠明细
        BigDecimal merchantsGoodsReducedAmount = Objects.isNull(extInfoDTO.getMerchantsGoodsReducedAmount()) ? BigDecimal.ZERO : extInfoDTO.getMerchantsGoodsReducedAmount();
        BigDecimal merchantsGoodsCouponAmount = Objects.isNull(extInfoDTO.getMerchantsGoodsCouponAmount()) ? BigDecimal.ZERO : extInfoDTO.getMerchantsGoodsCouponAmount();
        BigDecimal platformGoodsReducedAmount = Objects.isNull(extInfoDTO.getPlatformGoodsReducedAmount()) ? BigDecimal.ZERO : extInfoDTO.getPlatformGoodsReducedAmount();
        BigDecimal platformShareCouponAmount = Objects.isNull(extInfoDTO.getPlatformShareCouponAmount()) ? BigDecimal.ZERO : extInfoDTO.getPlatformShareCouponAmount();
        BigDecimal mjkPlatformGoodsReducedAmount = Objects.isNull(extInfoDTO.getMjkPlatformGoodsReducedAmount()) ? BigDecimal.ZERO : extInfoDTO.getMjkPlatformGoodsReducedAmount();
        BigDecimal mjkPlatformGoodsCouponAmount = Objects.isNull(extInfoDTO.getMjkPlatformGoodsCouponAmount()) ? BigDecimal.ZERO : extInfoDTO.getMjkPlatformGoodsCouponAmount();

        shareAmountPO.setSellerPromotionDiscountAmount(merchantsGoodsReducedAmount);
        shareAmountPO.setSellerAmountShareCoupon(merchantsGoodsCouponAmount);
        shareAmountPO.setThirdShareAmountPromotion(platformGoodsReducedAmount);
        shareAmountPO.setThirdShareAmountCoupon(platformShareCouponAmount);
        shareAmountPO.setPlatformPromotionDiscountAmount(mjkPlatformGoodsReducedAmount);
        shareAmountPO.setPlatformAmountShareCoupon(mjkPlatformGoodsCouponAmount);
        shareAmountPO.setSellerFreightReducedAmount(merchantsFreightReducedAmount);
        shareAmountPO.setPlatformFreightReducedAmount(mjkPlatformFreightReducedAmount);
        shareAmountPO.setThirdFreightReducedAmount(platformFreightReducedAmount);
        // The platform goods reduction field is fixed at zero on the order row; the Mjk goods
        // reduction goes to the platform promotion field instead.
        shareAmountPO.setPlatformGoodsReducedAmount(BigDecimal.ZERO);
        Date now= new Date();
        shareAmountPO.setCreateTime(now);
        shareAmountList.add(shareAmountPO);

        //第三方订单类型设置
        soTypeMappingRuleService.setThirdOrderType(so,soItemPOList);

        // isRx is mapped in reverse: extInfo 0 sets the order's isRx to 1, and 1 sets it to 0. Any
        // other value or a missing key leaves it unset.
        if(null!=extInfo.get("isRx") && Objects.equals(extInfo.getInteger("isRx"),0)){
            so.setIsRx(1);
        }else if(null!=extInfo.get("isRx") && Objects.equals(extInfo.getInteger("isRx"),1)){
            so.setIsRx(0);
        }
        so.setOrderLabel(extInfo.getString("orderLabel"));
        //生成仓库限制范围
        setWarehouseRange(matchInfo, soItemPOList);
        // The logged share amount is only the order-level row; the per-line rows are in
        // shareAmountList.
        LOGGER.info("订单{},转换SO,内容为：{}", so.getOrderCode(), JSON.toJSONString(so));
        LOGGER.info("订单{},转换SOITEM, 内容为：{}", so.getOrderCode(), JSON.toJSONString(soItemPOList));
        LOGGER.info("订单{},转换SO_SHARE_AMOUNT, 内容为：{}", so.getOrderCode(), JSON.toJSONString(shareAmountPO));
        // The extension row is always returned. SoInfo was attached earlier only when medicare
        // data was present.
        ret.setSo(so);
        ret.setSoExtendPO(soExtendPO);
        ret.setSoItemList(soItemPOList);
        ret.setSoShareAmountList(shareAmountList);
        ret.setSoItemRelationList(soItemRelationPOList);
        return ret;
    }

    /**
     * Turns product-centre share settings into one weight per member, keyed by subProductId, which
     * callers match against member storeMpId. A member with isFree 1 or a missing input weighs
     * zero. By cost, 8×2 and 4×1 give weights 16 and 4. By price, sale price times count is used.
     * By rate, shareRate is used as given. Any other type weighs by count. A repeated subProductId
     * makes toMap throw.
     */
    private Map<Long, BigDecimal> convertShareWeight(Integer shareType, List<CombineProductShareSubDTO> combineInfoFromProduct) {
        Map<Long, BigDecimal> storeMapIdShareMap;
        if (ShareEnum.SHARE_BY_COST.getCode().equals(shareType)) {
            storeMapIdShareMap = combineInfoFromProduct.stream().collect(Collectors.toMap(CombineProductShareSubDTO::getSubProductId, s ->!Objects.equals(s.getIsFree(),1) && s.getCostPrice()!=null ? s.getCostPrice().multiply(new BigDecimal(s.getSubNum().intValue())) :BigDecimal.ZERO));
        } else if (ShareEnum.SHARE_BY_PRICE.getCode().equals(shareType)) {
            //按商品原价分摊
            storeMapIdShareMap = combineInfoFromProduct.stream().collect(Collectors.toMap(CombineProductShareSubDTO::getSubProductId, s ->!Objects.equals(s.getIsFree(),1) && s.getSalePrice()!=null ? s.getSalePrice().multiply(new BigDecimal(s.getSubNum().intValue())):BigDecimal.ZERO));
        } else if (ShareEnum.SHARE_BY_RATE.getCode().equals(shareType)) {
            storeMapIdShareMap = combineInfoFromProduct.stream().collect(Collectors.toMap(CombineProductShareSubDTO::getSubProductId, s ->!Objects.equals(s.getIsFree(),1) && s.getShareRate()!=null? s.getShareRate() : BigDecimal.ZERO));
        } else {
            //默认按数量分摊
            storeMapIdShareMap = combineInfoFromProduct.stream().collect(Collectors.toMap(CombineProductShareSubDTO::getSubProductId, s ->!Objects.equals(s.getIsFree(),1) && s.getSubNum()!=null ?new BigDecimal(s.getSubNum().intValue()) : BigDecimal.ZERO));
        }
        return storeMapIdShareMap;
    }

    /**
     * Splits totalAmount across subMpIdList in proportion to the weights, rounding HALF_UP to
     * scale. The last member with a non-zero weight absorbs the rounding gap. Example: 100 over
     * weights 1, 1 and 1 gives 33.33 each, which sums to 99.99, so the last becomes 33.34. Members
     * with zero or missing weight get 0. When every weight is zero, all shares are 0 and no
     * correction happens.
     */
    private Map<Long, BigDecimal> calculateShareAmount(BigDecimal totalAmount, Map<Long, BigDecimal> shareRateMap, int scale, List<Long> subMpIdList) {
        Map<Long, BigDecimal> shareAmountMap = new HashMap<>();
        //总共分摊的权重
        BigDecimal totalWight = shareRateMap.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        Long correctStoreMpId = null;
        for (Long storeMpId : subMpIdList) {
            BigDecimal shareWeight = shareRateMap.getOrDefault(storeMpId,BigDecimal.ZERO);
            if(shareWeight.compareTo(BigDecimal.ZERO)==0 ){
                shareAmountMap.put(storeMpId, BigDecimal.ZERO);
                continue;
            }
            //分摊金额，基于分摊的权重计算
            BigDecimal shareAmount = totalAmount.multiply(shareWeight).divide(totalWight, scale, RoundingMode.HALF_UP);
            shareAmountMap.put(storeMpId, shareAmount);
            correctStoreMpId = storeMpId;
        }
        //校正误差金额
        if (correctStoreMpId != null){
            BigDecimal correctAmount = totalAmount.subtract(shareAmountMap.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add));
            if (correctAmount.compareTo(BigDecimal.ZERO)!= 0){
                BigDecimal preAmount = shareAmountMap.get(correctStoreMpId);
                shareAmountMap.put(correctStoreMpId, preAmount.add(correctAmount));
            }
        }
        logger.info("分摊金额{},结果保留位数{},分摊结果{}",totalAmount,scale,shareAmountMap);
        return shareAmountMap;
    }

    /**
     * Lines without a virtual warehouse id get -1. Lines copied from combination members or
     * matched with a warehouseId keep their value.
     */
    private void setWarehouseId(List<SoItemPO> soItemPOList) {
        if (CollectionUtil.isNotEmpty(soItemPOList)){
            for (SoItemPO soItemPO : soItemPOList) {
                if (soItemPO.getVirtalWarehouseId() != null){
                    continue;
                }
                soItemPO.setVirtalWarehouseId(-1L);
            }
        }
    }

    /**
     * Looks up the store's system source with business state "2" and stores it as the order's push
     * source when the response is non-empty; otherwise pushSource stays unchanged. When responses
     * repeat a store id, the first one is kept. Any exception, including from the SOA call, is
     * rethrown as business exception 232006 with its message.
     */
    private void setPushSource(SoPO so) {

        logger.info("TO_SO setPushSource 开始 ");
        List<Long> list = Lists.newArrayList();
        so.getStoreId();
        try {
            list.add(so.getStoreId());
            if (CollectionUtils.isNotEmpty(list)) {
                List<Long> storeIds = list.stream().distinct().collect(Collectors.toList());
                QueryStoreSysSourceListRequest request = new QueryStoreSysSourceListRequest();
                request.setBusinessState("2");
                request.setStoreId(storeIds);
                logger.info("TO_SO查询店铺映射来源SOA 入参:{} ", JSONObject.toJSONString(request));
                List<QueryStoreSysSourceListResponse> responses = SoaSdk.invoke(request);
                // 处理返回的代码
                logger.info("TO_SO 查询店铺映射来源SOA 出参:{} ", JSONObject.toJSONString(responses));

                if (CollectionUtils.isNotEmpty(responses)) {
                    Map<Long, QueryStoreSysSourceListResponse> responseMap = responses.stream().filter(
                        s->s.getStoreId() != null
                    ).collect(Collectors.toMap(
                            QueryStoreSysSourceListResponse::getStoreId,
                            Function.identity(),
                            (k1, k2) -> k1));
                    QueryStoreSysSourceListResponse response = responseMap.get(so.getStoreId());
                    if (response != null && org.apache.commons.lang.StringUtils.isNotEmpty(response.getSysSource())) {
                        so.setPushSource(response.getSysSource());
                    }
                }
            }
        } catch (Exception e) {
            logger.error("TO_SO setPushSource异常   异常原因:{}", e.getMessage());
            throw OdyExceptionFactory.businessException("232006", "【调用商家中心获取店铺来源】异常：" + e.getMessage());
        }
        logger.info("TO_SO setPushSource  SO:{} ", JSONObject.toJSONString(so));
        logger.info("TO_SO setPushSource 结束 ");
    }

    @Override
    public List<PreSoPO> listExport(QueryArgs param) {
        // PageHelper.startPage applies to the next mapper query on this thread, so nothing may run
        // between it and listPreSo. The filter is limited to the session's company.
        PageHelper.startPage(1, MAX_NUM);
        param.with("companyId", SessionHelper.getCompanyId());
        Page<PreSoPO> data = this.mapper.listPreSo(param.getFilters());
        return data.getResult();
    }

    @Override
    public void syncOrders(QueryArgs args) {
        LOGGER.info("同步外部订单-入参：{}", JSON.toJSONString(args));
        try {
            OdtsOrderSerivceSyncOrdersRequest request = new OdtsOrderSerivceSyncOrdersRequest();
            request.copyFrom(args);
            SoaSdk.invoke(request);
        } catch (SoaSdkException.SoaSdkResponseException e) {
            LOGGER.error("同步出错：" + e.getMessage(), e);
            throw OdyExceptionFactory.businessException(e.getCode());
        }
    }

    @Override
    public void batchUpdatePreSoWithTx(PreSoDTO preSoDto) throws Exception {
        PreSoPO preSoPo = this.getPO((new Q()).eq("outOrderCode", preSoDto.getOutOrderCode()));
        if (preSoPo.getIsHandled() == 1) {
            throw OdyExceptionFactory.businessException("070094"); // 该订单已经流转成功，不能进行修改操作.
        } else {
            String matchInfo = preSoPo.getMatchInfo();
            JSONObject extInfo = new JSONObject();
            if (StringUtils.isNotBlank(matchInfo)) {
                extInfo = JSON.parseObject(matchInfo);
            }

            List<PreSoItemDTO> updateItems = preSoDto.getItems();
            //已匹配过的商品不再重复查询
            Map<String, Map<?, ?>> productItems = ValueUtils.convert(extInfo.get("productItems"), Map.class);
            // Already-matched channel item codes are dropped, so only new items trigger a product
            // lookup and a productCode update.
            if (MapUtils.isNotEmpty(productItems) && CollectionUtils.isNotEmpty(updateItems)) {
                updateItems = updateItems.stream().filter((item) -> {
                    return !productItems.containsKey(item.getChannelItemCode());
                }).collect(Collectors.toList());
            }
            if (CollectionUtils.isNotEmpty(updateItems)) {
                List<String> newCodes = StreamUtils.collectionToFieldList(updateItems, PreSoItemDTO::getProductCode);
                MerchantProductListMerchantProductByPageRequest merchantProductListByPageInDTO = new MerchantProductListMerchantProductByPageRequest();
                merchantProductListByPageInDTO.setCurrentPage(1);
                // The page size equals the number of codes, so one page is enough to return every
                // requested product.
                merchantProductListByPageInDTO.setItemsPerPage(newCodes.size());
                merchantProductListByPageInDTO.setDataType(3);
                merchantProductListByPageInDTO.setCodes(newCodes);
                merchantProductListByPageInDTO.setMerchantId(extInfo.getLong("merchantId"));
                // The store comes from matchInfo when present, otherwise from the pre-order's own
                // storeId.
                merchantProductListByPageInDTO.setStoreIds(Lists.newArrayList(extInfo.getLong("storeId") == null ? Long.valueOf(preSoPo.getStoreId()) : extInfo.getLong("storeId")));
                PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = new PageResponse();

                try {
                    invoke = (PageResponse) SoaSdk.invoke((new MerchantProductListMerchantProductByPageRequest()).copyFrom(merchantProductListByPageInDTO));
                } catch (SoaSdkException.SoaSdkResponseException er) {
                    this.logger.error("查询商品(商品线查询商品)-出错：{}", er.getMessage(), er);
                    throw OdyExceptionFactory.businessException("070095");
                }

                Map<String, Object> itemMap = Maps.newHashMap();
                if (MapUtils.isNotEmpty(productItems)) {
                    itemMap.putAll(productItems);
                }
                List<MerchantProductListMerchantProductByPageResponse> merchantProductList = invoke.getListObj();
                Map<String, MerchantProductListMerchantProductByPageResponse> productMap = StreamUtils.collectionToMapWithUnique(merchantProductList, MerchantProductListMerchantProductByPageResponse::getCode);
                if (CollectionUtils.isNotEmpty(merchantProductList)) {
                    // This loops over every item on the request, not just the filtered ones.
                    // itemMap starts from the cached matches, adds these matches, and replaces
                    // the cached productItems map.
                    for (PreSoItemDTO preItem : preSoDto.getItems()) {
                        MerchantProductListMerchantProductByPageResponse merchantProduct = productMap.get(preItem.getProductCode());
                        if (merchantProduct != null) {
                            // Each matched code is removed from newCodes. Whatever remains after
                            // the loop is reported as unresolved, for example codes A and B with
                            // only A found leaves B in the error.
                            newCodes.remove(preItem.getProductCode());
                            itemMap.put(preItem.getChannelItemCode(), MerchantProductUtils.convertToMatchInfo(merchantProduct));
                        }
                    }
                }

                if (CollectionUtils.isNotEmpty(newCodes)) {
                    throw OdyExceptionFactory.businessException("070058", StringUtils.join(newCodes, ","));
                }

                extInfo.put("productItems", itemMap);
            }

            // If any of the three region codes is missing, all three are replaced with the values
            // sent in the request, even the ones that were present.
            if (extInfo.get("areaCode") == null || extInfo.get("cityCode") == null || extInfo.get("provinceCode") == null) {
                extInfo.put("areaCode", preSoDto.getAreaCode());
                extInfo.put("cityCode", preSoDto.getCityCode());
                extInfo.put("provinceCode", preSoDto.getProvinceCode());
            }

            preSoPo.setMatchInfo(JSON.toJSONString(extInfo));
            // Only matchInfo is updated on the header, keyed by id, and the item update runs
            // afterwards in the same transaction.
            this.updateFieldsByIdWithTx(preSoPo, "matchInfo");
            if (CollectionUtils.isNotEmpty(updateItems)) {
                // Rows are matched by id and only productCode changes, so each DTO in updateItems
                // must carry its item id.
                this.preSoItemService.batchUpdateWithTx(updateItems, (new BatchUpdateParamBuilder()).eqFields(new String[]{"id"}).updateFields(new String[]{"productCode"}));
            }

        }
    }

    //设置商品仓库限制范围
    private void setWarehouseRange(JSONObject matchInfo, List<SoItemPO> soItemPOList) {
        // warehouseRange maps a storeMpId, as a string key, to an array of allowed warehouses. A
        // line with a non-empty entry gets it under "itemWarehouseRange" in its extInfo, merged
        // into any ext JSON already there; for example, key "1001" applies to lines with storeMpId
        // 1001. Without warehouseRange nothing changes.
        JSONObject warehouseRange = matchInfo.getJSONObject("warehouseRange");
        if (warehouseRange == null) {
            return;
        }
        soItemPOList.forEach((soItemPO -> {
            JSONArray warehouseArray = warehouseRange.getJSONArray(String.valueOf(soItemPO.getStoreMpId()));
            if (warehouseArray != null && warehouseArray.size() > 0) {
                JSONObject extInfo;
                if (StrUtil.isBlank(soItemPO.getExtInfo())) {
                    extInfo = new JSONObject();
                } else {
                    extInfo = JSONObject.parseObject(soItemPO.getExtInfo());
                }
                extInfo.put("itemWarehouseRange",warehouseArray);

                soItemPO.setExtInfo(extInfo.toJSONString());
            }

        }));
    }

}
