/*
 * Turns a third-party platform order request into the internal create-order input, submits it, and
 * answers with a POPResponse carrying either the new order code or an error text. createAntOrder
 * and createHjAntOrder follow one path: log the raw request, take a per-platform-order lock, build
 * a CreateSoDTO, call orderService.createOrder, then write response and flow logs. The two differ
 * only in how request lines are matched to store products, by store SKU id or by SKU code.
 * Building the CreateSoDTO runs a fixed sequence of setters in which later steps read values that
 * earlier ones wrote, such as the store id, zero-filled amounts, item lines and the prescription
 * flag. A failure leaves a 300-second repeat marker in the cache and a third-party failure log
 * row, and a later success marks those rows and clears the marker.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.ImmutableList;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.OrderFlowLogTypeEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.BuyType;
import com.calvatro.oms.backend.order.enums.InvoiceTypeEnum;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoInvoiceDTO;
import com.calvatro.oms.backend.order.model.dto.SoInvoiceItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.model.dto.jzt.AntCreateOrderDTO;
import com.calvatro.oms.backend.order.model.dto.jzt.POPResponse;
import com.calvatro.oms.backend.order.model.po.OrderFlowLogPO;
import com.calvatro.oms.backend.order.model.po.PopCallBackLogPO;
import com.calvatro.oms.backend.order.model.po.SoThirdLogPO;
import com.calvatro.oms.backend.order.model.vo.SoAutoConfigVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.service.AntOrderService;
import com.calvatro.oms.backend.order.service.OrderFlowLogService;
import com.calvatro.oms.backend.order.service.PopCallBackLogService;
import com.calvatro.oms.backend.order.service.SoAutoConfigService;
import com.calvatro.oms.backend.order.service.SoEpidConfigService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoThirdLogService;
import com.calvatro.oms.backend.order.soa.oss.OssPicture;
import com.calvatro.oms.backend.order.soa.service.OdtsService;
import com.calvatro.oms.backend.order.soa.service.OrderService;
import com.calvatro.oms.backend.order.util.AfterTxExecutor;
import com.calvatro.oms.backend.util.NumberUtils;
import com.calvatro.oms.backend.util.PriceUtil;
import com.calvatro.project.component.lock.ProjectRedissonLock;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.util.date.DateUtils;
import com.calvatro.util.string.Strings;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryStoreOrgInfoByIdRequest;
import ody.soa.merchant.response.StoreQueryStoreOrgInfoByIdResponse;
import ody.soa.product.request.MerchantProductListStoreMerchantProductWithCacheRequest;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.util.CommonConstant;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 第三方AntAPI订单
 */
