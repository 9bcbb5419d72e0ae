package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jzt.jk.channel.api.channelinfo.ChannelInfoClient;
import com.jzt.jk.channel.model.dto.channelinfo.ChanneServiceQueryResp;
import com.jzt.jk.channel.model.dto.channelinfo.ChannelInfoApiQueryReq;
import com.jzt.jk.channel.model.dto.channelinfo.ChannelServiceDTO;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.OmsMsgCenterEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.config.GeneralConfig;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.OmsMsgCenterPushDTO;
import com.calvatro.oms.backend.order.model.po.GeneralProduct;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.omsenum.GeneralProductStates;
import com.calvatro.oms.backend.order.service.FreightTemplateService;
import com.calvatro.oms.backend.order.service.MessageProducerService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.util.Collections3;
import com.calvatro.oms.backend.order.util.ComparatorsUtil;
import com.calvatro.oms.backend.order.util.HttpUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.util.BeanUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.request.IsRestrictedAreaForMerchantRequest;
import ody.soa.oms.request.FreightFindFreightBySoRequest;
import ody.soa.oms.response.FreightFindFreightBySoResponse;
import ody.soa.product.request.ProductCheckSaleAreaRequest;
import ody.soa.product.response.ProductCheckSaleAreaResponse;
import ody.soa.search.request.SearchBusinessCheckMerchantProductSaleAreaRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.entity.ContentType;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service(value = "")
public class SoServiceImpl extends OdyEntityService<SoPO, SoVO, PageQueryArgs, QueryArgs, SoMapper> implements SoService{

    @Resource
    SoItemMapper soItemMapper;

    @Resource(name = "soServiceImpl")
    private SoService service;

    @Resource
    private SoMapper mapper;

    @Resource
    private SoExtendMapper soExtendMapper;

    @Resource
    private FreightTemplateService freightTemplateService;

    @Resource
    private OmsDecouplingService omsDecouplingService;

    @Resource
    private MessageProducerService messageProducerService;

    @Value("${payLink.app_id}")
    private String payLinkAppId;
    @Value("${payLink.secret_key}")
    private String payLinkSecretKey;
    @Value("${payLink.domainName}")
    private String payLinkDomainName;
    @Value("${mDomainInfo}")
    private String mDomainInfo;

    @Resource
    private ChannelInfoClient channelInfoClient;

    @Override
    public void sendMsg(String orderCode)throws Exception{
        SoPO soPO = this.getPO(new Q().eq("orderCode", orderCode));
        // The payment SMS is sent only for orders still in TO_PAY.
        if (!Objects.equals(soPO.getOrderStatus(), OrderStatus.TO_PAY.getCode())) {
            throw new Exception("订单状态异常");
        }
        String shortCode = this.getMsgShortCode(soPO);
        logger.info("人工下单，准备发送短信orderCode:{},shortCode:{}", orderCode, shortCode);
        OmsMsgCenterPushDTO omsMsgCenterPushDTO = new OmsMsgCenterPushDTO();
        omsMsgCenterPushDTO.setOrderNodeCode(OmsMsgCenterEnum.ORDER_PAYMENT_SMS.code);
        // The current time is appended so that every resend gets its own unique code.
        omsMsgCenterPushDTO.setUniqueCode(OmsMsgCenterEnum.ORDER_PAYMENT_SMS.code + orderCode + DateUtil.now());
        omsMsgCenterPushDTO.setSoPO(soPO);
        omsMsgCenterPushDTO.setShortCode(shortCode);
        messageProducerService.omsMsgCenterPush(omsMsgCenterPushDTO);
    }

    @Override
    public void autoCheckCompleteFromLogisticByHj() {
        // Logs how many orders the mapper update affected.
        int row=mapper.autoCheckCompleteFromLogisticByHj();
        logger.info("Check row:{}",row);
    }

