/*
 * Runs an order-creation step that asks an external equity service to pre-occupy claim and
 * privilege amounts for an order, then spreads those amounts over the order lines. doLogic reads
 * the CreateSoDTO from the flow context key "input" and checks the amounts against the item total.
 * It sends the pre-occupy request through SoaSdk and, on success, lowers the line and order
 * amounts and sets the medical OTC type. It then fills the CreateOrderOutput under "output",
 * adding any channel plan config. The step fails after all those writes unless both the claim
 * status and the privilege status equal 1.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.PriceUtil;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.odts.request.BenSiPreOccupiedEquityRequest;
import ody.soa.odts.response.PopResponse;
import ody.soa.oms.request.ThirdChannelConfigQueryRequest;
import ody.soa.oms.response.ThirdChannelConfigQueryResponse;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Registered as a Spring bean; the flow engine finds this step through getNode, which returns
 * CREATE_SO_BENSI.
 */
@Component
public class CreateSoBensiFlow implements IFlowable {

    private final Logger logger = LogUtils.getLogger(getClass());

    /**
     * Used only to classify the order's store products into the medical OTC type.
     */
    @Resource
    private SoOrderRxService soOrderRxService;

    //为true时理赔状态取犇思返回值，为false时视为可理赔
    @Value("${bensiClaimFlag:false}")
    boolean bensiClaimFlag;

