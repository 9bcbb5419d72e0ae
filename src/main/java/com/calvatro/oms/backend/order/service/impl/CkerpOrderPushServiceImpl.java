package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.CkERPClientService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.ext.CkerpOrderPushService;
import com.calvatro.oms.backend.order.util.DatetimeUtils;
import com.calvatro.oms.backend.order.util.UploadPrescriptionUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.util.date.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryStoreInfoByStoreIdsRequest;
import ody.soa.merchant.response.StoreQueryStoreInfoByStoreIdsResponse;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.request.MerchantProductListRequest;
import ody.soa.product.response.MerchantProductListResponse;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * @description 核对并推送订单数据到CKERP
 **/
@Service
public class CkerpOrderPushServiceImpl implements CkerpOrderPushService {

    private static final Logger log = LoggerFactory.getLogger(CkerpOrderPushServiceImpl.class);

    @Autowired
    SoExtendMapper soExtendMapper;
    @Resource
    OrderManager orderManager;
    @Resource
    private SoService soService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoOrderRxMapper soOrderRxMapper;

    @Resource
    private CkERPClientService ckERPClientService;

    @Resource
    private MerchantProductReadService merchantProductReadService;

    @Resource
    private SoShareAmountService soShareAmountService;

    @Resource
    private PageInfoManager pageInfoManager;

    @Resource
    private SoErrorService soErrorService;

    @Value("${api.storeIdOrderFlag:}")
    private String storeIdOrderFlag;