    private String getMsgShortCode(SoPO soPO) throws IOException {
        StringBuilder originalUrl = new StringBuilder(mDomainInfo);
        originalUrl.append("client/pay/#/payment/middle?");
        originalUrl.append("orderCode=").append(soPO.getOrderCode());
        // The pay amount is the order amount plus the delivery fee, with null counted as zero. For
        // example, 100.00 + 8.00 gives 108.00.
        originalUrl.append("&payAmount=").append((soPO.getOrderAmount() == null ? BigDecimal.ZERO : soPO.getOrderAmount()).add(soPO.getOrderDeliveryFee() == null ? BigDecimal.ZERO : soPO.getOrderDeliveryFee()));

        // Registers the full payment URL with the short-link service and returns the shortUrl
        // field of the reply.
        String url = payLinkDomainName + "api/register";
        logger.info("url:{}", url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json; charset=utf-8");
        headers.put("app_id", payLinkAppId);
        headers.put("secret_key", payLinkSecretKey);
        Map<String, Object> clientMap = new HashMap<>();
        clientMap.put("domainName", payLinkDomainName);
        clientMap.put("originalUrl", originalUrl.toString());
        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
        requestContext.setUrl(url);
        requestContext.setHeaders(headers);
        requestContext.setBody(JSONObject.toJSONString(clientMap));
        // 只记录请求体，请求头中含有密钥
        logger.info("getMsgShortCode request:{}", JSONObject.toJSONString(clientMap));
        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        logger.info("getMsgShortCode response:{}", body);
        JSONObject jsonObject = JSON.parseObject(body);
        // 返回短链接
        return jsonObject.getString("shortUrl");
    }

    /**
     * Rejects orders in status 1020 or 9000, and orders whose address status is already 1, so an
     * address can be verified only once. The merged order, stored values plus non-null input
     * fields, is checked for sale area and freight before the input is saved.
     */
    public void addressVerification(SoPO input) throws Exception{

        String orderCode = input.getOrderCode();
        SoPO soPO = getMapper().get(new Q().eq("orderCode", orderCode).selectAll());
        SoExtendPO soExtendPO = soExtendMapper.getAddressStatus(soPO.getOrderCode());
        if(soPO.getOrderStatus().equals(1020)){
            throw OdyExceptionFactory.businessException("801216");
        }
        if(soPO.getOrderStatus().equals(9000)){
            throw OdyExceptionFactory.businessException("801217");
        }
        if(soExtendPO.getAddressStatus().equals(1)) {
            throw OdyExceptionFactory.businessException("801218");
        }
        // The address status is written before the sale-area and freight checks run.
        soExtendPO.setAddressStatus(1);
        soExtendMapper.updateAddressStatus(soExtendPO);
        // Falls back to the stored id so that updateWithTx can locate the row when the caller sent
        // only the order code.
        input.setId(input.getId() == null ? soPO.getId() : input.getId());
        List<String> fieldList = getFieldList(input);
        BeanUtils.copyProperties(input, soPO, fieldList.toArray(new String[0]));
        //地址校验
        verifyAddress(soPO);
        //运费校验
        freightVerification(soPO);
        // Goes through the injected bean instead of this, so the call passes through the Spring
        // proxy and its transactional handling.
        service.updateWithTx(input);
    }

    /**
     * Collects the names of properties that are null on the input. They are passed as the ignore
     * list to copyProperties, so only non-null input fields overwrite the stored order.
     */
    private static List<String> getFieldList(SoPO input) {
        MetaObject metaObject = SystemMetaObject.forObject(input);
        String[] getterNames = metaObject.getGetterNames();
        List<String> fieldList = Lists.newArrayList();
        for (String getterName : getterNames) {
            Object value = metaObject.getValue(getterName);
            // 判断对象属性是否为空
            if (value == null) {
                fieldList.add(getterName);
            }
        }
        return fieldList;
    }

    public void verifyAddress(SoPO input) throws Exception {
        Integer areaCode = ComparatorsUtil.getAreaCodeByPriority(input);
        List<SoItemPO> productList = soItemMapper.list(new Q().eq("orderCode", input.getOrderCode()).selectAll());
        List<GeneralProduct> generalProductList = new ArrayList<>();
        for (SoItemPO soItemPO : productList) {
            GeneralProduct generalProduct = new GeneralProduct();
            BeanUtils.copyProperties(soItemPO,generalProduct);
            generalProductList.add(generalProduct);
        }
        // Nothing is checked when the order has no items or no area code can be derived.
        if (CollectionUtils.isEmpty(generalProductList) || null == areaCode) {
            return;
        }
        List<Long> mpIds = Lists.newArrayList();
        for (GeneralProduct product : generalProductList) {
            mpIds.add(product.getStoreMpId());
        }
        Map<Long, Boolean> saleAreaMap = getProductAndMerchantSaleLimit(mpIds, areaCode);
        setSaleAreaProperties(generalProductList, saleAreaMap);
    }

    public  Map<Long, Boolean> getProductAndMerchantSaleLimit(List<Long> mpIds, Integer areaCode) {
        // 1、校验商品销售区域
        ProductCheckSaleAreaRequest productCheckSaleAreaRequest = new ProductCheckSaleAreaRequest();
        productCheckSaleAreaRequest.setMpIds(mpIds.stream().distinct().collect(Collectors.toList()));
        String areaCodeStr = String.valueOf(areaCode);
        // A 6-digit area code is padded to 9 digits, so 310101 becomes 310101000. The padded value
        // is also the one sent to the merchant check.
        if (Objects.nonNull(areaCode) && areaCodeStr.length() == 6) {
            areaCodeStr = areaCodeStr + "000";
        }
        productCheckSaleAreaRequest.setAreaCode(areaCodeStr);
        logger.info("校验商品销售区域soa接口请求：req= {}", JSON.toJSONString(productCheckSaleAreaRequest));
        List<ProductCheckSaleAreaResponse> responseList = SoaSdk.invoke(productCheckSaleAreaRequest);
        logger.info("校验商品销售区域soa接口返回：resp= {}", JSON.toJSONString(responseList));

        Map<Long, Boolean> resultMap = new HashMap<>(mpIds.size());

        if (CollectionUtils.isNotEmpty(responseList)) {
            // 2、查商家限购信息
            List<Long> merchantIds = Collections3.extractToList(responseList, "merchantId");
            Map<Long, Boolean> merchantCheck = new HashMap<>(merchantIds.size());
            Integer finalAreaCode = StringUtils.isEmpty(areaCodeStr) ? null : Integer.parseInt(areaCodeStr);
            logger.info("校验商品限购信息，商家Ids: {}", JSON.toJSONString(merchantIds));
            // One merchant restriction call per distinct merchant, not per product.
            merchantIds.stream().distinct().forEach(item -> {
                IsRestrictedAreaForMerchantRequest merchantRequest = new IsRestrictedAreaForMerchantRequest();
                merchantRequest.setMerchantId(item);
                merchantRequest.setAreaCode(finalAreaCode);
                logger.info("校验商品限购信息，查询商家限购信息: req= {}", JSON.toJSONString(merchantRequest));
                merchantCheck.put(item, SoaSdk.invoke(merchantRequest));
            });

            // 3、汇总结果，key为商品mpId，商家限售时为false
            responseList.forEach(product -> {
                if (!merchantCheck.get(product.getMerchantId())) {
                    resultMap.put(product.getMpId(), product.getCheck());
                } else {
                    resultMap.put(product.getMpId(), false);
                }
            });
        }
        return resultMap;
    }

    private void setSaleAreaProperties(List<GeneralProduct> products, Map<Long, Boolean> saleAreaMaps) {
        if (CollectionUtils.isEmpty(products)) {
            return;
        }
        for (GeneralProduct product : products) {
            if (validateSaleArea(product, saleAreaMaps.get(product.getStoreMpId()))) {
                throw OdyExceptionFactory.businessException("801214");
            }
        }
    }

    /**
     * Returns true only when both sale-area validation and strict mode are on and the product has
     * been marked INVALID_SALES_AREA. With validation off, the product state is left untouched.
     */
    private  boolean validateSaleArea(GeneralProduct product, Boolean inSaleArea) {
        if (GeneralConfig.validateSaleArea) {
            GeneralProductStates.setState(product, ComparatorsUtil.isFalse(inSaleArea) ? GeneralProductStates.INVALID_SALES_AREA : null);
            return GeneralConfig.useStrict && GeneralProductStates.isAbnormal(product, GeneralProductStates.INVALID_SALES_AREA);
        }

        return false;
    }

    public  Map<Long, Boolean> checkMerchantProductSaleArea(List<Long> mpIds, Long areaCode) {
        Map<Long, Boolean> resultMap = Maps.newHashMap();
        if (CollectionUtils.isEmpty(mpIds)) {
            return resultMap;
        }

        // 1、校验商品销售区域
        int maxNumPerCall = 20;
        int i = 0;
        while (true) {
            int fromIndex = i * maxNumPerCall;
            int toIndex = (i + 1) * maxNumPerCall;
            if (fromIndex >= mpIds.size()) {
                break;
            }
            if (toIndex > mpIds.size()) {
                toIndex = mpIds.size();
            }
            List<Long> tempList = mpIds.subList(fromIndex, toIndex);
            if (CollectionUtils.isEmpty(tempList)) {
                break;
            }
            // 调用商家商品销售区域校验接口
            SearchBusinessCheckMerchantProductSaleAreaRequest searchAreaRequest = new SearchBusinessCheckMerchantProductSaleAreaRequest();
            searchAreaRequest.setMpIds(tempList);
            searchAreaRequest.setChannelCode(DomainContainer.getChannelCode());
            // Scaling happens at most once: after the first batch the code has 9 digits, so later
            // batches reuse it unchanged.
            if (String.valueOf(areaCode).length() == 6) {
                areaCode = Math.multiplyExact(areaCode, 1000L);
            }
            searchAreaRequest.setAreaCode(areaCode);
            searchAreaRequest.setCompanyId(SystemContext.getCompanyId());
            Map<Long, Boolean> tempResultMap = SoaSdk.invoke(searchAreaRequest);
            // A batch that returns null is only logged, so its ids are simply absent from the
            // result.
            if (tempResultMap == null) {
                logger.info("判断地址是否在商品销售区域返回为空, tempList={}, areaCode={}", tempList, areaCode);
            } else {
                resultMap.putAll(tempResultMap);
            }
            i++;
        }
        return resultMap;
    }

    public void freightVerification(SoPO soPO) throws Exception{
        List<FreightFindFreightBySoResponse> response = new ArrayList<>();
        FreightFindFreightBySoRequest input = buildFreightInput(soPO);
        try {
            logger.info("【计算运费】参数：{}", JSONObject.toJSONString(input));
            response = SoaSdk.invoke(input);
            logger.info("【计算运费】返回参数:{}", JSONObject.toJSONString(response));
            for (FreightFindFreightBySoResponse response1 : response) {
                List<FreightFindFreightBySoResponse.DistributionVO> freightList = response1.getMerchantProductFreightCalcResultDTO();
                for(FreightFindFreightBySoResponse.DistributionVO fright: freightList) {
                    // Each freight result from the service must equal the stored delivery fee, or
                    // the whole check fails with 801215. BigDecimal.equals also compares scale, so
                    // the result is set to scale 2 and the stored fee must carry scale 2 as well.
                    // For example, 8.00 matches but 8.0 does not.
                    if (soPO.getOrderDeliveryFee().equals(fright.getTotalFreight().setScale(2))) {
                        logger.info("【重新计算后的原始运费】:{}", JSONObject.toJSONString(fright.getTotalFreight()));
                    } else {
                        throw OdyExceptionFactory.businessException("801215");
                    }
                }
            }
        } catch (SoaSdkException.SoaSdkResponseException e) {
            throw OdyExceptionFactory.businessException(e,"130068");
        }
    }

    public FreightFindFreightBySoRequest buildFreightInput(SoPO soPO) {
        List<SoItemPO> productList = soItemMapper.list(new Q().eq("orderCode", soPO.getOrderCode()));
        FreightFindFreightBySoRequest request = new FreightFindFreightBySoRequest();
        List<FreightFindFreightBySoRequest.OrderItemDTO> freightItemList = new ArrayList<>();

        for (SoItemPO product : productList) {
            FreightFindFreightBySoRequest.OrderItemDTO freightItem = new FreightFindFreightBySoRequest.OrderItemDTO();
            freightItem.setBuyType(product.getBuyType());
            // Uses the store's default template (isDft = 1) for that merchant. If there is none,
            // the item has no template id.
            FreightTemplateVO freightTemplateVO = freightTemplateService.get(new Q("id").eq("storeOrgInfoId", product.getStoreId()).eq("merchantId", product.getMerchantId())
                    .eq("isDft", 1));
            if (freightTemplateVO != null) {
                freightItem.setFreightTemplateId(freightTemplateVO.getId());
            }
            // A null free-shipping flag is treated as 0.
            freightItem.setFreeShipping(product.getFreeShipping() == null ? 0 : product.getFreeShipping().intValue());
            freightItem.setProductItemAmount(product.getProductItemAmount());
            // Quantities are stored as decimals. Stripping trailing zeros turns 3.000 into "3" for
            // Integer parsing, and a fractional quantity cannot be parsed.
            freightItem.setProductItemNum(Integer.valueOf(product.getProductItemNum().stripTrailingZeros().toPlainString()));
            freightItem.setProductGrossWeight(product.getProductGrossWeight());
            freightItemList.add(freightItem);
        }
        request.setOrderItemList(freightItemList);
        request.setStoreId(soPO.getStoreId());
        request.setId(soPO.getId());
        // The receiver region codes are stored as strings and must be numeric here.
        request.setProvinceCode(Integer.valueOf(soPO.getGoodReceiverProvinceCode()));
        request.setCityCode(Integer.valueOf(soPO.getGoodReceiverCityCode()));
        request.setRegionCode(Integer.valueOf(soPO.getGoodReceiverAreaCode()));
        request.setMerchantId(soPO.getMerchantId());
        return request;
    }

    @Override
    public void pushOrderPickingStatusWithTx(String orderCode) {
        try {
            SoPO soPO = this.getPO(new Q().selectAll().eq("orderCode",orderCode));
            if (soPO == null) {
                return;
            }
            // A picking status of 1 means the sync already happened, so nothing is pushed again.
            if(ObjectUtil.equal(soPO.getPickingStatus(),1)){
                return;
            }
            JSONObject request = new JSONObject();
            request.put("soPO",soPO);
            request.put("orderCode",soPO.getOrderCode());
            request.put("sysSource",soPO.getSysSource());
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_PICKINGSTATUS_SYNC, "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.pushOrderPickingStatusWithTx");
            // The decoupling handler can set this flag on the request. When it does, the local
            // picking status is left unchanged.
            if(request.getBoolean("pickingCompletedToPopFlag")){
                return;
            }
            SoPO updateSoPo = new SoPO();
            updateSoPo.setOrderCode(soPO.getOrderCode());
            updateSoPo.setPickingStatus(OrderDict.ORDER_PICKING_STATUS_1);
            updateSoPo.setUpdateTime(new Date());
            updateFieldsWithTx(updateSoPo,"orderCode","pickingStatus",new String[]{"updateTime"});
            logger.info("订单"+soPO.getOrderCode()+"拣货状态同步odts成功");
        }
        catch (Exception e){
            logger.error(orderCode+"拣货状态同步odts成功，更新中台订单拣货状态异常,异常信息为：",e);
        }
    }

    @Override
    public Map<String, String> getChannelMap(List<String> channelCodes) {
        if(CollectionUtils.isEmpty(channelCodes)) {
            return new HashMap<>();
        }
        ChannelInfoApiQueryReq req = new ChannelInfoApiQueryReq();
        req.setChannelServiceCodes(channelCodes);
        // A single page of Integer.MAX_VALUE size fetches all requested channels in one call.
        req.setPage(1);
        req.setPageSize(Integer.MAX_VALUE);
        ChanneServiceQueryResp resp = channelInfoClient.queryChannelServiceInfoByPost(req);

        Map<String,String> map = new HashMap<>();
        for(ChannelServiceDTO channelServiceDTO : resp.getList()) {
            // Only the service type "O+O" maps to O2O. Any other type, including null, maps to
            // B2C.
            if(channelServiceDTO.getServiceType() !=null && channelServiceDTO.getServiceType().equals("O+O")) {
                map.put(channelServiceDTO.getChannelServiceCode(),"O2O");
            }else {
                map.put(channelServiceDTO.getChannelServiceCode(),"B2C");
            }
        }
        return map;
    }
}