    /**
     * Only FlowException is caught here, logged and rethrown unchanged. Business exceptions from
     * OdyExceptionFactory and other runtime errors pass through without this log line.
     */
    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        try {
            doLogic(ctx, data);
        } catch (FlowException e) {
            e.printStackTrace();
            logger.error("【提交订单】犇思节点，异常：{}", e);
            throw e;
        }
    }

    /**
     * Expects the context to hold a CreateSoDTO under "input" and a CreateOrderOutput under
     * "output". It mutates both the input's items and amounts and the output object in place.
     */
    private void doLogic(FlowContext ctx, String data) {
        CreateSoDTO input = (CreateSoDTO) ctx.get("input");
        logger.info("CreateSoBensiFlow start：{}", JSONObject.toJSONString(input));
        //订单编号
        String orderCode = input.getOrderCode();
        //渠道
        String channelCode = input.getSysSource();
        //保险卡号
        String insuranceCardNumber = input.getInsuranceCardNumber();
        //用药人身份证号
        String drugUserIDNumber = input.getDrugUserIDNumber();
        //犇思产品code
        String productCode = input.getProductCodeBS();
        //计划code
        String planCode = input.getPlanCode();
        //手机号
        String userPhone = input.getUserMobile();
        //购买门店商品
        List<CreateSoItemDTO> skus = input.getOrderItemList();
        //是否校验权益
        input.getIsCheckPrivilege();
        //犇思的预占权益参数sku
        List<JSONObject> merchantSkuList = CollectionUtils.isEmpty(skus) ? null : skus.stream().map(item -> {
            // Each order line becomes one JSON entry holding its code, generic medical name and
            // quantity, for the request's merchant SKU list.
            JSONObject json = new JSONObject();
            json.put("skuCode", item.getCode());
            json.put("skuName", item.getMedicalGeneralName());
            json.put("skuNum", item.getProductItemNum());
            return json;
        }).filter(Objects::nonNull).collect(Collectors.toList());
        // A missing claim sum or privilege sum counts as zero, so the check below and the later
        // split always work on non-null values.
        BigDecimal insuranceClaimsAmount = Objects.nonNull(input.getClaimSumAmount()) ? input.getClaimSumAmount() : BigDecimal.ZERO;
        BigDecimal privilegeAmount = Objects.nonNull(input.getPrivilegeSumAmount()) ? input.getPrivilegeSumAmount() : BigDecimal.ZERO;
        // The item total is the sum of sale price times quantity, and a null quantity counts as 1.
        // For example, lines at 10 × 2 and 5 × null give 20 + 5 = 25.
        BigDecimal itemTotalAmount = skus.stream().map(item -> item.getProductPriceSale().multiply(new BigDecimal(Objects.toString(item.getProductItemNum(), "1")))).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
        // Rejects the order before any remote call when the claim plus the privilege exceed the
        // item total. With a total of 25, a claim of 20 and a privilege of 10 (30 > 25) throw. A
        // combined 25 is allowed.
        if(privilegeAmount.add(insuranceClaimsAmount).compareTo(itemTotalAmount) > 0){
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "050112", "权益额度不足，价格已更新");
        }
        //犇思预占参数
        BenSiPreOccupiedEquityRequest benSiPreOccupiedEquityRequest = getBenSiEquityOccupiedRequest(orderCode, channelCode, insuranceCardNumber, drugUserIDNumber, productCode, planCode, userPhone, merchantSkuList, privilegeAmount, insuranceClaimsAmount);
        logger.info("【创建订单】犇思预占权益参数：{}", JSONObject.toJSONString(benSiPreOccupiedEquityRequest));
        // The request carries the amounts as sent by the caller, not recomputed ones. Any SoaSdk
        // failure propagates to onFlow unchanged.
        PopResponse popResponse = SoaSdk.invoke(benSiPreOccupiedEquityRequest);
        // A call counts as successful only when the response is present, its status is 0 and its
        // code is the string "0". Every other outcome goes to the else branch, which throws a
        // business exception carrying the response message.
        if (Objects.nonNull(popResponse) && Objects.equals(popResponse.getStatus(), BigDecimal.ZERO.intValue()) && Objects.equals(popResponse.getCode(), "0")) {
            logger.info("【创建订单】犇思预占权益参数：{},返回：{}", JSONObject.toJSONString(benSiPreOccupiedEquityRequest), JSONObject.toJSONString(popResponse));
            //预占权益返回数据
            JSONObject insurUserEquityJson = JSONObject.class.cast(popResponse.getData());

            // The platform order id returned by the service is stored as the order's outside order
            // code on the input.
            String platformOrderId = insurUserEquityJson.getString("platformOrderId");
            input.setOutOrderCode(platformOrderId);

            //产品名称
            String productName = insurUserEquityJson.getString("productName");
            //方案名称
            String planName = insurUserEquityJson.getString("planName");
            //服务单价
            BigDecimal servicePrice = insurUserEquityJson.getBigDecimal("servicePrice");

            //可理赔的金额
            BigDecimal insuranceClaimsAmoun = insurUserEquityJson.getBigDecimal("insuranceClaimsAmoun");
            //特权使用金额
            BigDecimal privilegeAmount2 = insurUserEquityJson.getBigDecimal("privilegeAmount");

            //预占服务时长(天)
            Integer serviceDuration = insurUserEquityJson.getInteger("serviceDuration");
            //预占特权次数(次)
            Integer privilegeNum = insurUserEquityJson.getInteger("privilegeNum");
            //分成比例
            BigDecimal dividedPercent = insurUserEquityJson.getBigDecimal("dividedPercent");
            //单笔结算金额
            BigDecimal singleSettlementAmount = insurUserEquityJson.getBigDecimal("singleSettlementAmount");
            // 是否可理赔 1:可理赔
            Integer insuranceClaimStatus = null;
            // The bensiClaimFlag setting decides where the claim status comes from. When it is
            // true the status is read from the response. When it is false the status is fixed at
            // 1, so the final check then depends only on privilegeStatus.
            if (bensiClaimFlag) {
                insuranceClaimStatus = insurUserEquityJson.getInteger("insuranceClaimStatus");
            } else {
                insuranceClaimStatus = 1;
            }
            //是否有权益 1:有权益
            Integer privilegeStatus = insurUserEquityJson.getInteger("privilegeStatus");
            AtomicInteger index = new AtomicInteger(0);
            skus = skus.stream().map(item -> {
                item.setLineNum(index.incrementAndGet());
                return item;
            }).collect(Collectors.toList());


            // Each line's weight is its sale price times its quantity. As in the total above, a
            // null quantity counts as 1.
            Map<Integer, BigDecimal> insuranceClaimsAmountLineNumAmountMap = PriceUtil.splitByWeight(insuranceClaimsAmount, skus, CreateSoItemDTO::getLineNum, o -> o.getProductPriceSale().multiply(new BigDecimal(Objects.toString(o.getProductItemNum(), "1"))));
            // The privilege total is split with the same weights as the claim total, so each line
            // gets the same share of both.
            Map<Integer, BigDecimal> privilegeAmountLineNumAmountMap = PriceUtil.splitByWeight(privilegeAmount, skus, CreateSoItemDTO::getLineNum, o -> o.getProductPriceSale().multiply(new BigDecimal(Objects.toString(o.getProductItemNum(), "1"))));
            SoShareAmountDTO soShareAmountDTO = input.getSoShareAmountDTO();
            // Without an order-level share DTO no line amounts change and the order amount is left
            // as it was.
            if (Objects.nonNull(soShareAmountDTO)) {
                // At order level the whole claim is recorded as the platform goods reduction and
                // the whole privilege as the third-party privilege share. The freight reduction is
                // zero.
                soShareAmountDTO.setPlatformGoodsReducedAmount(insuranceClaimsAmount);
                soShareAmountDTO.setThirdPrivilegeShareAmount(privilegeAmount);
                soShareAmountDTO.setThirdFreightReducedAmount(BigDecimal.ZERO);
                BigDecimal insuranceClaimsAmountLineSum = BigDecimal.ZERO;
                BigDecimal privilegeAmountLineSum = BigDecimal.ZERO;
                BigDecimal productItemAmount = BigDecimal.ZERO;
                BigDecimal productAmount = BigDecimal.ZERO;
                // Every line except the last takes its split value and adds it to a running sum.
                // The last line takes the total minus that sum, so line shares always add up to
                // the order totals despite rounding. Splitting 10 over three equal lines as 3.33
                // and 3.33 leaves 3.34 for the last line.
                for (int i = 0; i < skus.size(); i ++) {
                    CreateSoItemDTO itemDTO = skus.get(i);
                    BigDecimal insuranceClaimsAmountLine = insuranceClaimsAmountLineNumAmountMap.get(itemDTO.getLineNum());
                    BigDecimal privilegeAmountLine = privilegeAmountLineNumAmountMap.get(itemDTO.getLineNum());
                    SoShareAmountDTO shareAmountItemDTO = itemDTO.getSoShareAmountDTO();
                    if (Objects.nonNull(shareAmountItemDTO)) {
                        // The sums grow only for lines that have a share DTO. Any split value
                        // belonging to a line without one is therefore absorbed by the last line.
                        if (i == skus.size() - 1) {
                            shareAmountItemDTO.setPlatformGoodsReducedAmount(insuranceClaimsAmount.subtract(insuranceClaimsAmountLineSum));
                            shareAmountItemDTO.setThirdPrivilegeShareAmount(privilegeAmount.subtract(privilegeAmountLineSum));
                        } else {
                            shareAmountItemDTO.setPlatformGoodsReducedAmount(insuranceClaimsAmountLine);
                            shareAmountItemDTO.setThirdPrivilegeShareAmount(privilegeAmountLine);
                            insuranceClaimsAmountLineSum = insuranceClaimsAmountLineSum.add(insuranceClaimsAmountLine);
                            privilegeAmountLineSum = privilegeAmountLineSum.add(privilegeAmountLine);
                        }
                        // The line amount is reduced by both the claim share and the privilege
                        // share, but not below zero. The running order amount is built from these
                        // reduced values.
                        productItemAmount = itemDTO.getProductItemAmount().subtract(shareAmountItemDTO.getPlatformGoodsReducedAmount()).subtract(shareAmountItemDTO.getThirdPrivilegeShareAmount()).max(BigDecimal.ZERO);
                        itemDTO.setProductItemAmount(productItemAmount);
                        productAmount = productAmount.add(productItemAmount);
                        if (itemDTO.getProductItemAmount().compareTo(BigDecimal.ZERO) < 0) {
                            itemDTO.setProductItemAmount(BigDecimal.ZERO);
                        }
                        // The unit sale price is recomputed from the reduced line amount, divided
                        // by the quantity (null counts as 1) and rounded to 2 decimals half-up.
                        // For example, 20.00 over a quantity of 3 gives 6.67.
                        itemDTO.setProductPriceSale(productItemAmount.divide(new BigDecimal(Objects.toString(itemDTO.getProductItemNum(), "1")), 2, BigDecimal.ROUND_HALF_UP));
                    }
                }
                // The new order amount sums only the reduced amounts of lines that have a share
                // DTO. Lines without one add nothing to it.
                input.setOrderAmount(productAmount);
            }
            // Only lines with a store product id yield a SoItemPO, and that object carries nothing
            // but the id. These objects are the input to the OTC type check.
            List<SoItemPO> soItemPos = skus.stream().map(item -> {
                SoItemPO soItemPO = null;
                if (Objects.nonNull(item.getStoreMpId())) {
                    soItemPO = new SoItemPO();
                    soItemPO.setStoreMpId(item.getStoreMpId());
                }
                return soItemPO;
            }).filter(Objects::nonNull).collect(Collectors.toList());
            // The type is computed even when there is no prescription DTO, but it is stored only
            // when one exists.
            int medicalOtcType = soOrderRxService.checkOrderType(soItemPos);
            //评估医保类型
            if (Objects.nonNull(input.getSoOrderRxDTO())) {
                input.getSoOrderRxDTO().setMedicalOtcType(medicalOtcType);
            }

            // Product and plan codes come from the input. Names, the privilege status and the
            // divided percent come from the pre-occupy response.
            CreateOrderOutput output = (CreateOrderOutput) ctx.get("output");
            output.setProductCode(productCode);
            output.setProductName(productName);
            output.setPlanCode(planCode);
            output.setPlanName(planName);
            output.setDrugUserIDNumber(drugUserIDNumber);
            output.setInsuranceCardNumber(insuranceCardNumber);
            output.setPrivilegeCheckResult(privilegeStatus);
            output.setClaimCheckResult(insuranceClaimStatus);
            output.setClaimSumAmount(insuranceClaimsAmount);
            output.setPrivilegeSumAmount(privilegeAmount);
            output.setDividedPercent(dividedPercent);
            output.setDoctorId(Objects.nonNull(input.getSoOrderRxDTO()) ? input.getSoOrderRxDTO().getDoctorId() : null);
            output.setDoctorName(Objects.nonNull(input.getSoOrderRxDTO()) ? input.getSoOrderRxDTO().getDoctorName() : null);
            // The channel, product and plan config is queried on every successful pre-occupy. When
            // the result is null or empty, the third-party equity fields on the output stay unset.
            List<ThirdChannelConfigQueryResponse> thirdChannelConfigQueryResponseList = getThirdChannelConfigQueryResponses(channelCode, productCode, planCode);
            if (!CollectionUtils.isEmpty(thirdChannelConfigQueryResponseList)) {
                Map<String, Object> planConfigMap = getPlanConfig(thirdChannelConfigQueryResponseList);
                // These casts read values put by getPlanConfig. The equity and deduct types may be
                // absent and then set null, while the discount rate is always present once any
                // config exists.
                output.setThirdEquityType((Integer) planConfigMap.get("thirdEquityType"));
                output.setThirdDeductType((Integer) planConfigMap.get("thirdDeductType"));
                output.setThirdDiscountRate((BigDecimal) planConfigMap.get("thirdDiscountRate"));
            }
            ctx.set("output", output);
            logger.info("CreateSoBensiFlow start：{}", JSONObject.toJSONString(output));
            // This final gate runs after the pre-occupy, the amount changes and the output writes.
            // When either status differs from 1, a FlowException of type BENSI is thrown even
            // though those changes were already made.
            if (Objects.equals(insuranceClaimStatus, 1) && Objects.equals(privilegeStatus, 1)) {
            } else {
                throw new FlowException(SoErrorErrorTypeEnum.BENSI, "050112", "权益额度不足，价格已更新");
            }
        } else {
            throw OdyExceptionFactory.businessException("050112", "创建订单!犇思预占权益,pop返回：" + (Objects.nonNull(popResponse) ? popResponse.getMsg() : null));
        }
    }

    /**
     * Folds all configs into one map in list order, so later entries overwrite earlier ones. The
     * two type keys are only overwritten by non-null values. The discount rate is written for
     * every entry, with null as 0, so the rate of the last config always wins. For example, rates
     * 5 and null end as 0.
     */
    private Map<String, Object> getPlanConfig(List<ThirdChannelConfigQueryResponse> thirdChannelConfigQueryResponseList) {
        Map<String, Object> map = new HashMap<>();
        for (ThirdChannelConfigQueryResponse thirdChannelConfigQueryResponse : thirdChannelConfigQueryResponseList) {
            Integer thirdDeductType = thirdChannelConfigQueryResponse.getThirdDeductType();
            BigDecimal thirdDiscountRate = Objects.nonNull(thirdChannelConfigQueryResponse.getThirdDiscountRate()) ? thirdChannelConfigQueryResponse.getThirdDiscountRate() : BigDecimal.ZERO;
            Integer thirdEquityType = thirdChannelConfigQueryResponse.getThirdEquityType();
            if (Objects.nonNull(thirdDeductType)) {
                map.put("thirdDeductType", thirdDeductType);
            }
            if (Objects.nonNull(thirdEquityType)) {
                map.put("thirdEquityType", thirdEquityType);
            }
            map.put("thirdDiscountRate", thirdDiscountRate);
        }
        return map;
    }


    /**
     * The order type is 2 for the channel CHANNEL_CODE_210020 and 1 for every other channel,
     * including a null channel. The service id is always 0.
     */
    private BenSiPreOccupiedEquityRequest getBenSiEquityOccupiedRequest(String orderCode, String channelCode, String insuranceCardNumber, String drugUserIDNumber, String productCode, String planCode, String userMobile, List<JSONObject> skus, BigDecimal privilegeAmount, BigDecimal insuranceClaimsAmount) {
        BenSiPreOccupiedEquityRequest request = new BenSiPreOccupiedEquityRequest();
        //平台订单ID
        request.setMerchantOrderId(orderCode);
        //订单类型
        request.setOrderType(Objects.equals(channelCode, InitializedSoConstant.CHANNEL_CODE_210020) ? 2 : 1);
        //服务单id
        request.setServiceId(0L);
        //渠道编码
        request.setChannelCode(channelCode);
        // 购买的门店商品sku信息集合
        request.setMerchantSkuList(skus);
        //购买人手机号
        request.setUserPhone(userMobile);
        //购物时候使用的身份证号
        request.setUserCertNo(drugUserIDNumber);
        //产品编码
        request.setProductCode(productCode);
        //产品方案编码
        request.setPlanCode(planCode);
        //保险卡号
        request.setCardNo(insuranceCardNumber);
        //特权金额
        request.setPrivilegeAmount(privilegeAmount);
        //理赔金额
        request.setInsuranceClaimsAmount(insuranceClaimsAmount);
        return request;
    }

    /**
     * A SoaSdkException becomes a business exception with code 050112 and the SDK message. A null
     * result is returned as is and logged as null, and callers check for that before use.
     */
    private List<ThirdChannelConfigQueryResponse> getThirdChannelConfigQueryResponses(String channelCode, String productCode, String planCode) {
        ThirdChannelConfigQueryRequest thirdChannelConfigQueryRequest = new ThirdChannelConfigQueryRequest();
        thirdChannelConfigQueryRequest.setChannelCode(channelCode);
        thirdChannelConfigQueryRequest.setProductCode(productCode);
        thirdChannelConfigQueryRequest.setPlanCode(planCode);
        List<ThirdChannelConfigQueryResponse> thirdChannelConfigQueryResponseList = null;
        try {
            logger.info("【创建订单】获取犇思渠道产品计划对应的权益配置，参数：{}", JSONObject.toJSONString(thirdChannelConfigQueryRequest));
            thirdChannelConfigQueryResponseList = SoaSdk.invoke(thirdChannelConfigQueryRequest);
        } catch (SoaSdkException e) {
            throw OdyExceptionFactory.businessException("050112", "购物车结算异常:" + e.getMessage());
        }
        logger.info("【创建订单】获取犇思渠道产品计划对应的权益配置，参数：{}，返回：{}", JSONObject.toJSONString(thirdChannelConfigQueryRequest), Objects.nonNull(thirdChannelConfigQueryResponseList) ? JSONObject.toJSONString(thirdChannelConfigQueryResponseList) : null);
        return thirdChannelConfigQueryResponseList;
    }


    /**
     * Starts from the same item total as doLogic and adds a percentage of it for each config whose
     * deduct type is by-amount. Claim-type configs add to "claimsAmountCal" and privilege-type
     * configs add to "privilegeAmountCal". The rate is divided by 100 and rounded to 2 decimals
     * before multiplying: a total of 25 at a rate of 12.345 uses 0.12, giving 3.00. A key is
     * absent when no config matches it.
     */
    private Map<String, BigDecimal> calAmount(List<CreateSoItemDTO> skus, List<ThirdChannelConfigQueryResponse> thirdChannelConfigQueryResponseList) {
        BigDecimal privilegeAmountCal = null; //特权金额
        BigDecimal claimsAmountCal = null; //理赔金额
        Map<String, BigDecimal> calAmountMap = new HashMap<>();
        BigDecimal itemTotalAmount = skus.stream().map(item -> item.getProductPriceSale().multiply(new BigDecimal(Objects.toString(item.getProductItemNum(), "1")))).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);

        for (ThirdChannelConfigQueryResponse thirdChannelConfigQueryResponse : thirdChannelConfigQueryResponseList) {
            claimsAmountCal = BigDecimal.ZERO;
            privilegeAmountCal = BigDecimal.ZERO;
            Integer thirdDeductType = thirdChannelConfigQueryResponse.getThirdDeductType();
            BigDecimal thirdDiscountRate = Objects.nonNull(thirdChannelConfigQueryResponse.getThirdDiscountRate()) ? thirdChannelConfigQueryResponse.getThirdDiscountRate() : BigDecimal.ZERO;
            Integer thirdEquityType = thirdChannelConfigQueryResponse.getThirdEquityType();
            if (Objects.equals(thirdDeductType, OmsEnums.DEDUCTTYPE_BYAMOUNT.getCode())) {
                if (Objects.equals(thirdEquityType, OmsEnums.EQUITYTYPE_CLAIMS.getCode())) {
                    claimsAmountCal = itemTotalAmount.multiply(thirdDiscountRate.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP));
                    calAmountMap.put("claimsAmountCal", Objects.nonNull(calAmountMap.get("claimsAmountCal")) ? calAmountMap.get("claimsAmountCal").add(claimsAmountCal) : claimsAmountCal);
                }
                if (Objects.equals(thirdEquityType, OmsEnums.EQUITYTYPE_THIRDPRIVILEGE.getCode())) {
                    privilegeAmountCal = itemTotalAmount.multiply(thirdDiscountRate.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP));
                    calAmountMap.put("privilegeAmountCal", Objects.nonNull(calAmountMap.get("privilegeAmountCal")) ? calAmountMap.get("privilegeAmountCal").add(privilegeAmountCal) : privilegeAmountCal);
                }
            }
        }
        return calAmountMap;
    }

    /**
     * The flow engine uses this node constant to place and identify the step.
     */
    @Override
    public FlowNode getNode() {
        return FlowNode.CREATE_SO_BENSI;
    }
}