@Service
public class AntOrderServiceImpl implements AntOrderService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Creates the order from the converted input; a result code of "0" is read as success by both
     * create methods.
     */
    @Resource
    private OrderService orderService;

    @Resource
    private OdtsService odtsService;

    /**
     * Gets a request entry on every create call and a response entry once createOrder returns
     * without throwing, both with task action type 10.
     */
    @Resource
    private PopCallBackLogService popCallBackLogService;

    @Resource
    private OssPicture ossPicture;

    /**
     * Guards creation per platform order id so two calls for the same order cannot convert and
     * create at the same time.
     */
    @Resource
    private ProjectRedissonLock projectRedissonLock;

    /**
     * Holds failure records per platform order; both create methods and insertSoThirdLog consult
     * its status-0 lookup to decide whether to update or insert.
     */
    @Resource
    private SoThirdLogService soThirdLogService;

    /**
     * Source of the auto-cancel minutes that orderCancelTime turns into milliseconds.
     */
    @Resource
    private SoAutoConfigService soAutoConfigService;

    /**
     * Maps a system source to the business channel mode in setOrderBaseInfo.
     */
    @Resource
    private SoService soService;

    /**
     * Receives the type 100 and type 101 flow entries written after creation for one channel.
     */
    @Resource
    private OrderFlowLogService orderFlowLogService;

    @Resource
    private SoEpidConfigService soEpidConfigService;

    /**
     * JSON object text from configuration, parsed on each use into a map from the request's
     * platform value to a system source code; chosen for shipping ids 1 and 2.
     */
    @Value("${api.order.createOrderO2O}")
    private String createOrderO2O;

    /**
     * Same kind of platform-to-system-source JSON map as createOrderO2O, chosen when the shipping
     * id is 3.
     */
    @Value("${api.order.createOrderB2C}")
    private String createOrderB2C;

    /**
     * Holds the per-order repeat marker that is written on failure and removed on success.
     */
    @Resource
    private RedisCacheProxy redisCacheProxy;

    /**
     * 蚂蚁 ANTAPI — 创建订单
     *
     * @param antCreateOrderDTO
     * @return
     */
    @Override
    public POPResponse createAntOrder(final AntCreateOrderDTO antCreateOrderDTO) {
        logger.info("createAntOrder start...");

        // Both keys embed the platform order id: key guards concurrent creation of the same order,
        // and key2 marks a recent failure. For platform order P1 they are _api_create_ant_order_P1
        // and _repeat_api_create_ant_order_P1.
        String keyPrefix = "_api_create_ant_order_";
        final String key = keyPrefix + antCreateOrderDTO.getPlatformOrderId();
        String key2 = "_repeat" + keyPrefix + antCreateOrderDTO.getPlatformOrderId();
        // Set to true only after the lock call succeeds, so the finally block releases only a lock
        // this call holds.
        boolean lock = false;
        OutputDTO<CreateOrderOutput> outputDTO = null;
        try {
            // 记录请求日志
            AfterTxExecutor.run(() -> {
                // The request entry uses the platform order id as its order code and an empty
                // response, and it is handed off before the lock and conversion, so even rejected
                // or failing requests leave a trace.
                PopCallBackLogPO popCallBackLogPO = new PopCallBackLogPO();
                popCallBackLogPO.setOrderCode(antCreateOrderDTO.getPlatformOrderId());
                popCallBackLogPO.setRequestData(JSONObject.toJSONString(antCreateOrderDTO));
                popCallBackLogPO.setResponseData("");
                popCallBackLogPO.setTaskActionType(10);
                popCallBackLogService.addWithTx(popCallBackLogPO);

            });
            // 防并发
            lock = projectRedissonLock.tryLock(key, 500L, TimeUnit.MILLISECONDS);
            // A second caller for the same platform order that cannot get the lock is answered at
            // once as a duplicate; no order is created and no repeat marker or failure row is
            // written.
            if (!lock) {
                return new POPResponse("重复的请求", false);
            }

            // Conversion and creation both run under the lock. Any exception from the converters,
            // including the claims check and missing-product errors, lands in the catch below.
            // Conversion also writes sysSource onto the request, which the flow-log check further
            // down reads.
            outputDTO = orderService.createOrder(this.convertCreateSoDTO(antCreateOrderDTO), Boolean.TRUE);
        } catch (final Exception e) {
            logger.error(antCreateOrderDTO.getPlatformOrderId(), e);
            // 记录失败标记5分钟
            redisCacheProxy.putWithSecond(key2, antCreateOrderDTO.getPlatformOrderId(), 300L);
            OdyExceptionFactory.log(e);
            String code = "";
            String errorMessage = "";
            // Business exceptions keep their own code, and every other exception is reported with
            // code "1". The response text joins code and message with no separator, so code 1 with
            // message boom gives "1boom".
            if (e instanceof OdyBusinessException) {
                OdyBusinessException ode = (OdyBusinessException) e;
                code = ode.getCode();
                errorMessage = ode.getMessage();
            } else {
                code = "1";
                errorMessage = e.getMessage();
            }

            // Records the failure in the third-party log. insertSoThirdLog skips the insert when
            // its status-0 lookup for this platform order does not print as "0".
            insertSoThirdLog(antCreateOrderDTO, errorMessage);
            return new POPResponse(code + errorMessage, false);
        } finally {
            // The finally block also runs on the duplicate-request return, where lock is still
            // false, so nothing is unlocked there.
            if (lock) {
                projectRedissonLock.unlock(key);
            }
        }

        // The lambdas below need an effectively final reference, and outputDTO is not one because
        // it is assigned twice.
        final OutputDTO<CreateOrderOutput> finalOutput = outputDTO;
        //记录日志
        AfterTxExecutor.run(
                () -> {
                    // The response entry uses the internal order code from the result rather than
                    // the platform id, so the request and response entries for one order carry
                    // different order codes.
                    PopCallBackLogPO popCallBackLogPO = new PopCallBackLogPO();
                    popCallBackLogPO.setOrderCode(finalOutput.getData().getOrderCode());
                    popCallBackLogPO.setRequestData(JSONObject.toJSONString(antCreateOrderDTO));
                    popCallBackLogPO.setResponseData(JSONObject.toJSONString(finalOutput));
                    popCallBackLogPO.setTaskActionType(10);
                    popCallBackLogService.addWithTx(popCallBackLogPO);
                }
        );
        // sysSource was overwritten on the request by setOrderBaseInfo during conversion, so this
        // check sees the channel resolved from the platform config map, not a value the caller
        // sent.
        if (InitializedSoConstant.CHANNEL_CODE_0000240003.equals(antCreateOrderDTO.getSysSource())) {
            AfterTxExecutor.run(
                    () -> {
                        try {
                            // If any flow log of type 100 or 101 already exists for this order,
                            // the step returns early, so neither entry is added a second time.
                            List<Integer> flowTypes = new ArrayList<>();
                            flowTypes.add(OrderFlowLogTypeEnum.FLOW_TYPE_100.getFlowType());
                            flowTypes.add(OrderFlowLogTypeEnum.FLOW_TYPE_101.getFlowType());
                            List<OrderFlowLogPO> orderFlowLogPOlist = orderFlowLogService.listPO(
                                    new Q()
                                            .eq("orderCode", finalOutput.getData().getOrderCode())
                                            .in("flowType", flowTypes)
                            );
                            if (!CollectionUtils.isEmpty(orderFlowLogPOlist)) {
                                return;
                            }
                            // The type 100 entry takes the request creation time, parsed as
                            // yyyy-MM-dd HH:mm:ss. The type 101 entry below takes the payment
                            // time, or the creation time when no payment time was sent.
                            OrderFlowLogPO orderFlowLogPO = new OrderFlowLogPO();
                            orderFlowLogPO.setOrderCode(finalOutput.getData().getOrderCode());
                            orderFlowLogPO.setFlowType(OrderFlowLogTypeEnum.FLOW_TYPE_100.getFlowType());
                            orderFlowLogPO.setFlowDesc(OrderFlowLogTypeEnum.FLOW_TYPE_100.getFlowDesc());
                            orderFlowLogPO.setFlowTypeDesc(OrderFlowLogTypeEnum.FLOW_TYPE_100.getFlowTypeDesc());
                            orderFlowLogPO.setCreateTime(DateUtils.str2Date(antCreateOrderDTO.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                            orderFlowLogPO.setCreateTimeDb(new Date());
                            orderFlowLogPO.setCompanyId(CommonConstant.COMPANY_ID);
                            orderFlowLogService.addWithTx(orderFlowLogPO);

                            OrderFlowLogPO orderFlowLogPO2 = new OrderFlowLogPO();
                            orderFlowLogPO2.setOrderCode(finalOutput.getData().getOrderCode());
                            orderFlowLogPO2.setFlowType(OrderFlowLogTypeEnum.FLOW_TYPE_101.getFlowType());
                            orderFlowLogPO2.setFlowDesc(OrderFlowLogTypeEnum.FLOW_TYPE_101.getFlowDesc());
                            orderFlowLogPO2.setFlowTypeDesc(OrderFlowLogTypeEnum.FLOW_TYPE_101.getFlowTypeDesc());
                            orderFlowLogPO2.setCreateTime(DateUtils.str2Date((antCreateOrderDTO.getPaymentTime() == null ? antCreateOrderDTO.getCreateTime() : antCreateOrderDTO.getPaymentTime()), "yyyy-MM-dd HH:mm:ss"));
                            orderFlowLogPO2.setCreateTimeDb(new Date());
                            orderFlowLogPO2.setCompanyId(CommonConstant.COMPANY_ID);
                            orderFlowLogService.addWithTx(orderFlowLogPO2);
                        } catch (Exception e) {
                            // Failures in this deferred step are only logged, so they never change
                            // the response returned to the platform.
                            logger.error(e.getMessage());
                        }
                    }
            );

        }
        logger.info("createAntOrder end...");

        // 接单结果
        if ("0".equals(outputDTO.getCode())) {
            // A result code of "0" marks success. When the status-0 third-party log lookup for
            // this platform order does not print as "0", the service update is called with the
            // values 1 and 0 and a system auto-repair remark. insertSoThirdLog uses the same test
            // to decide whether to insert.
            if (!Objects.equals(soThirdLogService.getSoThirdLogByOutOrderCodeAndSoStatus(antCreateOrderDTO.getPlatformOrderId(), 0).toString(), "0")) {
                soThirdLogService.updateSoThirdLogByOutOrderCodeAndSoStatus(antCreateOrderDTO.getPlatformOrderId(), 1, 0, "系统自动修复", "系统");
            }
            logger.info("创建订单成功:{}", outputDTO.getData().getOrderCode());
            // Success clears the repeat marker, including one left by an earlier failed attempt
            // still within its 300 seconds.
            redisCacheProxy.remove(key2);
            // The success response also carries the auto-cancel delay in milliseconds computed by
            // orderCancelTime.
            return new POPResponse(outputDTO.getData().getOrderCode(), "创建订单成功", true, orderCancelTime(antCreateOrderDTO));
        } else {
            logger.info("创建订单失败:{}", antCreateOrderDTO.getPlatformOrderId());
            // 记录失败标记5分钟
            redisCacheProxy.putWithSecond(key2, antCreateOrderDTO.getPlatformOrderId(), 300L);
            // A non-zero result code returns the service's error message with no code prefix,
            // unlike the exception path, which prefixes the code.
            return new POPResponse(outputDTO.getErrorMessage(), false);
        }
    }

    /**
     * 蚂蚁 ANTAPI — 创建订单
     *
     * @param antCreateOrderDTO
     * @return
     */
    @Override
    public POPResponse createHjAntOrder(final AntCreateOrderDTO antCreateOrderDTO) {
        // Same flow as createAntOrder, except that conversion goes through convertCreateSoDTO2,
        // which matches lines to store products by SKU code instead of store SKU id.
        logger.info("createHjAntOrder start...");
        // The separate prefix means this method and createAntOrder share neither locks nor repeat
        // markers, even for the same platform order id.
        String keyPrefix = "_api_create_hj_ant_order_";
        final String key = keyPrefix + antCreateOrderDTO.getPlatformOrderId();
        String key2 = "_repeat" + keyPrefix + antCreateOrderDTO.getPlatformOrderId();
        boolean lock = false;
        OutputDTO<CreateOrderOutput> outputDTO = null;
        try {
            // 记录请求日志
            AfterTxExecutor.run(() -> {
                PopCallBackLogPO popCallBackLogPO = new PopCallBackLogPO();
                popCallBackLogPO.setOrderCode(antCreateOrderDTO.getPlatformOrderId());
                popCallBackLogPO.setRequestData(JSONObject.toJSONString(antCreateOrderDTO));
                popCallBackLogPO.setResponseData("");
                popCallBackLogPO.setTaskActionType(10);
                popCallBackLogService.addWithTx(popCallBackLogPO);

            });
            // 防并发
            lock = projectRedissonLock.tryLock(key, 500L, TimeUnit.MILLISECONDS);
            if (!lock) {
                return new POPResponse("重复的请求", false);
            }

            // setOrderItemListInfo2 inside this conversion is the only step that differs from
            // createAntOrder.
            outputDTO = orderService.createOrder(this.convertCreateSoDTO2(antCreateOrderDTO), Boolean.TRUE);
        } catch (final Exception e) {
            logger.error(antCreateOrderDTO.getPlatformOrderId(), e);

            // 记录失败标记5分钟
            redisCacheProxy.putWithSecond(key2, antCreateOrderDTO.getPlatformOrderId(), 300L);

            OdyExceptionFactory.log(e);
            String code = "";
            String errorMessage = "";
            if (e instanceof OdyBusinessException) {
                OdyBusinessException ode = (OdyBusinessException) e;
                code = ode.getCode();
                errorMessage = ode.getMessage();
            } else {
                code = "1";
                errorMessage = e.getMessage();
            }
            insertSoThirdLog(antCreateOrderDTO, errorMessage);
            return new POPResponse(code + errorMessage, false);
        } finally {
            if (lock) {
                projectRedissonLock.unlock(key);
            }
        }

        final OutputDTO<CreateOrderOutput> finalOutput = outputDTO;
        //记录日志
        AfterTxExecutor.run(
                () -> {
                    PopCallBackLogPO popCallBackLogPO = new PopCallBackLogPO();
                    popCallBackLogPO.setOrderCode(finalOutput.getData().getOrderCode());
                    popCallBackLogPO.setRequestData(JSONObject.toJSONString(antCreateOrderDTO));
                    popCallBackLogPO.setResponseData(JSONObject.toJSONString(finalOutput));
                    popCallBackLogPO.setTaskActionType(10);
                    popCallBackLogService.addWithTx(popCallBackLogPO);
                }
        );

        // Same one-time seeding of type 100 and type 101 flow logs as in createAntOrder, gated on
        // the sysSource written during conversion.
        if (InitializedSoConstant.CHANNEL_CODE_0000240003.equals(antCreateOrderDTO.getSysSource())) {
            AfterTxExecutor.run(
                    () -> {
                        try {
                            List<Integer> flowTypes = new ArrayList<>();
                            flowTypes.add(OrderFlowLogTypeEnum.FLOW_TYPE_100.getFlowType());
                            flowTypes.add(OrderFlowLogTypeEnum.FLOW_TYPE_101.getFlowType());
                            List<OrderFlowLogPO> orderFlowLogPOlist = orderFlowLogService.listPO(
                                    new Q()
                                            .eq("orderCode", finalOutput.getData().getOrderCode())
                                            .in("flowType", flowTypes)
                            );
                            if (!CollectionUtils.isEmpty(orderFlowLogPOlist)) {
                                return;
                            }
                            OrderFlowLogPO orderFlowLogPO = new OrderFlowLogPO();
                            orderFlowLogPO.setOrderCode(finalOutput.getData().getOrderCode());
                            orderFlowLogPO.setFlowType(OrderFlowLogTypeEnum.FLOW_TYPE_100.getFlowType());
                            orderFlowLogPO.setFlowDesc(OrderFlowLogTypeEnum.FLOW_TYPE_100.getFlowDesc());
                            orderFlowLogPO.setFlowTypeDesc(OrderFlowLogTypeEnum.FLOW_TYPE_100.getFlowTypeDesc());
                            orderFlowLogPO.setCreateTime(DateUtils.str2Date(antCreateOrderDTO.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                            orderFlowLogPO.setCreateTimeDb(new Date());
                            orderFlowLogPO.setCompanyId(CommonConstant.COMPANY_ID);
                            orderFlowLogService.addWithTx(orderFlowLogPO);

                            OrderFlowLogPO orderFlowLogPO2 = new OrderFlowLogPO();
                            orderFlowLogPO2.setOrderCode(finalOutput.getData().getOrderCode());
                            orderFlowLogPO2.setFlowType(OrderFlowLogTypeEnum.FLOW_TYPE_101.getFlowType());
                            orderFlowLogPO2.setFlowDesc(OrderFlowLogTypeEnum.FLOW_TYPE_101.getFlowDesc());
                            orderFlowLogPO2.setFlowTypeDesc(OrderFlowLogTypeEnum.FLOW_TYPE_101.getFlowTypeDesc());
                            orderFlowLogPO2.setCreateTime(DateUtils.str2Date((antCreateOrderDTO.getPaymentTime() == null ? antCreateOrderDTO.getCreateTime() : antCreateOrderDTO.getPaymentTime()), "yyyy-MM-dd HH:mm:ss"));
                            orderFlowLogPO2.setCreateTimeDb(new Date());
                            orderFlowLogPO2.setCompanyId(CommonConstant.COMPANY_ID);
                            orderFlowLogService.addWithTx(orderFlowLogPO2);
                        } catch (Exception e) {
                            logger.error(e.getMessage());
                        }
                    }
            );
        }
        logger.info("createHjAntOrder end...");

        // 接单结果
        if ("0".equals(outputDTO.getCode())) {
            // Same success handling as createAntOrder: the status-0 rows are updated, the repeat
            // marker is cleared, and the cancel delay is returned.
            if (!Objects.equals(soThirdLogService.getSoThirdLogByOutOrderCodeAndSoStatus(antCreateOrderDTO.getPlatformOrderId(), 0).toString(), "0")) {
                soThirdLogService.updateSoThirdLogByOutOrderCodeAndSoStatus(antCreateOrderDTO.getPlatformOrderId(), 1, 0, "系统自动修复", "系统");
            }
            logger.info("创建订单成功:{}", outputDTO.getData().getOrderCode());
            redisCacheProxy.remove(key2);
            return new POPResponse(outputDTO.getData().getOrderCode(), "创建订单成功", true, orderCancelTime(antCreateOrderDTO));
        } else {
            logger.info("创建订单失败:{}", antCreateOrderDTO.getPlatformOrderId());
            // 记录失败标记5分钟
            redisCacheProxy.putWithSecond(key2, antCreateOrderDTO.getPlatformOrderId(), 300L);
            return new POPResponse(outputDTO.getErrorMessage(), false);
        }
    }

    /**
     * Builds the create-order input in a fixed order that later steps rely on. The store id from
     * matchMerchantAndStoreInfo filters the product query. setOrderAmountInfo zero-fills amount
     * fields that the item step and the claims check read. The item step produces the product
     * total and the lines that the invoice step needs. setOrderBaseInfo sets isRx, which decides
     * whether prescription data is added.
     */
    private InputDTO<CreateSoDTO> convertCreateSoDTO(AntCreateOrderDTO antCreateOrderDTO) {
        CreateSoDTO createSoDTO = new CreateSoDTO();
        // 订单配送地址信息基础信息
        matchArea(antCreateOrderDTO.getShipInfo(), createSoDTO);

        // 1.通过门店查询门店&商户信息
        matchMerchantAndStoreInfo(antCreateOrderDTO.getMerchantShopId(), createSoDTO);

        // 2.订单渠道金额信息
        setOrderAmountInfo(antCreateOrderDTO.getOrderAmountInfo(), createSoDTO);

        // 3.订单商品列表信息
        setOrderItemListInfo(antCreateOrderDTO.getOrderItemList(), createSoDTO, antCreateOrderDTO);

        // 校验金额部分
        BigDecimal productAmount = createSoDTO.getProductAmount();
        // Insurance claims cannot be null here, because setOrderAmountInfo replaced a null with
        // zero; goods amount gets no such default.
        BigDecimal insuranceClaimsAmount = antCreateOrderDTO.getOrderAmountInfo().getInsuranceClaimsAmount();
        BigDecimal goodsAmount = antCreateOrderDTO.getOrderAmountInfo().getGoodsAmount();

        logger.info("商品列表计算的总金额为 ：{},理赔金额为 ：{},商品总金额为 ：{}", productAmount, insuranceClaimsAmount, goodsAmount);

        // Claims may not exceed either the summed price × quantity of the lines (taken before any
        // share deductions) or the declared goods amount. For example, line total 80, goods amount
        // 100 and claims 90 fails because 90 > 80, which raises business error 050171.
        if (insuranceClaimsAmount.compareTo(productAmount) > 0 || insuranceClaimsAmount.compareTo(goodsAmount) > 0) {
            throw OdyExceptionFactory.businessException("050171");
        }
        // 4.订单基础信息
        setOrderBaseInfo(createSoDTO, antCreateOrderDTO);

        // 5.发票信息
        setSoInvoice(antCreateOrderDTO.getInvoiceInfo(), createSoDTO);

        // 6.产品信息
        setSoInfo(antCreateOrderDTO, createSoDTO);

        // 7.设置处方信息
        if (Objects.equals(createSoDTO.getIsRx(), 1)) {
            // Only orders whose isRx is 1 after setOrderBaseInfo's mapping take prescription data,
            // and the receiver's mobile becomes the patient mobile.
            setSoOrderRxDTO(antCreateOrderDTO.getPrescriptionInfo(), createSoDTO, antCreateOrderDTO.getShipInfo().getShipMobile());
        }

        InputDTO<CreateSoDTO> in = new InputDTO<>();
        in.setData(createSoDTO);
        return in;
    }

    /**
     * Identical to convertCreateSoDTO except that items are resolved by SKU code through
     * setOrderItemListInfo2.
     */
    private InputDTO<CreateSoDTO> convertCreateSoDTO2(AntCreateOrderDTO antCreateOrderDTO) {
        CreateSoDTO createSoDTO = new CreateSoDTO();
        // 订单配送地址信息基础信息
        matchArea(antCreateOrderDTO.getShipInfo(), createSoDTO);

        // 1.通过门店查询门店&商户信息
        matchMerchantAndStoreInfo(antCreateOrderDTO.getMerchantShopId(), createSoDTO);

        // 2.订单渠道金额信息
        setOrderAmountInfo(antCreateOrderDTO.getOrderAmountInfo(), createSoDTO);

        // 3.订单商品列表信息
        setOrderItemListInfo2(antCreateOrderDTO.getOrderItemList(), createSoDTO, antCreateOrderDTO);

        // 校验金额部分
        BigDecimal productAmount = createSoDTO.getProductAmount();
        BigDecimal insuranceClaimsAmount = antCreateOrderDTO.getOrderAmountInfo().getInsuranceClaimsAmount();
        BigDecimal goodsAmount = antCreateOrderDTO.getOrderAmountInfo().getGoodsAmount();

        logger.info("商品列表计算的总金额为 ：{},理赔金额为 ：{},商品总金额为 ：{}", productAmount, insuranceClaimsAmount, goodsAmount);

        if (insuranceClaimsAmount.compareTo(productAmount) > 0 || insuranceClaimsAmount.compareTo(goodsAmount) > 0) {
            throw OdyExceptionFactory.businessException("050171");
        }
        // 4.订单基础信息
        setOrderBaseInfo(createSoDTO, antCreateOrderDTO);

        // 5.发票信息
        setSoInvoice(antCreateOrderDTO.getInvoiceInfo(), createSoDTO);

        // 6.产品信息
        setSoInfo(antCreateOrderDTO, createSoDTO);

        // 7.设置处方信息
        if (Objects.equals(createSoDTO.getIsRx(), 1)) {
            setSoOrderRxDTO(antCreateOrderDTO.getPrescriptionInfo(), createSoDTO, antCreateOrderDTO.getShipInfo().getShipMobile());
        }

        InputDTO<CreateSoDTO> in = new InputDTO<>();
        in.setData(createSoDTO);
        return in;
    }

    /**
     * Copies product code, name and type from the request. prodType must be numeric text when
     * present, because Integer.parseInt throws otherwise and the order fails.
     */
    private void setSoInfo(AntCreateOrderDTO antCreateOrderDTO, CreateSoDTO createSoDTO) {
        createSoDTO.setProdCode(antCreateOrderDTO.getProdCode());
        createSoDTO.setProdName(antCreateOrderDTO.getProdName());
        if (StringUtils.isNotEmpty(antCreateOrderDTO.getProdType())) {
            createSoDTO.setProdType(Integer.parseInt(antCreateOrderDTO.getProdType()));
        }
        // 疫情登记状态 默认给0
        createSoDTO.setEpidemicRegisterStatus(0);
    }

    /**
     * Maps prescription data onto the order's prescription record. Gender text 男 gives patient sex
     * 1 and 女 gives 0; any other text leaves sex unset so that the certificate number can decide
     * it below.
     */
    private void setSoOrderRxDTO(AntCreateOrderDTO.PrescriptionInfoDTO prescriptionInfoDTO, CreateSoDTO createSoDTO, String shipMobile) {
        SoOrderRxVO soOrderRxDTO = new SoOrderRxVO();
        // 处方url地址存到PrescriptionUrl对象
        soOrderRxDTO.setPrescriptionUrl(prescriptionInfoDTO.getPrescription());
        soOrderRxDTO.setPatientName(prescriptionInfoDTO.getDrugUserName());
        if ("男".equals(prescriptionInfoDTO.getDrugUserGender())) {
            soOrderRxDTO.setPatientSex(1);
        } else if ("女".equals(prescriptionInfoDTO.getDrugUserGender())) {
            soOrderRxDTO.setPatientSex(0);
        }
        soOrderRxDTO.setPatientAge(prescriptionInfoDTO.getDrugUserAge());
        // 加密传输数据
        soOrderRxDTO.setCardNo(EncryptUtil.encrypt(prescriptionInfoDTO.getDrugUserCertNo()));
        soOrderRxDTO.setGuardianName(prescriptionInfoDTO.getGuardianName());
        soOrderRxDTO.setGuardianidNumber(prescriptionInfoDTO.getGuardianCertNo());
        soOrderRxDTO.setThirdPrescriptionId(prescriptionInfoDTO.getOutPrescriptionCode());
        soOrderRxDTO.setPrescriptionId(prescriptionInfoDTO.getPrescriptionId());
        soOrderRxDTO.setPatientMobile(shipMobile);

        // 赋值birthday以及性别
        if(null!=prescriptionInfoDTO.getDrugUserCertNo()){
            // Birthday is read from the certificate number: indexes 6–9 as year, 10–11 as month
            // and 12–13 as day, joined as yyyy-MM-dd. A number whose slice reads 19900512 gives
            // 1990-05-12.
            try {
                String year=prescriptionInfoDTO.getDrugUserCertNo().substring(6,10);
                String month=prescriptionInfoDTO.getDrugUserCertNo().substring(10,12);
                String day=prescriptionInfoDTO.getDrugUserCertNo().substring(12,14);
                String birthday=year+"-"+month+"-"+day;
                // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls
                // over instead of failing; 1990-13-01 parses as 1991-01-01.
                DateFormat fmt =new SimpleDateFormat("yyyy-MM-dd");
                Date date=fmt.parse(birthday);
                logger.info("订单编号为：{}，转换生日信息为：{}，转换date 为：{}",createSoDTO.getOrderCode(),birthday,date);
                soOrderRxDTO.setBirthday(date);
                // Sex comes from the character at index 16 only when the gender text set neither
                // value. An even digit gives 0 and an odd digit gives 1, matching 女 and 男 above.
                if(null==soOrderRxDTO.getPatientSex()){
                    String satientSexStr =prescriptionInfoDTO.getDrugUserCertNo().substring(16,17);
                    if(Integer.parseInt(satientSexStr)%2==0){
                        soOrderRxDTO.setPatientSex(0);
                    }else{
                        soOrderRxDTO.setPatientSex(1);
                    }
                }
            }catch (Exception e){
                // A number shorter than the slices need, or a non-digit sex character, ends up
                // here. It is only logged, so the order proceeds without a birthday or, if the
                // failure came after the birthday was set, with a birthday but no derived sex.
                logger.error(e.getMessage());
            }
        }
        // Relationship defaults to "1" when the prescription gives none.
        soOrderRxDTO.setRelationship(prescriptionInfoDTO.getRelationship() == null ? "1" : prescriptionInfoDTO.getRelationship());
        createSoDTO.setSoOrderRxDTO(soOrderRxDTO);
    }

    /**
     * Adds one invoice only when invoice info exists and has a non-empty invoice type; otherwise
     * the order carries no invoice list at all.
     */
    private void setSoInvoice(AntCreateOrderDTO.InvoiceInfoDTO invoiceInfoDTO, CreateSoDTO createSoDTO) {
        if (Objects.isNull(invoiceInfoDTO)) {
            return;
        }
        SoInvoiceDTO soInvoiceDTO = new SoInvoiceDTO();

        String invoiceType = invoiceInfoDTO.getInvoiceType();
        if (Strings.isEmpty(invoiceType)) {
            // 无发票不做处理
            return;
        } else {
            /**
             * 发票订单类型：0：统一配送；1：自行打印,2:电子发票
             */
            if ("0".equals(invoiceType)) {
                // Invoice type "0" maps to mode 2 and "1" maps to mode 1. Any other value leaves
                // the mode null, and that null is what orderInvoiceType then receives.
                soInvoiceDTO.setInvoiceMode(2);
            } else if ("1".equals(invoiceType)) {
                soInvoiceDTO.setInvoiceMode(1);
            }
            // 统一订单发票类型
            createSoDTO.setOrderInvoiceType(soInvoiceDTO.getInvoiceMode());
            // 第三方发票类型
            if (StringUtils.isNotEmpty(invoiceInfoDTO.getInvoiceStrategy())) {
                // Strategy and head type must be numeric text when present, because both are
                // parsed with Integer.parseInt.
                soInvoiceDTO.setThirdInvoiceType(Integer.parseInt(invoiceInfoDTO.getInvoiceStrategy()));
            }
            //发票类型 默认正常类型
            soInvoiceDTO.setInvoiceType(InvoiceTypeEnum.NORMAL.getCode());
            // 发票抬头类型
            if (!Strings.isEmpty(invoiceInfoDTO.getInvoiceHeadType())) {
                soInvoiceDTO.setInvoiceTitleType(Integer.parseInt(invoiceInfoDTO.getInvoiceHeadType()));
            }
            // 纳税人识别号
            soInvoiceDTO.setTaxpayerIdentificationCode(invoiceInfoDTO.getDutyParagraph());
            // 发票抬头
            soInvoiceDTO.setInvoiceTitleContent(invoiceInfoDTO.getInvoiceTitle());
            // 发票价格
            soInvoiceDTO.setInvoicePrice(new BigDecimal(invoiceInfoDTO.getInvoiceAmount()));
            // 银行名称
            soInvoiceDTO.setBankDeposit(invoiceInfoDTO.getBankName());
            // 银行账户
            soInvoiceDTO.setBankAccount(invoiceInfoDTO.getBankAccount());
            // 发票内容
            soInvoiceDTO.setInvoiceContent(invoiceInfoDTO.getContent());
            //所有商品对应的发票需要应用
            List<SoInvoiceItemDTO> soInvoiceItemDTOList = new ArrayList<>();
            // Every order line is attached to the invoice by its store product id, so this step
            // must run after the item list is built.
            for (CreateSoItemDTO createSoItemDTO : createSoDTO.getOrderItemList()) {
                SoInvoiceItemDTO soInvoiceItemDTO = new SoInvoiceItemDTO();
                soInvoiceItemDTO.setMpId(createSoItemDTO.getStoreMpId());
                soInvoiceItemDTOList.add(soInvoiceItemDTO);
            }
            soInvoiceDTO.setSoInvoiceItemDTOList(soInvoiceItemDTOList);
            createSoDTO.setSoInvoiceDTOList(Collections.singletonList(soInvoiceDTO));
        }
    }

    /**
     * Sets fixed defaults (online payment, normal source, third-party channel, default delivery
     * method, warehouse type 1, zero tax) and derives the system source, business channel,
     * prescription flag, self-picker and payment time from the request.
     */
    private void setOrderBaseInfo(CreateSoDTO createSoDTO, AntCreateOrderDTO antCreateOrderDTO) {
        createSoDTO.setOutOrderCode(antCreateOrderDTO.getPlatformOrderId());
        createSoDTO.setSerProdNo(antCreateOrderDTO.getSerProdNo());
        //支付类型 默认在线支付
        createSoDTO.setOrderPaymentType(SoConstant.ORDER_PAYMENT_TYPE_ONLINE);
        //订单来源 默认普通订单
        createSoDTO.setOrderSource(OrderSourceEnum.NORMAL.getCode());
        //订单渠道 三方渠道
        createSoDTO.setOrderChannel(OrderDict.SO_ORDER_CHANNEL_THIRD_CHANNEL);
        //配送方式 默认配送
        createSoDTO.setOrderDeliveryMethodId(SoConstant.DEFAULT_DISTRIBUTION_CODE.toString());

        // 三方用户id
        createSoDTO.setThirdUserId(antCreateOrderDTO.getThirdUserId());
        // 渠道来源
        Map<String, Object> platMap = new HashMap<>();
        // The shipping id picks the config map: 3 uses the B2C map, and 1 and 2 use the O2O map.
        // Shipping id 2 also switches the delivery method to "20". Any other id leaves the map
        // empty.
        if (antCreateOrderDTO.getShippingId().equals(3)) {
            platMap = JSON.parseObject(createOrderB2C, HashMap.class);
        } else if (antCreateOrderDTO.getShippingId().equals(1)) {
            platMap = JSON.parseObject(createOrderO2O, HashMap.class);
        } else if (antCreateOrderDTO.getShippingId().equals(2)) {
            platMap = JSON.parseObject(createOrderO2O, HashMap.class);
            createSoDTO.setOrderDeliveryMethodId("20");
        }
        try {
            // The map value for the request's platform becomes sysSource on both the order and the
            // request, and createAntOrder later reads the request copy. A missing entry makes
            // toString throw, and that is rethrown as a RuntimeException with a source-lookup
            // message.
            createSoDTO.setSysSource((platMap.get(antCreateOrderDTO.getPlatform())).toString());
            antCreateOrderDTO.setSysSource((platMap.get(antCreateOrderDTO.getPlatform())).toString());
        } catch (Exception e) {
            logger.error(e.getMessage());
            logger.error("sourceMap:{} platform:{}", platMap.toString(), antCreateOrderDTO.getPlatform());
            throw new RuntimeException("获取订单来源系统失败");
        }
        // 业务渠道
        createSoDTO.setChannelMode(soService.getChannelMap(Arrays.asList(createSoDTO.getSysSource())).get(createSoDTO.getSysSource()));

        createSoDTO.setWarehouseType(1);// 仓库类型 默认1

        // 订单税额
        createSoDTO.setTaxAmount(BigDecimal.ZERO);
        //是否处方流程
        if (antCreateOrderDTO.getIsRx().equals(0)) {
            // The incoming flag maps the other way round: 0 becomes isRx 1 and 1 becomes isRx 0.
            // Any other value leaves isRx unset, so no prescription data is added.
            createSoDTO.setIsRx(1);
        } else if (antCreateOrderDTO.getIsRx().equals(1)) {
            createSoDTO.setIsRx(0);
        }
        // 订单用户备注
        createSoDTO.setOrderRemarkUser(antCreateOrderDTO.getMemo());
        // For shipping id 2, the receiver's name and mobile also become the self-picker details.
        if (antCreateOrderDTO.getShippingId().equals(2)) {
            createSoDTO.setSelfPickerName(antCreateOrderDTO.getShipInfo().getShipName());
            createSoDTO.setSelfPickerMobile(antCreateOrderDTO.getShipInfo().getShipMobile());
        }
        try {
            // Payment time falls back to the creation time when none was sent; any exception from
            // the parse is only logged.
            createSoDTO.setPaymentTime(DateUtils.str2Date((antCreateOrderDTO.getPaymentTime() == null ? antCreateOrderDTO.getCreateTime() : antCreateOrderDTO.getPaymentTime()), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Resolves each request line to a store product by its merchant store SKU id and builds one
     * CreateSoItemDTO per line, numbered from 1. It sums price × quantity into the order's product
     * amount, then spreads order-level discounts over the lines.
     */
    private void setOrderItemListInfo(List<AntCreateOrderDTO.OrderItemListDTO> orderItemListInfo, CreateSoDTO createSoDTO, AntCreateOrderDTO antCreateOrderDTO) {
        // 通过MerchantShopSkuId【ShopSkuId】获取商品基本信息
        List<Long> itemIds = orderItemListInfo.stream().map(item -> Long.parseLong(item.getMerchantShopSkuId().trim())).collect(Collectors.toList());
        // 获取基本商品信息
        List<MerchantProductListStoreMerchantProductWithCacheResponse> productInfoList = getProductInfoList(itemIds, createSoDTO.getStoreId());
        logger.info("MerchantProductListStoreMerchantProductWithCacheRequest-查询商品信息出参：{}", JSON.toJSONString(productInfoList));
        // A null or empty product result fails the whole order with business error 160075.
        if (null == productInfoList || productInfoList.isEmpty()) {
            throw OdyExceptionFactory.businessException("160075");
        }
        // Products are keyed by id, and when ids repeat the first response entry is kept.
        Map<Long, MerchantProductListStoreMerchantProductWithCacheResponse> productInfoMap = productInfoList
                .stream()
                .collect(Collectors.toMap(MerchantProductListStoreMerchantProductWithCacheResponse::getId, Function.identity(), (k1, k2) -> k1));

        // A count mismatch is only logged. A line whose product is absent still fails inside the
        // loop, while extra products are ignored.
        if (productInfoMap.size() != orderItemListInfo.size()) {
            // 数量不一致仅记录日志
            logger.error("productInfoMap:{} orderItemListInfo:{}", JSONObject.toJSONString(productInfoMap), JSONObject.toJSONString(orderItemListInfo));
        }
        List<CreateSoItemDTO> orderItemList = new ArrayList<>();
        // Line counter starting at 1. Each line's cartItemId and lineNum take the same value, and
        // lineNum is the key the share maps use later.
        long i = 1L;
        BigDecimal productAmount = BigDecimal.ZERO;

        for (AntCreateOrderDTO.OrderItemListDTO orderItemListDTO : orderItemListInfo) {
            CreateSoItemDTO createSoItemDTO = new CreateSoItemDTO();
            MerchantProductListStoreMerchantProductWithCacheResponse product = productInfoMap.get(Long.parseLong(orderItemListDTO.getMerchantShopSkuId()));
            if (Objects.equals(product, null)) {
                logger.error("productInfoMap查询为空,merchantShopSkuId:{} ", orderItemListDTO.getMerchantShopSkuId());
                throw OdyExceptionFactory.businessException("160075");
            }
            createSoItemDTO.setBarCode(product.getBarCode());
            createSoItemDTO.setBrandId(product.getBrandId());
            createSoItemDTO.setBrandName(product.getBrandName());
            // 商品购买类型
            createSoItemDTO.setBuyType(BuyType.Normal.value());
            // cartItemId
            createSoItemDTO.setCartItemId(i++);
            // 订单行号
            createSoItemDTO.setLineNum(createSoItemDTO.getCartItemId().intValue());
            createSoItemDTO.setCategoryId(product.getCategoryId());
            createSoItemDTO.setCategoryName(product.getCategoryName());
            createSoItemDTO.setCode(product.getCode());
            // isInnerSupplier 字段
            createSoItemDTO.setIsInnerSupplier(product.getIsInnerSupplier());
            // 主推活动
            createSoItemDTO.setMainActivityId(0L);
            createSoItemDTO.setMedicalGeneralName(product.getMedicalGeneralName());
            createSoItemDTO.setMedicalStandard(product.getMedicalStandard());
            createSoItemDTO.setMerchantId(product.getMerchantId());
            createSoItemDTO.setMpId(product.getMpId());
            createSoItemDTO.setProductCname(orderItemListDTO.getItemName());
            createSoItemDTO.setPlaceOfOrigin(product.getPlaceOriginName());
            // 外部spuCode
            createSoItemDTO.setOutSpuCode(orderItemListDTO.getPlatformGoodsId());
            // 外部skuCode
            createSoItemDTO.setOutSkuCode(orderItemListDTO.getPlatformSkuId());

            // 商品药品类型
            createSoItemDTO.setMedicineType(product.getMedicalType());

            // 商品数量金额
            BigDecimal amount = orderItemListDTO.getPrice();
            // The line total is price × quantity; price 12.50 with quantity 2 gives 25.00. This
            // undiscounted total also becomes the before-amount and feeds productAmount.
            BigDecimal sumAmount = amount.multiply(new BigDecimal(orderItemListDTO.getNums()));
            productAmount = NumberUtils.safeAdd(productAmount, sumAmount);
            createSoItemDTO.setProductItemAmount(amount.multiply(new BigDecimal(orderItemListDTO.getNums())));
            createSoItemDTO.setProductItemBeforeAmount(createSoItemDTO.getProductItemAmount());
            createSoItemDTO.setProductItemNum(new BigDecimal(orderItemListDTO.getNums()));
            createSoItemDTO.setProductPicPath(product.getMainPictureUrl());

            // 商品价格相关
            createSoItemDTO.setProductPriceMarket(amount);
            // Market, original and sale prices all start as the unit price;
            // buildItemSoShareAmountDTO later rewrites the sale price from the discounted line
            // total.
            createSoItemDTO.setProductPriceOriginal(amount);
            createSoItemDTO.setProductPriceSale(amount);
            createSoItemDTO.setPurchasePrice(BigDecimal.ZERO);
            createSoItemDTO.setSeriesParentId(product.getParentId());

            createSoItemDTO.setStoreId(createSoDTO.getStoreId());
            // The store product id is the request's SKU id as sent, the same value the product
            // lookup was keyed on.
            createSoItemDTO.setStoreMpId(Long.valueOf(orderItemListDTO.getMerchantShopSkuId()));
            createSoItemDTO.setSupportInvoice(product.getIsInvoice());
            createSoItemDTO.setThirdMerchantProductCode(product.getThirdMerchantProductCode());
            createSoItemDTO.setType(product.getType());
            createSoItemDTO.setUnit(product.getMainUnitName());
            createSoItemDTO.setVirtalWarehouseId(-1L);
            createSoItemDTO.setWarehouseType(product.getWarehouseType());

            //MYJK、HJMY 平台同步过来的订单为已支付
            if(Objects.equals("MYJK",antCreateOrderDTO.getPlatform()) || Objects.equals("HJMY",antCreateOrderDTO.getPlatform())){
                // Lines from platforms MYJK and HJMY start as paid, and lines from any other
                // platform start as awaiting payment.
                createSoItemDTO.setItemStatus(OrderStatus.PAIED.getCode());
            }else{
                createSoItemDTO.setItemStatus(OrderStatus.TO_PAY.getCode());
            }


            orderItemList.add(createSoItemDTO);
        }
        // Share allocation runs before productAmount is stored. Because productAmount is the local
        // pre-discount sum, the order's product amount is not reduced by the shares, while each
        // line's item amount is.
        buildItemSoShareAmountDTO(createSoDTO.getOrderCode(), antCreateOrderDTO.getPlatformOrderId(), orderItemList, antCreateOrderDTO.getOrderAmountInfo());
        createSoDTO.setProductAmount(productAmount);
        createSoDTO.setOrderItemList(orderItemList);
        // 设置推送到哪一个系统
        createSoDTO.setPushSource(productInfoList.get(0).getSourceChannel());
    }

    /**
     * Same line building as setOrderItemListInfo, except that products are queried by trimmed SKU
     * code and keyed by product code.
     */
    private void setOrderItemListInfo2(List<AntCreateOrderDTO.OrderItemListDTO> orderItemListInfo, CreateSoDTO createSoDTO, AntCreateOrderDTO antCreateOrderDTO) {
        // 通过skuCode获取商品基本信息
        List<String> skuCodes = orderItemListInfo.stream().map(item -> item.getSkuCode().trim()).collect(Collectors.toList());
        // 获取基本商品信息
        List<MerchantProductListStoreMerchantProductWithCacheResponse> productInfoList = getProductInfoList2(skuCodes, createSoDTO.getStoreId());
        logger.info("MerchantProductListStoreMerchantProductWithCacheRequest-查询商品信息出参：{}", JSON.toJSONString(productInfoList));
        if (null == productInfoList || productInfoList.isEmpty()) {
            throw OdyExceptionFactory.businessException("160075");
        }
        // Keyed by product code, and when codes repeat the first entry is kept.
        Map<String, MerchantProductListStoreMerchantProductWithCacheResponse> productInfoMap = productInfoList
                .stream()
                .collect(Collectors.toMap(MerchantProductListStoreMerchantProductWithCacheResponse::getCode, Function.identity(), (k1, k2) -> k1));

        if (productInfoMap.size() != orderItemListInfo.size()) {
            // 数量不一致仅记录日志
            logger.error("productInfoMap:{} orderItemListInfo:{}", JSONObject.toJSONString(productInfoMap), JSONObject.toJSONString(orderItemListInfo));
        }
        List<CreateSoItemDTO> orderItemList = new ArrayList<>();
        long i = 1L;
        BigDecimal productAmount = BigDecimal.ZERO;

        for (AntCreateOrderDTO.OrderItemListDTO orderItemListDTO : orderItemListInfo) {
            CreateSoItemDTO createSoItemDTO = new CreateSoItemDTO();
            MerchantProductListStoreMerchantProductWithCacheResponse product = productInfoMap.get(orderItemListDTO.getSkuCode());
            if (Objects.equals(product, null)) {
                logger.error("productInfoMap查询为空,skuCode:{} ", orderItemListDTO.getSkuCode());
                throw OdyExceptionFactory.businessException("160075");
            }
            createSoItemDTO.setBarCode(product.getBarCode());
            createSoItemDTO.setBrandId(product.getBrandId());
            createSoItemDTO.setBrandName(product.getBrandName());
            // 商品购买类型
            createSoItemDTO.setBuyType(BuyType.Normal.value());
            // cartItemId
            createSoItemDTO.setCartItemId(i++);
            // 订单行号
            createSoItemDTO.setLineNum(createSoItemDTO.getCartItemId().intValue());
            createSoItemDTO.setCategoryId(product.getCategoryId());
            createSoItemDTO.setCategoryName(product.getCategoryName());
            createSoItemDTO.setCode(product.getCode());
            // isInnerSupplier 字段
            createSoItemDTO.setIsInnerSupplier(product.getIsInnerSupplier());
            // 主推活动
            createSoItemDTO.setMainActivityId(0L);
            createSoItemDTO.setMedicalGeneralName(product.getMedicalGeneralName());
            createSoItemDTO.setMedicalStandard(product.getMedicalStandard());
            createSoItemDTO.setMerchantId(product.getMerchantId());
            createSoItemDTO.setMpId(product.getMpId());
            createSoItemDTO.setProductCname(orderItemListDTO.getItemName());
            createSoItemDTO.setPlaceOfOrigin(product.getPlaceOriginName());
            // 外部spuCode
            createSoItemDTO.setOutSpuCode(orderItemListDTO.getPlatformGoodsId());
            // 外部skuCode
            createSoItemDTO.setOutSkuCode(orderItemListDTO.getPlatformSkuId());

            // 商品药品类型
            createSoItemDTO.setMedicineType(product.getMedicalType());

            // 商品数量金额
            BigDecimal amount = orderItemListDTO.getPrice();
            BigDecimal sumAmount = amount.multiply(new BigDecimal(orderItemListDTO.getNums()));
            productAmount = NumberUtils.safeAdd(productAmount, sumAmount);
            createSoItemDTO.setProductItemAmount(amount.multiply(new BigDecimal(orderItemListDTO.getNums())));
            createSoItemDTO.setProductItemBeforeAmount(createSoItemDTO.getProductItemAmount());
            createSoItemDTO.setProductItemNum(new BigDecimal(orderItemListDTO.getNums()));
            createSoItemDTO.setProductPicPath(product.getMainPictureUrl());

            // 商品价格相关
            createSoItemDTO.setProductPriceMarket(amount);
            createSoItemDTO.setProductPriceOriginal(amount);
            createSoItemDTO.setProductPriceSale(amount);
            createSoItemDTO.setPurchasePrice(BigDecimal.ZERO);
            createSoItemDTO.setSeriesParentId(product.getParentId());

            createSoItemDTO.setStoreId(createSoDTO.getStoreId());
            // The store product id comes from the matched product, because the request line here
            // identifies the product by code.
            createSoItemDTO.setStoreMpId(product.getId());
            createSoItemDTO.setSupportInvoice(product.getIsInvoice());
            createSoItemDTO.setThirdMerchantProductCode(product.getThirdMerchantProductCode());
            createSoItemDTO.setType(product.getType());
            createSoItemDTO.setUnit(product.getMainUnitName());
            createSoItemDTO.setVirtalWarehouseId(-1L);
            createSoItemDTO.setWarehouseType(product.getWarehouseType());

            //MYJK、HJMY 平台同步过来的订单为已支付
            if(Objects.equals("MYJK",antCreateOrderDTO.getPlatform()) || Objects.equals("HJMY",antCreateOrderDTO.getPlatform())){
                createSoItemDTO.setItemStatus(OrderStatus.PAIED.getCode());
            }else{
                createSoItemDTO.setItemStatus(OrderStatus.TO_PAY.getCode());
            }

            orderItemList.add(createSoItemDTO);
        }
        buildItemSoShareAmountDTO(createSoDTO.getOrderCode(), antCreateOrderDTO.getPlatformOrderId(), orderItemList, antCreateOrderDTO.getOrderAmountInfo());
        createSoDTO.setProductAmount(productAmount);
        createSoDTO.setOrderItemList(orderItemList);
        // 设置推送到哪一个系统
        createSoDTO.setPushSource(productInfoList.get(0).getSourceChannel());
    }


    /**
     * Builds the order-level share record from the amount passed in (the order amount), internal
     * discount fields set to zero, and the platform's freight and discount amounts, with nulls
     * replaced by zero.
     */
    private SoShareAmountDTO buildSoShareAmountDTO(BigDecimal amount, AntCreateOrderDTO.OrderAmountInfoDTO orderAmountInfoDTO) {
        SoShareAmountDTO soShareAmountDTO = new SoShareAmountDTO();
        soShareAmountDTO.setAmount(amount);
        soShareAmountDTO.setAmountShareCoupon(BigDecimal.ZERO);
        soShareAmountDTO.setOrderReferralAmount(BigDecimal.ZERO);
        soShareAmountDTO.setPlatformAmountShareCoupon(BigDecimal.ZERO);
        soShareAmountDTO.setPmGiftCardAmount(BigDecimal.ZERO);
        soShareAmountDTO.setPmPaidByAccount(BigDecimal.ZERO);
        soShareAmountDTO.setPmUsedMoney(BigDecimal.ZERO);
        soShareAmountDTO.setPmUsedPoints(0L);
        soShareAmountDTO.setSellerAmountShareCoupon(BigDecimal.ZERO);
        logger.info("orderAmountInfoDTO-----> " + JSON.toJSONString(orderAmountInfoDTO));
        if (null != orderAmountInfoDTO) {
            // The payment number is the platform trade number, or empty text when none is given.
            soShareAmountDTO.setPaymentNo(null != orderAmountInfoDTO.getTradeNo() ? orderAmountInfoDTO.getTradeNo() : "");
        }
        // The shared delivery fee subtracts only the platform freight reduction, unlike the order
        // delivery fee in setOrderAmountInfo, which also subtracts the merchant reduction: freight
        // 10, platform 3 and merchant 2 give 7 here and 5 there. Insurance claims is recorded as
        // the platform goods reduction.
        if (Objects.nonNull(orderAmountInfoDTO)) {
            // 运费分摊金额
            // 实付运费 = 运费 - 平台运费优惠金额
            soShareAmountDTO.setAmountShareDeliveryFee(orderAmountInfoDTO.getFreightAmount().subtract(orderAmountInfoDTO.getPlatformFreightReducedAmount()));

            //三方运费优惠金额 是那边的平台优惠金额
            soShareAmountDTO.setThirdFreightReducedAmount((orderAmountInfoDTO.getPlatformFreightReducedAmount() != null) ? orderAmountInfoDTO.getPlatformFreightReducedAmount() : BigDecimal.ZERO);
            //三方商品优惠金额，即保险理赔金额
            soShareAmountDTO.setPlatformGoodsReducedAmount(orderAmountInfoDTO.getInsuranceClaimsAmount());
            //三方优惠券分摊金额
            soShareAmountDTO.setThirdShareAmountCoupon((orderAmountInfoDTO.getPlatformShareCouponAmount() != null) ? orderAmountInfoDTO.getPlatformShareCouponAmount() : BigDecimal.ZERO);
            //三方促销分摊金额
            soShareAmountDTO.setThirdShareAmountPromotion((orderAmountInfoDTO.getPlatformGoodsReducedAmount() != null) ? orderAmountInfoDTO.getPlatformGoodsReducedAmount() : BigDecimal.ZERO);
            //商户优惠券分摊金额
            soShareAmountDTO.setSellerAmountShareCoupon((orderAmountInfoDTO.getMerchantsGoodsCouponAmount() != null) ? orderAmountInfoDTO.getMerchantsGoodsCouponAmount() : BigDecimal.ZERO);
            // 商户运费优惠金额
            soShareAmountDTO.setSellerFreightReducedAmount((orderAmountInfoDTO.getMerchantsFreightReducedAmount() != null) ? orderAmountInfoDTO.getMerchantsFreightReducedAmount() : BigDecimal.ZERO);
            //商户促销优惠金额
            soShareAmountDTO.setSellerPromotionDiscountAmount((orderAmountInfoDTO.getMerchantsGoodsReducedAmount() != null) ? orderAmountInfoDTO.getMerchantsGoodsReducedAmount() : BigDecimal.ZERO);
        }

        return soShareAmountDTO;
    }

    /**
     * Splits five order-level amounts across the lines and rewrites each line's item amount and
     * sale price net of them. Insurance claims, seller coupon, seller promotion, platform coupon
     * and platform promotion each go through PriceUtil.splitByWeight, with each line's item amount
     * as the weight and lineNum as the key, so lineNum must be unique per line.
     */
    private void buildItemSoShareAmountDTO(String orderCode, String outOrderCode, List<CreateSoItemDTO> orderItemList, AntCreateOrderDTO.OrderAmountInfoDTO orderAmountInfoDTO) {
        Map<Integer, BigDecimal> platformGoodsReducedAmountMap = null;//平台商品优惠金额
        Map<Integer, BigDecimal> thirdShareAmountCouponMap = null;//三方优惠券分摊优惠金额
        Map<Integer, BigDecimal> thirdShareAmountPromotionnMap = null;//三方促销分摊优惠金额
        Map<Integer, BigDecimal> sellerAmountShareCouponMap = null;//商户优惠券分摊优惠金额
        Map<Integer, BigDecimal> sellerPromotionDiscountAmountMap = null;//商户促销优惠金额
        logger.info("订单号:{},三方订单号:{},订单级别分摊金额:{},处理商品分摊前商品信息:{}", orderCode, outOrderCode, JSON.toJSONString(orderAmountInfoDTO), JSON.toJSONString(orderItemList));
        if (Objects.nonNull(orderAmountInfoDTO)) {
            //保险理赔金额
            BigDecimal insuranceClaimsAmount = Objects.isNull(orderAmountInfoDTO.getInsuranceClaimsAmount()) ? BigDecimal.ZERO : orderAmountInfoDTO.getInsuranceClaimsAmount();
            //商户优惠券分摊优惠金额
            BigDecimal sellerAmountShareCoupon = Objects.isNull(orderAmountInfoDTO.getMerchantsGoodsCouponAmount()) ? BigDecimal.ZERO : orderAmountInfoDTO.getMerchantsGoodsCouponAmount();
            //商户促销分摊优惠金额
            BigDecimal sellerPromotionDiscountAmount = Objects.isNull(orderAmountInfoDTO.getMerchantsGoodsReducedAmount()) ? BigDecimal.ZERO : orderAmountInfoDTO.getMerchantsGoodsReducedAmount();
            //三方优惠券分摊优惠金额
            BigDecimal thirdShareAmountCoupon = Objects.isNull(orderAmountInfoDTO.getPlatformShareCouponAmount()) ? BigDecimal.ZERO : orderAmountInfoDTO.getPlatformShareCouponAmount();
            //三方促销分摊优惠金额
            BigDecimal thirdShareAmountPromotionn = Objects.isNull(orderAmountInfoDTO.getPlatformGoodsReducedAmount()) ? BigDecimal.ZERO : orderAmountInfoDTO.getPlatformGoodsReducedAmount();
            // All five splits run before the loop changes any item amount, so every weight is the
            // undiscounted price × quantity.
            platformGoodsReducedAmountMap = PriceUtil.splitByWeight(insuranceClaimsAmount, orderItemList, CreateSoItemDTO::getLineNum, o -> o.getProductItemAmount());
            sellerAmountShareCouponMap = PriceUtil.splitByWeight(sellerAmountShareCoupon, orderItemList, CreateSoItemDTO::getLineNum, o -> o.getProductItemAmount());
            sellerPromotionDiscountAmountMap = PriceUtil.splitByWeight(sellerPromotionDiscountAmount, orderItemList, CreateSoItemDTO::getLineNum, o -> o.getProductItemAmount());
            thirdShareAmountCouponMap = PriceUtil.splitByWeight(thirdShareAmountCoupon, orderItemList, CreateSoItemDTO::getLineNum, o -> o.getProductItemAmount());
            thirdShareAmountPromotionnMap = PriceUtil.splitByWeight(thirdShareAmountPromotionn, orderItemList, CreateSoItemDTO::getLineNum, o -> o.getProductItemAmount());
        }
        BigDecimal productItemAmount = null;
        SoShareAmountDTO soShareAmountDTO = null;
        for (CreateSoItemDTO item : orderItemList) {
            // Each line gets a fresh share record with internal discount fields at zero; the
            // platform and seller fields are then overwritten from the split maps when amount info
            // is present.
            soShareAmountDTO = new SoShareAmountDTO();
            soShareAmountDTO.setAmount(item.getProductItemAmount());
            soShareAmountDTO.setAmountShareCoupon(BigDecimal.ZERO);
            soShareAmountDTO.setOrderReferralAmount(BigDecimal.ZERO);
            soShareAmountDTO.setPlatformAmountShareCoupon(BigDecimal.ZERO);
            soShareAmountDTO.setPmGiftCardAmount(BigDecimal.ZERO);
            soShareAmountDTO.setPmPaidByAccount(BigDecimal.ZERO);
            soShareAmountDTO.setPmUsedMoney(BigDecimal.ZERO);
            soShareAmountDTO.setPmUsedPoints(0L);
            soShareAmountDTO.setSellerAmountShareCoupon(BigDecimal.ZERO);
            soShareAmountDTO.setThirdShareAmountCoupon(BigDecimal.ZERO);
            soShareAmountDTO.setThirdShareAmountPromotion(BigDecimal.ZERO);
            if (null != orderAmountInfoDTO) {
                soShareAmountDTO.setPaymentNo(null != orderAmountInfoDTO.getTradeNo() ? orderAmountInfoDTO.getTradeNo() : "");
            }
            if (Objects.nonNull(orderAmountInfoDTO)) {
                //平台商品优惠金额
                soShareAmountDTO.setPlatformGoodsReducedAmount(platformGoodsReducedAmountMap.get(item.getLineNum()));
                //三方优惠券分摊优惠金额
                soShareAmountDTO.setThirdShareAmountCoupon(thirdShareAmountCouponMap.get(item.getLineNum()));
                //三方促销分摊优惠金额
                soShareAmountDTO.setThirdShareAmountPromotion(thirdShareAmountPromotionnMap.get(item.getLineNum()));
                //商户优惠券分摊优惠金额
                soShareAmountDTO.setSellerAmountShareCoupon(sellerAmountShareCouponMap.get(item.getLineNum()));
                //商户促销优惠金额
                soShareAmountDTO.setSellerPromotionDiscountAmount(sellerPromotionDiscountAmountMap.get(item.getLineNum()));
                // 扣减三方促销、平台优惠、三方优惠券、商户优惠券、商户促销后重算商品实付金额，不低于0
                productItemAmount = item
                        .getProductItemAmount()
                        .subtract(soShareAmountDTO.getThirdShareAmountPromotion())
                        .subtract(soShareAmountDTO.getPlatformGoodsReducedAmount())
                        .subtract(soShareAmountDTO.getThirdShareAmountCoupon())
                        .subtract(soShareAmountDTO.getSellerAmountShareCoupon())
                        .subtract(soShareAmountDTO.getSellerPromotionDiscountAmount());
                if (productItemAmount.compareTo(BigDecimal.ZERO) < 0) {
                    productItemAmount = BigDecimal.ZERO;
                }
                // The sale price becomes the net total divided by quantity, rounded half-up to two
                // decimals: 30.00 over 3 gives 10.00, and 100.00 over 3 gives 33.33. A zero
                // quantity makes divide throw ArithmeticException.
                item.setProductItemAmount(productItemAmount);
                // 给priceSale重新赋值回去
                item.setProductPriceSale(productItemAmount.divide(item.getProductItemNum(), 2, BigDecimal.ROUND_HALF_UP));
            }
            // The record is attached even when amount info is null; in that case the line keeps
            // its undiscounted amount and zero shares.
            item.setSoShareAmountDTO(soShareAmountDTO);
        }
        logger.info("订单号:{},三方订单号:{},处理商品分摊后商品信息:{}", orderCode, outOrderCode, JSON.toJSONString(orderItemList));
    }


    /**
     * Queries store products by item id through the SOA SDK. A null store id or -1 means no store
     * filter is sent. Any failure is rethrown as a RuntimeException with a fixed message.
     */
    private List<MerchantProductListStoreMerchantProductWithCacheResponse> getProductInfoList(List<Long> itemIds, Long storeId) {
        try {
            MerchantProductListStoreMerchantProductWithCacheRequest queryDTO = new MerchantProductListStoreMerchantProductWithCacheRequest();
            queryDTO.setItemIds(itemIds);
            if (null != storeId && storeId != -1L) {
                queryDTO.setStoreIds(ImmutableList.of(storeId));
            }
            logger.info("MerchantProductListStoreMerchantProductWithCacheRequest-查询商品信息入参：{}", JSON.toJSONString(queryDTO));
            return SoaSdk.invoke(queryDTO);
        } catch (Exception e) {
            throw new RuntimeException("获取商品信息失败！");
        }
    }

    /**
     * Same query as getProductInfoList, but filtered by product codes instead of item ids.
     */
    private List<MerchantProductListStoreMerchantProductWithCacheResponse> getProductInfoList2(List<String> codes, Long storeId) {
        try {
            MerchantProductListStoreMerchantProductWithCacheRequest queryDTO = new MerchantProductListStoreMerchantProductWithCacheRequest();
            queryDTO.setCodes(codes);
            if (null != storeId && storeId != -1L) {
                queryDTO.setStoreIds(ImmutableList.of(storeId));
            }
            logger.info("MerchantProductListStoreMerchantProductWithCacheRequest-查询商品信息入参：{}", JSON.toJSONString(queryDTO));
            return SoaSdk.invoke(queryDTO);
        } catch (Exception e) {
            throw new RuntimeException("获取商品信息失败！");
        }
    }

    /**
     * Zero-fills six nullable amount fields on the request object itself, so later steps such as
     * the claims check, the share split and insertSoThirdLog see zeros instead of nulls. It then
     * derives the order's delivery fee and order amount; goods amount is not defaulted.
     */
    private void setOrderAmountInfo(AntCreateOrderDTO.OrderAmountInfoDTO orderAmountInfoDTO, CreateSoDTO createSoDTO) {
        // 订单配送费核算金额 设定为0
        createSoDTO.setOrderDeliveryFeeAccounting(BigDecimal.ZERO);
        //服务费默认为0
        createSoDTO.setServiceFee(BigDecimal.ZERO);
        // 空金额补0
        if (null == orderAmountInfoDTO.getMerchantsFreightReducedAmount()) {
            orderAmountInfoDTO.setMerchantsFreightReducedAmount(BigDecimal.ZERO);
        }
        if (null == orderAmountInfoDTO.getInsuranceClaimsAmount()) {
            orderAmountInfoDTO.setInsuranceClaimsAmount(BigDecimal.ZERO);
        }
        if (orderAmountInfoDTO.getPlatformGoodsReducedAmount() == null) {
            orderAmountInfoDTO.setPlatformGoodsReducedAmount(BigDecimal.ZERO);
        }
        if (orderAmountInfoDTO.getMerchantsGoodsReducedAmount() == null) {
            orderAmountInfoDTO.setMerchantsGoodsReducedAmount(BigDecimal.ZERO);
        }
        if (orderAmountInfoDTO.getFreightAmount() == null) {
            orderAmountInfoDTO.setFreightAmount(BigDecimal.ZERO);
        }
        if (orderAmountInfoDTO.getPlatformFreightReducedAmount() == null) {
            orderAmountInfoDTO.setPlatformFreightReducedAmount(BigDecimal.ZERO);
        }
        // 实付运费 = 运费 - 平台运费优惠 - 商户运费优惠
        createSoDTO.setOrderDeliveryFee(orderAmountInfoDTO.getFreightAmount().subtract(orderAmountInfoDTO.getPlatformFreightReducedAmount()).subtract(orderAmountInfoDTO.getMerchantsFreightReducedAmount()));
        // 商品金额 - 保险理赔 - 三方商品优惠 - 商户商品优惠
        createSoDTO.setOrderAmount(orderAmountInfoDTO.getGoodsAmount()
                .subtract(orderAmountInfoDTO.getInsuranceClaimsAmount())
                .subtract(orderAmountInfoDTO.getPlatformGoodsReducedAmount())
                .subtract(orderAmountInfoDTO.getMerchantsGoodsReducedAmount()));
        // The before-fee and original fee keep the gross freight. The net figures above work like
        // this: freight 10 less platform 3 and merchant 2 gives delivery fee 5, and goods 100 less
        // claims 20, platform 5 and merchant 10 gives order amount 65.
        createSoDTO.setOrderBeforeDeliveryFee(orderAmountInfoDTO.getFreightAmount());
        // 原始运费
        createSoDTO.setOriginalDeliveryFee(orderAmountInfoDTO.getFreightAmount());
        // 商户运费优惠金额
        createSoDTO.setDiscountDeliveryFee(orderAmountInfoDTO.getMerchantsFreightReducedAmount());
        // The order-level share record takes the computed order amount, so it must be built after
        // the subtraction above.
        createSoDTO.setSoShareAmountDTO(buildSoShareAmountDTO(createSoDTO.getOrderAmount(), orderAmountInfoDTO));
    }

    /**
     * Looks up the store by the request's merchant shop id and copies merchant, store and location
     * fields, plus a pickup-address JSON, onto the order. A null id throws, and non-numeric text
     * fails in Long.valueOf.
     */
    private void matchMerchantAndStoreInfo(String storeIdStr, CreateSoDTO createSoDTO) {
        if (Objects.isNull(storeIdStr)) {
            throw new RuntimeException("门店Id为空！");
        }
        Long storeId = Long.valueOf(storeIdStr);

        logger.info("StoreQueryStoreOrgInfoByIdRequest-查询店铺信息入参：{}", storeId);
        StoreQueryStoreOrgInfoByIdResponse storeInfo = getStoreById(storeId, CommonConstant.COMPANY_ID);
        logger.info("StoreQueryStoreOrgInfoByIdRequest-查询店铺信息出参：{}", JSON.toJSONString(storeInfo));
        createSoDTO.setMerchantId(storeInfo.getMerchantId());
        createSoDTO.setMerchantName(storeInfo.getMerchantName());
        createSoDTO.setStoreLongitude(storeInfo.getLongitude());
        createSoDTO.setStoreLatitude(storeInfo.getLatitude());
        // The store id comes from the lookup response, and the product query in the item step
        // filters by it.
        createSoDTO.setStoreId(storeInfo.getStoreId());
        createSoDTO.setStoreName(storeInfo.getStoreName());
        // 自提门店地址
        JSONObject jsonObject = new JSONObject();
        // The pickup address is stored as JSON text with province, city and region codes and
        // names, plus the detail address.
        jsonObject.put("pickStoreProvinceCode", storeInfo.getProvinceCode());
        jsonObject.put("pickStoreProvinceName", storeInfo.getProvinceName());
        jsonObject.put("pickStoreCityCode", storeInfo.getCityCode());
        jsonObject.put("pickStoreCityName", storeInfo.getCityName());
        jsonObject.put("pickStoreRegionCode", storeInfo.getRegionCode());
        jsonObject.put("pickStoreRegionName", storeInfo.getRegionName());
        jsonObject.put("pickStoreDetailAddress", storeInfo.getDetailAddress());
        createSoDTO.setPickAddress(jsonObject.toJSONString());
        createSoDTO.setPickMobile(storeInfo.getContactsMobile());
        createSoDTO.setPickName(storeInfo.getContactsMobile());
    }

    /**
     * 根据storeId获取门店信息
     *
     * @param id
     * @param companyId
     * @return
     */
    public StoreQueryStoreOrgInfoByIdResponse getStoreById(Long id, Long companyId) {
        // Returns null without calling the service when either argument is null; any service
        // failure becomes a RuntimeException with a fixed message.
        if ((id == null) || (companyId == null)) {
            return null;
        }
        try {
            StoreQueryStoreOrgInfoByIdRequest param = new StoreQueryStoreOrgInfoByIdRequest();
            param.setCompanyId(companyId);
            param.setStoreId(id);
            return SoaSdk.invoke(param);
        } catch (Exception e) {
            throw new RuntimeException("获取店铺信息失败！");
        }
    }

    private void matchArea(AntCreateOrderDTO.ShipInfoDTO shipInfoDTO, CreateSoDTO createSoDTO) {

        // Null ship info stops conversion before any other step. Street code and exact address are
        // set to empty text, while the street name comes from the request.
        if (Objects.isNull(shipInfoDTO)) {
            throw new RuntimeException("收获地址为空！");
        }
        String goodReceiverProvince = shipInfoDTO.getProvince();
        String goodReceiverCity = shipInfoDTO.getCity();
        String goodReceiverArea = shipInfoDTO.getArea();

        createSoDTO.setGoodReceiverProvince(goodReceiverProvince);
        createSoDTO.setGoodReceiverCity(goodReceiverCity);
        createSoDTO.setGoodReceiverArea(goodReceiverArea);
        createSoDTO.setGoodReceiverAddress(shipInfoDTO.getShipAddr());
        createSoDTO.setGoodReceiverName(shipInfoDTO.getShipName());
        createSoDTO.setGoodReceiverMobile(shipInfoDTO.getShipMobile());
        createSoDTO.setGoodReceiverStreetCode("");
        createSoDTO.setGoodReceiverStreetName(shipInfoDTO.getStreet());
        createSoDTO.setGoodReceiverExactAddress("");
        createSoDTO.setGoodReceiverLat(shipInfoDTO.getShipLat());
        createSoDTO.setGoodReceiverLng(shipInfoDTO.getShipLng());
    }

    private void insertSoThirdLog(AntCreateOrderDTO antCreateOrderDTO, String message) {
        // Inserts a failure record only when the status-0 lookup for this platform order prints as
        // "0", so while that lookup is non-zero, repeated failures of the same order add no
        // further rows.
        if (!Objects.equals(soThirdLogService.getSoThirdLogByOutOrderCodeAndSoStatus(antCreateOrderDTO.getPlatformOrderId(), 0).toString(), "0")) {
            return;
        }

        SoThirdLogPO soThirdLogPO = new SoThirdLogPO();

        Map<String, Object> platMap = new HashMap<>();
        // Same shipping-id choice of config map as setOrderBaseInfo; here the platform's value
        // must also parse as an integer to become the channel code.
        if (antCreateOrderDTO.getShippingId().equals(3)) {
            platMap = JSON.parseObject(createOrderB2C, HashMap.class);
        } else if (antCreateOrderDTO.getShippingId().equals(1)) {
            platMap = JSON.parseObject(createOrderO2O, HashMap.class);
        } else if (antCreateOrderDTO.getShippingId().equals(2)) {
            platMap = JSON.parseObject(createOrderO2O, HashMap.class);
        }
        soThirdLogPO.setChannelCode(Integer.parseInt((platMap.get(antCreateOrderDTO.getPlatform())).toString()));
        soThirdLogPO.setOutOrderCode(antCreateOrderDTO.getPlatformOrderId());
        // The store is looked up again from the merchant shop id rather than taken from the partly
        // built order.
        StoreQueryStoreOrgInfoByIdResponse storeInfo = getStoreById(Long.valueOf(antCreateOrderDTO.getMerchantShopId()), CommonConstant.COMPANY_ID);
        soThirdLogPO.setStoreId(storeInfo.getStoreId());
        soThirdLogPO.setStoreName(storeInfo.getStoreName());

        // Amounts are read from the request, so any that setOrderAmountInfo already zero-filled
        // are stored as zero, while fields it never reached keep their incoming values.
        soThirdLogPO.setFreightAmount(antCreateOrderDTO.getOrderAmountInfo().getFreightAmount());
        soThirdLogPO.setGoodsAmount(antCreateOrderDTO.getOrderAmountInfo().getGoodsAmount());
        soThirdLogPO.setInsuranceClaimsAmount(antCreateOrderDTO.getOrderAmountInfo().getInsuranceClaimsAmount());
        soThirdLogPO.setOrderAmount(antCreateOrderDTO.getOrderAmountInfo().getOrderAmount());
        soThirdLogPO.setPlatformFreightReducedAmount(antCreateOrderDTO.getOrderAmountInfo().getPlatformFreightReducedAmount());

        soThirdLogPO.setDeliveryUserName(antCreateOrderDTO.getShipInfo().getShipName());
        // Receiver mobile and address are stored encrypted, and only when not blank; the receiver
        // name is stored as sent.
        if (StringUtils.isNotBlank(antCreateOrderDTO.getShipInfo().getShipMobile())) {
            soThirdLogPO.setDeliveryUserMobilePhone(EncryptUtil.encrypt(antCreateOrderDTO.getShipInfo().getShipMobile()));
        }
        if (StringUtils.isNotBlank(antCreateOrderDTO.getShipInfo().getShipAddr())) {
            soThirdLogPO.setDeliveryUserAddress(EncryptUtil.encrypt(antCreateOrderDTO.getShipInfo().getShipAddr()));
        }
        soThirdLogPO.setSoError(message);

        // The company id comes from the request context, not from the fixed company constant used
        // for the store lookup.
        soThirdLogPO.setCompanyId(SystemContext.getCompanyId());
        soThirdLogPO.setCreateTime(new Date());
        soThirdLogPO.setUpdateTime(new Date());
        soThirdLogService.insertSoThirdLog(soThirdLogPO);
    }

    public Long orderCancelTime(AntCreateOrderDTO antCreateOrderDTO) {
        // Returns the auto-cancel delay in milliseconds for the request's channel, or 0 when no
        // config matches.
        Map<String, Object> platMap = new HashMap<>();
        if (antCreateOrderDTO.getShippingId().equals(3)) {
            platMap = JSON.parseObject(createOrderB2C, HashMap.class);
        } else if (antCreateOrderDTO.getShippingId().equals(1)) {
            platMap = JSON.parseObject(createOrderO2O, HashMap.class);
        } else if (antCreateOrderDTO.getShippingId().equals(2)) {
            platMap = JSON.parseObject(createOrderO2O, HashMap.class);
        }
        // The channel is the platform's value in the same shipping-id config map; a missing entry
        // makes toString throw.
        String appChannels = (platMap.get(antCreateOrderDTO.getPlatform())).toString();
        // Configs are filtered by type 0, order source 0 and the channel; the loop below re-checks
        // the channel before using a row.
        List<SoAutoConfigVO> list = soAutoConfigService.list(new Q()
                .eq("type", 0)
                .eq("orderSource", 0)
                .eq("appChannels", appChannels)
        );
        long cancelTime = 0L;
        // When several configs match, the last one in the list wins. Minutes are converted to
        // milliseconds, so 15 gives 900000.
        for (SoAutoConfigVO vo : list) {
            if (Objects.equals(appChannels, vo.getAppChannels())) {
                cancelTime = Long.parseLong(vo.getTriggerAfterMinutes()) * 60000L;
            }
        }
        return cancelTime;
    }
}