    @Override
    public void orderPush(String orderCode) {
        log.info("【检验并推送订单到ckerp】订单号:{},校验通过,开始推送ckerp!", orderCode);
        SoPO soPo = soService.getPO(new Q().eq("orderCode", orderCode));
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},soPo:{}", orderCode, Objects.isNull(soPo) ? null : JSON.toJSONString(soPo));
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},storeIdOrderFlag:{}", orderCode, storeIdOrderFlag);
        // Pushing is idempotent on syncFlag: once it is 1, set after a successful push at the end
        // of this method, the order is skipped. A missing order is skipped silently too.
        if (null == soPo || Objects.equals(String.valueOf(1), soPo.getSyncFlag() + "")) {
            log.info("重复推送");
            return;
        }
        List<Map<String, Object>> orderList = new ArrayList<>();
        Map<String, Object> orderMap = new HashMap<>();

        // storeIdOrderFlag: 店铺id -> "非处方药标识,处方药标识"
        HashMap<String, String> orderFlag2Map = JSON.parseObject(storeIdOrderFlag, HashMap.class);
        String storeOrderFlag = CollectionUtils.isEmpty(orderFlag2Map) ? null : orderFlag2Map.get(soPo.getStoreId() + "");
        SoExtendPO soExtendPO = soExtendMapper.get(new Q().eq("orderCode", orderCode));
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},soExtendPO:{}", orderCode, Objects.isNull(soExtendPO) ? null : JSON.toJSONString(soExtendPO));
        boolean isEprescriptionService = Objects.nonNull(soExtendPO) && Objects.equals(soExtendPO.getePrescriptionService(), OmsEnums.EPRESCRIPTIONSERVICE_ERP.getCode());
        //是开药 则 推送开药信息
        if (isEprescriptionService) {
            // 查询处方信息
            SoOrderRxPO soOrderRxPo = soOrderRxMapper.get(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
            log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},soOrderRxPo:{}", orderCode, Objects.isNull(soOrderRxPo) ? null : JSON.toJSONString(soOrderRxPo));
            // Rx details are sent only when the order is marked Rx and a non-deleted prescription
            // record exists. A null isRx counts as NO.
            if (!ObjectUtils.isEmpty(soOrderRxPo) && Objects.equals(OrderDict.YES, soPo.getIsRx() == null ? OrderDict.NO : soPo.getIsRx())) {
                Map<String, Object> orderPatient = new HashMap<>();
                String prescriptionUrl = soOrderRxPo.getPrescriptionUrl();
                // For ANTS channels an absolute http prescription URL is uploaded first and the
                // stored URL is replaced. Only a relative path is then expanded, so the upload
                // result must not contain "http" for expansion to happen. Other channels always go
                // through getFullUrl.
                if (InitializedSoConstant.ANTS_CHANNELS.contains(soPo.getSysSource())) {
                    if( StringUtils.isNotBlank(prescriptionUrl) && prescriptionUrl.contains("http")){
                        prescriptionUrl = UploadPrescriptionUtils.uploadPrescription(prescriptionUrl);
                        soOrderRxMapper.updateField(new UpdateFieldParam("prescription_url", prescriptionUrl).eq("id", soOrderRxPo.getId()));
                    }
                    if(StringUtils.isNotBlank(prescriptionUrl) && !prescriptionUrl.contains("http")) {
                        prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
                    }
                }else{
                    prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
                }
                orderPatient.put("prescriptionUrl", prescriptionUrl);
                orderPatient.put("patientName", soOrderRxPo.getPatientName());
                orderPatient.put("patientSex", soOrderRxPo.getPatientSex());
                orderPatient.put("patientAge", soOrderRxPo.getPatientAge());
                orderPatient.put("medicalInstitution", "医疗机构");
                orderPatient.put("drugDelivery", "发药人");
                orderPatient.put("pharmacyPharmacist", "驻店药师");
                orderPatient.put("doctor", "医师");
                orderPatient.put("createtime", DateUtils.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss"));
                orderMap.put("orderRx", orderPatient);
            }
        }
        orderMap.put("isRx", Objects.equals(soPo.getIsRx(), Integer.valueOf(1)) ? 1 : 0);
        //查询店铺信息
        StoreQueryStoreInfoByStoreIdsRequest store = new StoreQueryStoreInfoByStoreIdsRequest();
        store.setStoreIds(Collections.singletonList(soPo.getStoreId()));
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},store:{}",orderCode,
                Objects.isNull(store) ? null : JSON.toJSONString(store));
        List<StoreQueryStoreInfoByStoreIdsResponse> storeOrgInfoList = SoaSdk.invoke(store);
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},store:{},storeOrgInfoList:{}",orderCode,
                Objects.isNull(store) ? null : JSON.toJSONString(store),
                Objects.isNull(storeOrgInfoList) ? null : JSON.toJSONString(storeOrgInfoList));
        String orderFlag = "";
        // Order flag precedence is: the order's outOrderSource, then the store's flag from the
        // store service, then the rxOrderFlag/notRxOrderFlag page config keyed by sysSource, then
        // storeIdOrderFlag, then a fixed default.
        if (Objects.equals(soPo.getIsRx(), Integer.valueOf(1))) {
            // isRx 1处方药
            if (StringUtils.isNotBlank(soPo.getOutOrderSource())) { // 外部来源优先
                orderFlag = soPo.getOutOrderSource();
            }
            if (StringUtils.isBlank(orderFlag) && storeOrgInfoList != null && storeOrgInfoList.size() > 0) {
                orderFlag = storeOrgInfoList.get(0).getRxOrderFlag();
            }
            if (StringUtils.isBlank(orderFlag)) {
                // 订单渠道下处方药标识
                HashMap orderFlagMap = JSON.parseObject(pageInfoManager.getStringByKey("rxOrderFlag"), HashMap.class);
                if (!Objects.equals(orderFlagMap.get(soPo.getSysSource()), null)) {
                    orderFlag = orderFlagMap.get(soPo.getSysSource()).toString();
                }
            }
            if (StringUtils.isBlank(orderFlag)) {
                //商家配置的处方药标识, 未配置则报错
                if (StringUtils.isNotBlank(storeOrderFlag) && storeOrderFlag.split(",").length <= 1){
                    soErrorService.addSoErrorData(orderCode, null, "订单未配置处方药订单标识，请检查api.storeIdOrderFlag配置");
                    throw new RuntimeException("订单：" + soPo.getOrderCode() + ",未配置处方药订单标识，请检查api.storeIdOrderFlag配置");
                }
                if (StringUtils.isNotBlank(storeOrderFlag)) {
                    orderFlag = storeOrderFlag.split(",")[1];
                }
            }
            orderFlag = StringUtils.isNotBlank(orderFlag) ? orderFlag : "DDJKCFY";
        } else {
            if (StringUtils.isNotBlank(soPo.getOutOrderSource())) { // 外部来源优先
                orderFlag = soPo.getOutOrderSource();
            }
            if (StringUtils.isBlank(orderFlag) && storeOrgInfoList != null && storeOrgInfoList.size() > 0) {
                orderFlag = storeOrgInfoList.get(0).getNotRxOrderFlag();
            }
            if (StringUtils.isBlank(orderFlag)) {
                // 订单渠道下非处方药标识
                HashMap orderFlagMap = JSON.parseObject(pageInfoManager.getStringByKey("notRxOrderFlag"), HashMap.class);
                if (!Objects.equals(orderFlagMap.get(soPo.getSysSource()), null)) {
                    orderFlag = orderFlagMap.get(soPo.getSysSource()).toString();
                }
            }
            if (StringUtils.isBlank(orderFlag) && StringUtils.isNotBlank(storeOrderFlag)) {
                orderFlag = storeOrderFlag.split(",")[0];
            }// 商家区分处方药,非处方药，不同标识
            orderFlag = StringUtils.isNotBlank(orderFlag) ? orderFlag : "DDJK";
        }
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},orderFlag:{}",orderCode,orderFlag);
        orderMap.put("orderFlag", orderFlag);
        orderMap.put("orderSource", 1);
        orderList.add(orderMap);
        String platformOrderNumber = soPo.getOutOrderCode();
        orderMap.put("hysOrderNumber", soPo.getOrderCode());
        //erp单据号长度限制为23位,超长则直接用orderCode
        orderMap.put("orderNumber", StringUtils.isNotBlank(platformOrderNumber) ? (platformOrderNumber.length() > 23 ? orderCode : platformOrderNumber) : orderCode);
        orderMap.put("originalOrderNumber", platformOrderNumber);
        orderMap.put("payType", 1);//付款类型 保留 1
        orderMap.put("isInside", 0);
        orderMap.put("payStatus", 1);
        orderMap.put("pharmacyId", soPo.getStoreId());
        orderMap.put("pharmacyName", soPo.getStoreName());
        orderMap.put("userId", soPo.getUserId());
        // Long values keep their last characters. The receiver keeps its last 20, the address its
        // last 150 (line 259) and the mobile number its last 11 (line 264), so any prefix beyond
        // the limit is lost.
        orderMap.put("receiver", StringUtils.isNotBlank(soPo.getGoodReceiverName()) ? (soPo.getGoodReceiverName().length() > 20 ? soPo.getGoodReceiverName().substring(soPo.getGoodReceiverName().length() - 20) : soPo.getGoodReceiverName()) : soPo.getGoodReceiverName());
        orderMap.put("receiverProvince", soPo.getGoodReceiverProvince());
        orderMap.put("receiverCity", soPo.getGoodReceiverCity());
        orderMap.put("receiverCounty", soPo.getGoodReceiverArea());
        orderMap.put("receiverStreet", soPo.getGoodReceiverStreetName());
        String extInfo = soPo.getExtInfo();

        if (StringUtils.isNotBlank(extInfo)) {
            JSONObject jsonObject = JSONObject.parseObject(extInfo);
            if (!jsonObject.isEmpty()) {
                String pickUpCode = jsonObject.getString("pickUpCode");
                String token = jsonObject.getString("token");
                String merchantPickTime = jsonObject.getString("merchantPickTime");
                if (StringUtils.isNotBlank(pickUpCode)) {
                    orderMap.put("pickUpCode", pickUpCode);
                }
                if (StringUtils.isNotBlank(token)) {
                    orderMap.put("token", token);
                }
                if (StringUtils.isNotBlank(merchantPickTime)) {
                    orderMap.put("merchantPickTime", merchantPickTime);
                }
            }
        }
        if (StringUtils.isNotBlank(soPo.getGoodReceiverExactAddress())) {
            // The exact address comes first and the general address is appended.
            String receiverAddress = StringUtils.isNotBlank(soPo.getGoodReceiverAddress()) ? soPo.getGoodReceiverExactAddress() + soPo.getGoodReceiverAddress() : soPo.getGoodReceiverExactAddress();
            orderMap.put("receiverAddress", StringUtils.isNotBlank(receiverAddress) ? (receiverAddress.length() > 150 ? receiverAddress.substring(receiverAddress.length() - 150) : receiverAddress) : receiverAddress);
        } else {
            orderMap.put("receiverAddress", StringUtils.isNotBlank(soPo.getGoodReceiverAddress()) ? (soPo.getGoodReceiverAddress().length() > 150 ? soPo.getGoodReceiverAddress().substring(soPo.getGoodReceiverAddress().length() - 150) : soPo.getGoodReceiverAddress()) : soPo.getGoodReceiverAddress());
        }

        orderMap.put("receiverMobile", StringUtils.isNotBlank(soPo.getGoodReceiverMobile()) ? (soPo.getGoodReceiverMobile().length() > 11 ? soPo.getGoodReceiverMobile().substring(soPo.getGoodReceiverMobile().length() - 11) : soPo.getGoodReceiverMobile()) : soPo.getGoodReceiverMobile());
        if (InitializedSoConstant.RECEIVER_ENCODE_CHANNELS.contains(soPo.getSysSource()) && Objects.nonNull(soExtendPO)) {
            orderMap.put("encodeReceiverName", soExtendPO.getEncodeReceiverName());
            orderMap.put("encodeAddress", soExtendPO.getEncodeAddress());
            orderMap.put("encodeReceiverMobile", soExtendPO.getEncodeReceiverMobile());
        }
        if (Objects.nonNull(soExtendPO) && Objects.nonNull(soExtendPO.getOaid())) {
            orderMap.put("oaid",soExtendPO.getOaid());
        }

        orderMap.put("placeOrderTime", DatetimeUtils.formatDate(soPo.getOrderCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        List<SoItemPO> soItemPOList = selectItems(orderCode, soPo.getSysSource());
        BigDecimal sumAmount = BigDecimal.ZERO;
        BigDecimal sumPlatformDiscountAmount = BigDecimal.ZERO;
        BigDecimal sumMerchantDiscountAmount = BigDecimal.ZERO;
        BigDecimal sumThridShareAmount = BigDecimal.ZERO;
        List<SoShareAmountPO> soShareAmountPOList = soShareAmountService.getSoShareAmount(orderCode);
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},soShareAmountPOList:{}",orderCode,
                Objects.isNull(soShareAmountPOList) ? null : JSON.toJSONString(soShareAmountPOList));
        List<Map<String, Object>> orderItemList = new ArrayList<>();
        for (SoItemPO sip : soItemPOList) {
            BigDecimal productItemNum = sip.getProductItemNum();
            BigDecimal productPriceSale = sip.getProductPriceSale();
            BigDecimal productPriceOriginal = getOriginal(sip);//原价为空时取售价
            BigDecimal itemTotalPrice = productPriceOriginal.multiply(productItemNum).setScale(2, BigDecimal.ROUND_HALF_UP);
            log.info("productItemNum:{},productPriceSale:{},productPriceOriginal:{},itemTotalPrice:{}",
                    productItemNum, productPriceSale, productPriceOriginal, itemTotalPrice);
            BigDecimal zero = new BigDecimal(0);
            BigDecimal itemPlatformAmount = zero;
            BigDecimal itemMerchantAmount = zero;
            BigDecimal sumShareAmount = zero;
            BigDecimal mktCost = zero;
            BigDecimal mktCostPlatform = zero;
            BigDecimal mktCostSeller = zero;
            BigDecimal thridShareAmount = BigDecimal.ZERO;
            BigDecimal itemInsuredPayAmount = BigDecimal.ZERO;
            BigDecimal itemThridShareAmount = BigDecimal.ZERO;
            // Line-level share figures differ by channel. MT/ELM/B2C reads the raw share record
            // for this line; every other channel takes the aggregated share service figures and
            // nets out returns. When no share record matches, an MT/ELM/B2C line keeps the
            // original price times quantity and all-zero discounts, and that total is not added to
            // sumAmount.
            if (InitializedSoConstant.MT_ELM_B2C_CHANNELS.contains(soPo.getSysSource())) {
                SoShareAmountPO soShareAmountPO = CollectionUtils.isEmpty(soShareAmountPOList) ? null : soShareAmountPOList.stream().filter(item -> Objects.equals(item.getSoItemId(), sip.getId())).findFirst().orElse(null);
                if (Objects.nonNull(soShareAmountPO)) {
                    itemPlatformAmount = Objects.nonNull(soShareAmountPO.getThirdShareAmountCoupon()) ? soShareAmountPO.getThirdShareAmountCoupon() : BigDecimal.ZERO;
                    itemPlatformAmount = itemPlatformAmount.add(Objects.nonNull(soShareAmountPO.getThirdShareAmountPromotion()) ? soShareAmountPO.getThirdShareAmountPromotion() : BigDecimal.ZERO);
                    itemMerchantAmount = Objects.nonNull(soShareAmountPO.getSellerAmountShareCoupon()) ? soShareAmountPO.getSellerAmountShareCoupon() : BigDecimal.ZERO;
                    itemMerchantAmount = itemMerchantAmount.add(Objects.nonNull(soShareAmountPO.getSellerPromotionDiscountAmount()) ? soShareAmountPO.getSellerPromotionDiscountAmount() : BigDecimal.ZERO);
                    thridShareAmount = Objects.nonNull(soShareAmountPO.getThirdPrivilegeShareAmount()) ? soShareAmountPO.getThirdPrivilegeShareAmount() : BigDecimal.ZERO;
                    itemInsuredPayAmount = Objects.nonNull(soShareAmountPO.getPlatformGoodsReducedAmount()) ? soShareAmountPO.getPlatformGoodsReducedAmount() : BigDecimal.ZERO;
                    itemThridShareAmount = Objects.nonNull(soShareAmountPO.getExtField1()) ? soShareAmountPO.getExtField1() : BigDecimal.ZERO;
                    // For MT/ELM/B2C channels the line total is rebuilt from the paid amount plus
                    // every discount share. The price times quantity figure computed above is then
                    // discarded. This path never looks at returned quantities.
                    itemTotalPrice = sip.getProductItemAmount().add(itemPlatformAmount).add(itemMerchantAmount).add(thridShareAmount).add(itemInsuredPayAmount);
                    sumAmount = sumAmount.add(itemTotalPrice);
                    sumShareAmount = itemPlatformAmount.add(itemMerchantAmount).add(itemThridShareAmount);
                    sumPlatformDiscountAmount = sumPlatformDiscountAmount.add(itemPlatformAmount);
                    sumMerchantDiscountAmount = sumMerchantDiscountAmount.add(itemMerchantAmount);
                    sumThridShareAmount = sumThridShareAmount.add(itemThridShareAmount);
                }
            } else {
                Pair<BigDecimal, BigDecimal> sumProductItemNums = soService.getProductItemNum(Collections.singletonList(sip));
                BigDecimal sumNums = sumProductItemNums.getLeft();
                BigDecimal sumReturnNums = sumProductItemNums.getRight();
                BigDecimal itemNum = sumNums.subtract(sumReturnNums);//该商品行未退数量
                log.info("sumNums:{},sumReturnNums:{},itemNum:{}", sumNums, sumReturnNums, itemNum);
                // Lines whose quantities have all been returned are left out of the payload
                // entirely. longValue() truncates, so a remainder of 0.5 is treated as 0 and also
                // skipped.
                if (itemNum.longValue() < 1L) {
                    log.info("itemNum < 1");
                    continue;
                }
                Map<String, BigDecimal> itemData = soShareAmountService.selectShareItemAmount(orderCode, sip.getId());
                BigDecimal itemShareAmount = itemData.get("actualShareAmount");
                itemPlatformAmount = itemData.get("sumPlatformShareAmount");
                itemMerchantAmount = itemData.get("sumSellerShareAmount");
                itemThridShareAmount = itemData.get("thridShareAmount");
                SoShareAmountPO soShareAmountPO = CollectionUtils.isEmpty(soShareAmountPOList) ? null : soShareAmountPOList.stream().filter(item -> Objects.equals(item.getSoItemId(), sip.getId())).findFirst().orElse(null);
                if (Objects.nonNull(soShareAmountPO)) {

                    mktCost = soShareAmountPO.getMktCost();
                    mktCostPlatform = soShareAmountPO.getMktCostPlatform();
                    mktCostSeller = soShareAmountPO.getMktCostSeller();
                    mktCost = null == mktCost ? zero : mktCost;
                    mktCostPlatform = null == mktCostPlatform ? zero : mktCostPlatform;
                    mktCostSeller = null == mktCostSeller ? zero : mktCostSeller;
                    log.info("mktCost:{},mktCostPlatform:{},mktCostSeller:{}", mktCost, mktCostPlatform, mktCostSeller);
                }
                // Marketing cost is added on top of the service's share figures. It stays zero
                // when the line has no share record, because the defaults above are zero.
                itemShareAmount = itemShareAmount.add(mktCost);
                itemPlatformAmount = itemPlatformAmount.add(mktCostPlatform);
                itemMerchantAmount = itemMerchantAmount.add(mktCostSeller);
                sumShareAmount = itemPlatformAmount.add(itemMerchantAmount);
                log.info("itemShareAmount:{},itemPlatformAmount:{},itemMerchantAmount:{},sumShareAmount:{}",
                        itemShareAmount, itemPlatformAmount, itemMerchantAmount, sumShareAmount);
                BigDecimal returnShareAmount = BigDecimal.ZERO;
                BigDecimal returnPlatformAmount = BigDecimal.ZERO;
                BigDecimal returnMerchantAmount = BigDecimal.ZERO;
                BigDecimal returnThridShareAmount = BigDecimal.ZERO;

                if (sumReturnNums.longValue() > 0L) {
                    // Pro-rates the line's discounts by the returned share of quantity: with a
                    // share of 10.00, 3 bought and 1 returned, 10.00*1/3 is computed first.
                    // The quotient is rounded half-up to 2 decimals, so a non-terminating
                    // quotient such as 1/3 is handled as well.
                    returnShareAmount = itemShareAmount.multiply(sumReturnNums).divide(sumNums, 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                    returnPlatformAmount = itemPlatformAmount.multiply(sumReturnNums).divide(sumNums, 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                    returnMerchantAmount = itemMerchantAmount.multiply(sumReturnNums).divide(sumNums, 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                    returnThridShareAmount = itemThridShareAmount.multiply(sumReturnNums).divide(sumNums, 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                    itemShareAmount = itemShareAmount.subtract(returnShareAmount);
                    itemPlatformAmount = itemPlatformAmount.subtract(returnPlatformAmount);
                    itemThridShareAmount = itemThridShareAmount.subtract(returnThridShareAmount);
                    itemMerchantAmount = itemMerchantAmount.subtract(returnMerchantAmount);
                    // After returns the total discount also includes the third-party share. The
                    // no-return path above adds only platform and merchant, so the field's meaning
                    // shifts depending on whether anything was returned.
                    sumShareAmount = itemPlatformAmount.add(itemMerchantAmount).add(itemThridShareAmount);
                    productItemNum = itemNum;

                    // The returned value is taken at the original price, not the sale price, to
                    // match how itemTotalPrice was built (original times quantity).
                    BigDecimal returnTotalPrice = productPriceOriginal.multiply(sumReturnNums).setScale(2, BigDecimal.ROUND_HALF_UP);
                    itemTotalPrice = itemTotalPrice.subtract(returnTotalPrice);
                }
                log.info("returnShareAmount:{},returnPlatformAmount:{},returnMerchantAmount:{},itemShareAmount:{},itemPlatformAmount:{},itemMerchantAmount:{},sumShareAmount:{},productItemNum:{},itemTotalPrice:{}",
                        returnShareAmount, returnPlatformAmount, returnMerchantAmount, itemShareAmount, itemPlatformAmount, itemMerchantAmount, sumShareAmount, productItemNum, itemTotalPrice);
                sumAmount = sumAmount.add(itemTotalPrice);
                sumPlatformDiscountAmount = sumPlatformDiscountAmount.add(itemPlatformAmount);
                sumMerchantDiscountAmount = sumMerchantDiscountAmount.add(itemMerchantAmount);
                sumThridShareAmount = sumThridShareAmount.add(itemThridShareAmount);
                log.info("sumAmount:{},sumPlatformDiscountAmount:{},sumMerchantDiscountAmount:{},sumThridShareAmount:{}",
                        sumAmount, sumPlatformDiscountAmount, sumMerchantDiscountAmount, sumThridShareAmount);
            }

            Map<String, Object> soItem = new HashMap<>();

            if (null == sip.getMerchantProductListResponse() || null == sip.getMerchantProductListResponse().getMpCode()) {
                soItem.put("SkuId", null);
            } else {
                soItem.put("SkuId", sip.getMerchantProductListResponse().getMpCode());
            }

            soItem.put("itemTotalPrice", itemTotalPrice);
            // Uses 6 decimals so unit prices are not rounded to cents: 10.00 over 3 gives
            // 3.333333. A quantity of zero would throw here. The returned-quantity branch skips
            // lines with fewer than one unit left, but MT/ELM/B2C lines are not filtered that way.
            soItem.put("itemUnitPrice", itemTotalPrice.divide(productItemNum, 6, BigDecimal.ROUND_HALF_UP));
            soItem.put("itemQuantity", productItemNum);

            soItem.put("itemPlatformDiscountAmount", itemPlatformAmount.add(itemThridShareAmount));
            soItem.put("itemMerchantDiscountTotalAmount", itemMerchantAmount);
            soItem.put("itemDiscountTotalAmount", sumShareAmount);
            soItem.put("thirdPrivilegeShareAmount",thridShareAmount);
            soItem.put("itemInsuredPayAmount",itemInsuredPayAmount);
            Long mpId = sip.getStoreMpId();
            String thirdMerchantProductCode = null;
            if (StringUtils.isNotEmpty(sip.getThirdMerchantProductCode())) {
                thirdMerchantProductCode = sip.getThirdMerchantProductCode();
            } else {
                MerchantProductListResponse rsp = sip.getMerchantProductListResponse();
                if(null != rsp) {
                    thirdMerchantProductCode = rsp.getThirdMerchantProductCode();
                }
            }
            soItem.put("pharmacyOuterSku", thirdMerchantProductCode);
            soItem.put("itemName", sip.getProductCname());
            soItem.put("channelSkuId", mpId);
            orderItemList.add(soItem);
        }
        if (CollectionUtil.isNotEmpty(orderItemList)) {
            List<Map<String, Object>> orderItemList2 = new ArrayList<>();
            // Rows with the same channelSkuId are merged into one, summing totals, quantities and
            // discounts. thirdPrivilegeShareAmount and itemInsuredPayAmount are not summed, so the
            // first row's values are kept. groupingBy rejects a null key, so every item needs a
            // storeMpId.
            orderItemList.stream().collect(Collectors.groupingBy(soItem -> soItem.get("channelSkuId"))).forEach((k, v) -> {
                Optional<Map<String, Object>> sum = v.stream().reduce((v1, v2) -> {
                    // Merged values are read back through toString() because the map holds Object.
                    // This relies on every summed field already being a non-null BigDecimal; a
                    // null here would throw NullPointerException.
                    v1.put("itemTotalPrice", new BigDecimal(v1.get("itemTotalPrice").toString()).add(new BigDecimal(v2.get("itemTotalPrice").toString())));
                    v1.put("itemQuantity", new BigDecimal(v1.get("itemQuantity").toString()).add(new BigDecimal(v2.get("itemQuantity").toString())));
                    // After merging two rows of the same channelSkuId the unit price is recomputed
                    // from the merged totals and stored as a String. A row that is never merged
                    // keeps the BigDecimal from the loop, so the JSON type of itemUnitPrice
                    // differs with the number of rows per SKU.
                    v1.put("itemUnitPrice", new BigDecimal(v1.get("itemTotalPrice").toString()).divide(new BigDecimal(v1.get("itemQuantity").toString()), 6, BigDecimal.ROUND_HALF_UP).toString());
                    v1.put("itemPlatformDiscountAmount", new BigDecimal(v1.get("itemPlatformDiscountAmount").toString()).add(new BigDecimal(v2.get("itemPlatformDiscountAmount").toString())));
                    v1.put("itemMerchantDiscountTotalAmount", new BigDecimal(v1.get("itemMerchantDiscountTotalAmount").toString()).add(new BigDecimal(v2.get("itemMerchantDiscountTotalAmount").toString())));
                    v1.put("itemDiscountTotalAmount", new BigDecimal(v1.get("itemDiscountTotalAmount").toString()).add(new BigDecimal(v2.get("itemDiscountTotalAmount").toString())));
                    return v1;
                });
                orderItemList2.add(sum.orElse(null));
            });
            orderItemList = orderItemList2;
        }
        orderMap.put("orderItemList", orderItemList);
        orderMap.put("buyerRemark", soPo.getOrderRemarkUser());
        // This counts order lines after merging by SKU, not units.
        orderMap.put("itemTotalQuantity", orderItemList.size());
        BigDecimal tradeExpressPrice = Objects.isNull(soPo.getDiscountDeliveryFee()) ? BigDecimal.ZERO : soPo.getDiscountDeliveryFee();//商家优惠运费
        BigDecimal platformExpressPrice = BigDecimal.ZERO;//平台运费优惠
        BigDecimal insuredPayAmount = BigDecimal.ZERO;//理赔金额
        BigDecimal thridPrivilegeSumAmount = BigDecimal.ZERO; //三方渠道金额
        BigDecimal thirdFreightReducedAmount = BigDecimal.ZERO;

        // The order-level share record is the one with no soItemId; only the first such record is
        // used.
        SoShareAmountPO orderShareAmount = CollectionUtils.isEmpty(soShareAmountPOList) ? null : soShareAmountPOList.stream().filter(item -> Objects.isNull(item.getSoItemId())).findFirst().orElse(null);
        if (orderShareAmount != null) {
            platformExpressPrice = Objects.nonNull(orderShareAmount.getPlatformFreightReducedAmount()) ?
                    orderShareAmount.getPlatformFreightReducedAmount() : BigDecimal.ZERO;
        }

        // Freight and third-party fields are added to the payload here only for MT/ELM/B2C. For
        // other channels calculationCkerpAddAmount adds them.
        if (InitializedSoConstant.MT_ELM_B2C_CHANNELS.contains(soPo.getSysSource()) && Objects.nonNull(orderShareAmount)) {

            tradeExpressPrice = Objects.nonNull(orderShareAmount.getSellerFreightReducedAmount()) ? orderShareAmount.getSellerFreightReducedAmount() : BigDecimal.ZERO;
            orderMap.put("tradeExpressPrice", tradeExpressPrice);
            platformExpressPrice = Objects.nonNull(orderShareAmount.getPlatformFreightReducedAmount()) ? orderShareAmount.getPlatformFreightReducedAmount() : BigDecimal.ZERO;
            orderMap.put("platformExpressPrice", platformExpressPrice);
            insuredPayAmount = insuredPayAmount.add((null != orderShareAmount.getPlatformGoodsReducedAmount() ? orderShareAmount.getPlatformGoodsReducedAmount() : BigDecimal.ZERO));
            thirdFreightReducedAmount = Objects.nonNull(orderShareAmount.getThirdFreightReducedAmount()) ? orderShareAmount.getThirdFreightReducedAmount() : BigDecimal.ZERO;
            orderMap.put("thirdFreightReducedAmount", thirdFreightReducedAmount);
            thridPrivilegeSumAmount = Objects.nonNull(orderShareAmount.getThirdPrivilegeShareAmount()) ? orderShareAmount.getThirdPrivilegeShareAmount() : BigDecimal.ZERO;
            orderMap.put("thirdPrivilegeShareAmount", thridPrivilegeSumAmount);
        }

        orderMap.put("insuredPayAmount", insuredPayAmount);

        // The third-party share is reported as part of the platform discount, both here and per
        // item.
        orderMap.put("platformDiscountAmount", sumPlatformDiscountAmount.add(sumThridShareAmount));

        orderMap.put("merchantDiscountAmount", sumMerchantDiscountAmount);
        BigDecimal freight = soService.getSumFreight(orderCode);
        log.info("freight:{}", freight);
        BigDecimal orderDeliveryFee = soPo.getOriginalDeliveryFee();
        // getOriginalDeliveryFee() is dereferenced without a null check, so an order with no
        // original delivery fee throws here. The freight from getSumFreight is subtracted, and a
        // null result counts as zero.
        orderDeliveryFee = orderDeliveryFee.subtract(null == freight ? new BigDecimal(0) : freight);
        // Payment equals items plus the net shipping fee minus every discount bucket. The
        // third-party share is subtracted inside the platform discount term, so adding it again
        // separately would double count.
        BigDecimal paymentAmount = sumAmount.add(orderDeliveryFee)
                .subtract(sumPlatformDiscountAmount.add(sumThridShareAmount))
                .subtract(sumMerchantDiscountAmount)
                .subtract(tradeExpressPrice)
                .subtract(platformExpressPrice)
                .subtract(insuredPayAmount)
                .subtract(thridPrivilegeSumAmount)
                .subtract(thirdFreightReducedAmount);
        log.info("orderDeliveryFee:{},paymentAmount:{}", orderDeliveryFee, paymentAmount);
        // Negative totals are clamped to zero before sending. Clamping happens after paymentAmount
        // is computed, so a negative delivery fee has already lowered the payment.
        sumAmount = sumAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : sumAmount;
        orderDeliveryFee = orderDeliveryFee.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : orderDeliveryFee;
        paymentAmount = paymentAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : paymentAmount;
        log.info("sumAmount:{},orderDeliveryFee:{},paymentAmount:{}", sumAmount, orderDeliveryFee, paymentAmount);
        orderMap.put("itemTotalAmount", sumAmount);
        orderMap.put("userPayAmount", paymentAmount);
        orderMap.put("shipFee", orderDeliveryFee);
        // 三方渠道单独计算金额
        if (!InitializedSoConstant.MT_ELM_B2C_CHANNELS.contains(soPo.getSysSource())) {
            calculationCkerpAddAmount(orderMap, soPo, sumAmount,orderShareAmount);
        }

        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},请求erp参数:{}",orderCode,
                Objects.isNull(orderList) ? null : JSON.toJSONString(orderList));
        JSONObject result = null;
        // A transport exception is recorded and logged but not rethrown. result stays null, so the
        // check below treats it as a failure and throws with a null message.
        try {
            result = ckERPClientService.orderPush(orderList);
        } catch (Exception e) {
            e.printStackTrace();
            soErrorService.addSoErrorData(orderCode, null, "仓库ERP-订单中心推送到仓库ERP，异常：" + e.getMessage());
            log.error("【检验并推送订单到ckerp】【关键节点数据】订单号{},请求erp参数:{},异常:{}",orderCode,
                    Objects.isNull(orderList) ? null : JSON.toJSONString(orderList), ExceptionUtils.getFullStackTrace(e));
        }
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},请求erp参数:{},erp返回:{}",orderCode,
                Objects.isNull(orderList) ? null : JSON.toJSONString(orderList),
                Objects.isNull(result) ? null : JSON.toJSONString(result));
        boolean isSuccess = false;
        String msg = null;
        // Success requires a top-level success status. When data is present, only its last
        // element's status is also checked, and that element's msg becomes the exception message.
        if (null != result && result.containsKey("status")
                && result.get("status").equals(SoConstant.CK_ERP_SUCCESS)) {
            isSuccess = true;
            if (result.containsKey("data")) {
                JSONArray array = result.getJSONArray("data");
                int size = 0;
                if (null != array && (size = array.size()) > 0) {
                    JSONObject object = (JSONObject) JSONObject.toJSON(array.get(size - 1));
                    if (null != object && object.containsKey("status")
                            && !object.get("status").equals(SoConstant.CK_ERP_SUCCESS)) {
                        isSuccess = false;
                        msg = object.getString("msg");

                    }
                }
            }
        }
        if (isSuccess) {
            // syncFlag 1 is set only after the ERP has accepted the order, which makes the guard
            // at the top of this method effective.
            soService.updateSoSyncFlag(1, soPo.getOrderCode());
            log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},调用仓库ERP订单推送出库单接口返回成功",orderCode);
        } else {
            soErrorService.addSoErrorData(orderCode, null, "仓库ERP-调用仓库ERP订单推送出库单接口返回失败");
            log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},调用仓库ERP订单推送出库单接口返回失败",orderCode);
            // Throws so callers see the failure; the error record has already been written above.
            throw new RuntimeException(msg);
        }
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},订单推送正常结束",orderCode);
    }

    public List<SoItemPO> selectItems(String orderCode, String channelCode) {
        return selectMerchantProductList(orderCode, channelCode).getLeft();
    }

    /**
     * Loads the non-deleted items of the order and attaches merchant product data to each. It
     * throws when the order code is blank, when no items exist, or when the product service
     * returns nothing. Every channel outside JZT_THIRD_B2C must also pass the updateSoSyncFlag5
     * count check.
     */
    public Pair<List<SoItemPO>, List<MerchantProductListResponse>> selectMerchantProductList(String orderCode, String channelCode) {
        if (StringUtils.isBlank(orderCode)) {
            log.info("isBlank orderCode");
            throw new RuntimeException("未获取到订单号");
        }
        List<SoItemPO> soItemPOList = soItemMapper.list(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
        if (CollectionUtils.isEmpty(soItemPOList)) {
            log.info("未获取到商品行");
            throw new RuntimeException("未获取到商品行");
        }
        List<Long> mpIds = soItemPOList.stream().map(SoItemPO::getStoreMpId).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(soItemPOList)) {
            log.info("未获取到商品行");
            throw new RuntimeException("未获取到商品行");
        }

        if (!InitializedSoConstant.JZT_THIRD_B2C_CHANNELS.contains(channelCode)) {
            long sumProductItemNum = soService.updateSoSyncFlag5(orderCode, soItemPOList);
            log.info("sumProductItemNum:{}", sumProductItemNum);
            // A result below 1 from updateSoSyncFlag5 aborts the push, for channels outside
            // JZT_THIRD_B2C.
            if (sumProductItemNum < 1) {
                log.info("sumProductItemNum < 1");
                throw new RuntimeException("sumProductItemNum < 1");
            }
        }

        InputDTO<MerchantProductListRequest> inputDTO = new InputDTO<>();
        MerchantProductListRequest request = new MerchantProductListRequest();
        request.setMpIds(mpIds);
        request.setThirdCodes(null);
        inputDTO.setData(request);
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},listMerchantProduct.request:{}",orderCode,
                Objects.isNull(request) ? null : JSON.toJSONString(request));
        OutputDTO<List<MerchantProductListResponse>> outputDTO = merchantProductReadService.listMerchantProduct(inputDTO);
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},listMerchantProduct.request:{},listMerchantProduct.outputDTO:{}",orderCode,
                Objects.isNull(request) ? null : JSON.toJSONString(request),
                Objects.isNull(outputDTO) ? null : JSON.toJSONString(outputDTO));
        if (null == outputDTO) {
            log.info("null outputDTO");
            throw new RuntimeException("null outputDTO");
        }
        List<MerchantProductListResponse> responses = outputDTO.getData();
        if (CollectionUtils.isEmpty(responses)) {
            log.info("isEmpty responses");
            throw new RuntimeException("isEmpty responses");
        }
        // Duplicate mpIds in the response keep the first entry.
        Map<Long, MerchantProductListResponse> responseMap = responses.stream().collect(Collectors.toMap(MerchantProductListResponse::getMpId, Function.identity(), (a, b) -> a));
        if (null == responseMap) {
            log.info("null responseMap");
            throw new RuntimeException("null responseMap");
        }

        List<MerchantProductListResponse> mrList = new ArrayList<>();

        soItemPOList.forEach(i -> {
            MerchantProductListResponse response = responseMap.get(i.getStoreMpId());
            if (null != response) {
                log.info("null != response");
                mrList.add(response);
                i.setMerchantProductListResponse(response);
                String thirdMerchantProductCode = response.getThirdMerchantProductCode();
                if (StringUtils.isNotBlank(thirdMerchantProductCode)) {
                    log.info("isNotBlank thirdMerchantProductCode");
                    String thirdMerchantProductCode_ = i.getThirdMerchantProductCode();
                    // When the product service has a different non-blank third-party code, it
                    // replaces the item's code both in memory and in the database, so the payload
                    // uses the current code.
                    if (StringUtils.isBlank(thirdMerchantProductCode_) || !thirdMerchantProductCode.equals(thirdMerchantProductCode_)) {
                        log.info("thirdMerchantProductCode != thirdMerchantProductCode_");
                        i.setThirdMerchantProductCode(thirdMerchantProductCode);
                        //同步更新soItem的三方商品编码
                        soItemService.updateThirdMerchantProductCodeWithTx(thirdMerchantProductCode, i.getId());
                    }
                }
            }
        });
        return Pair.of(soItemPOList, responses);
    }

    /**
     * With no original price the sale price is used; when both are absent the price is zero.
     */
    private BigDecimal getOriginal(SoItemPO si) {
        if (null == si) {
            return BigDecimal.ZERO;
        }
        BigDecimal priceOriginal = (null == si.getProductPriceOriginal()) ? si.getProductPriceSale() : si.getProductPriceOriginal();
        return getAmount(priceOriginal);
    }

    private BigDecimal getAmount(BigDecimal amount) {
        return null == amount ? BigDecimal.ZERO : amount;
    }

    /**
     * Recalculates freight and discount fields for non-MT/ELM/B2C channels. Only ANTS channels get
     * a full recalculation of discounts, shipping fee and user payment. For other channels this
     * just writes the freight fields, which are zero except the platform freight from the
     * order-level share and tradeExpressPrice from the order's discountDeliveryFee, plus
     * insuredPayAmount at zero.
     */
    private void calculationCkerpAddAmount(Map<String, Object> orderMap, SoPO soPo, BigDecimal itemTotalAmount,SoShareAmountPO orderShareAmount) {
        BigDecimal platformDiscountAmount;
        BigDecimal merchantDiscountAmount;
        BigDecimal platformExpressPrice = BigDecimal.ZERO;
        BigDecimal tradeExpressPrice = Objects.isNull(soPo.getDiscountDeliveryFee()) ? BigDecimal.ZERO : soPo.getDiscountDeliveryFee();
        BigDecimal insuredPayAmount = BigDecimal.ZERO;//理赔金额
        BigDecimal thirdFreightReducedAmount = BigDecimal.ZERO; //三方运费优惠

        if (orderShareAmount != null) {
            platformExpressPrice = Objects.nonNull(orderShareAmount.getPlatformFreightReducedAmount()) ?
                    orderShareAmount.getPlatformFreightReducedAmount() : BigDecimal.ZERO;
        }

        if (InitializedSoConstant.ANTS_CHANNELS.contains(soPo.getSysSource())) {
            log.info("进入三方渠道 金额计算方法 ----> " + " calculationCkerpAddAmount ");
            BigDecimal userPayAmount = BigDecimal.ZERO;
            merchantDiscountAmount = BigDecimal.ZERO;
            tradeExpressPrice = null != soPo.getDiscountDeliveryFee() ? soPo.getDiscountDeliveryFee() : BigDecimal.ZERO;
            platformDiscountAmount = BigDecimal.ZERO;
            platformExpressPrice = BigDecimal.ZERO;
            // shipFee here is the original delivery fee, without the getSumFreight deduction or
            // the zero clamp used in the generic path.
            BigDecimal shipFee = soPo.getOriginalDeliveryFee();
            BigDecimal platformFreightReducedAmount = BigDecimal.ZERO;
            BigDecimal thridShareAmount = BigDecimal.ZERO;
            // 从数据库取订单分摊金额
            List<SoShareAmountPO> shareAmountList = soShareAmountService.selectSoShareAmountPOByOrderCode(soPo.getOrderCode(), null);
            log.info("订单分摊金额：{}", JSON.toJSONString(shareAmountList));
            log.info("订单分摊金额：{}", JSON.toJSONString(shareAmountList));
            if (null != shareAmountList && !shareAmountList.isEmpty()) {
                // 只取第一条订单级分摊记录
                for (SoShareAmountPO soShareAmountPO : shareAmountList) {
                    if (null == soShareAmountPO.getSoItemId()) {
                        merchantDiscountAmount = merchantDiscountAmount.add((null != soShareAmountPO.getSellerAmountShareCoupon() ? soShareAmountPO.getSellerAmountShareCoupon() : BigDecimal.ZERO));
                        merchantDiscountAmount = merchantDiscountAmount.add((null != soShareAmountPO.getSellerPromotionDiscountAmount() ? soShareAmountPO.getSellerPromotionDiscountAmount() : BigDecimal.ZERO));
                        // 平台承担费用
                        platformDiscountAmount = platformDiscountAmount.add(null != soShareAmountPO.getThirdShareAmountCoupon() ? soShareAmountPO.getThirdShareAmountCoupon() : BigDecimal.ZERO).add(null != soShareAmountPO.getThirdShareAmountPromotion() ? soShareAmountPO.getThirdShareAmountPromotion() : BigDecimal.ZERO);
                        // Platform freight and third-party freight are read from orderShareAmount,
                        // not the loop record. If no order-level record was passed in, this line
                        // throws NullPointerException.
                        platformExpressPrice = Objects.nonNull(orderShareAmount.getPlatformFreightReducedAmount()) ? orderShareAmount.getPlatformFreightReducedAmount() : BigDecimal.ZERO;

                        // The seller freight reduction is added on top of the order's
                        // discountDeliveryFee, not used in its place.
                        tradeExpressPrice = tradeExpressPrice.add(null != soShareAmountPO.getSellerFreightReducedAmount() ? soShareAmountPO.getSellerFreightReducedAmount() : BigDecimal.ZERO);
                        thirdFreightReducedAmount = Objects.nonNull(orderShareAmount.getThirdFreightReducedAmount()) ? orderShareAmount.getThirdFreightReducedAmount() : BigDecimal.ZERO;

                        insuredPayAmount = insuredPayAmount.add((null != soShareAmountPO.getPlatformGoodsReducedAmount() ? soShareAmountPO.getPlatformGoodsReducedAmount() : BigDecimal.ZERO));
                        thridShareAmount = thridShareAmount.add((null != soShareAmountPO.getExtField1() ? soShareAmountPO.getExtField1() : BigDecimal.ZERO));
                        break;
                    }
                }
            }
            orderMap.put("merchantDiscountAmount", merchantDiscountAmount);
            orderMap.put("platformDiscountAmount", platformDiscountAmount.add(thridShareAmount));
            orderMap.put("shipFee", shipFee);

            // userPayAmount is not clamped to zero here, unlike the generic path.
            userPayAmount = itemTotalAmount.add(shipFee).subtract(merchantDiscountAmount).subtract(tradeExpressPrice)
                    .subtract(platformDiscountAmount.add(thridShareAmount)).subtract(platformExpressPrice)
                    .subtract(thirdFreightReducedAmount).subtract(insuredPayAmount);
            orderMap.put("userPayAmount", userPayAmount);
            log.info("进入三方渠道 商家优惠金额 ----> " + " 订单编号：{},merchantDiscountAmount：{} ", soPo.getOrderCode(), merchantDiscountAmount);
            log.info("进入三方渠道 商家运费优惠金额 ----> " + " 订单编号：{},tradeExpressPrice：{} ", soPo.getOrderCode(), tradeExpressPrice);
            log.info("进入三方渠道 平台优惠金额 ----> " + " 订单编号：{}, platformDiscountAmount：{} ", soPo.getOrderCode(), platformDiscountAmount.add(thridShareAmount));
            log.info("进入三方渠道 平台运费优惠金额 ----> " + " 订单编号：{},platformExpressPrice：{} ", soPo.getOrderCode(), platformExpressPrice);
            log.info("进入三方渠道 理赔金额（应收保费金额） ----> " + " 订单编号：{}, insuredPayAmount：{} ", soPo.getOrderCode(), insuredPayAmount);
            log.info("进入三方渠道 原始运费 ----> " + " 订单编号：{},shipFee：{} ", soPo.getOrderCode(), shipFee);
        }
        orderMap.put("insuredPayAmount", insuredPayAmount);
        orderMap.put("platformExpressPrice", platformExpressPrice);
        orderMap.put("tradeExpressPrice", tradeExpressPrice);
        orderMap.put("thirdFreightReducedAmount", thirdFreightReducedAmount);
    }
}
