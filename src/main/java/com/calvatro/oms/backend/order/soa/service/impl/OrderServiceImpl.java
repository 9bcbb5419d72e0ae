/*
 * Creates sales orders by checking and adjusting a CreateSoDTO, assigning order codes, storing the
 * raw request and then starting the CREATE_SO flow, either synchronously or asynchronously.
 * copyOrder and createOrderWithSplitOrder each build such a DTO and send it through createOrder.
 * copyOrder copies an existing order and can refresh its prices; createOrderWithSplitOrder builds
 * a parent with child orders. The checks change the input as they run: they default order types,
 * set payment status, share delivery fees onto items, and assign item ids and warehouse defaults.
 * For that reason they run before the order codes are generated and before the flow receives the
 * input. After a successful creation, electronic-prescription orders also push a CREATED status
 * through ddjkHealthService.
 */
package com.calvatro.oms.backend.order.soa.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.util.StringUtil;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.DDJKChannelEnum;
import com.calvatro.oms.backend.order.constants.GiftCardConstant;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.ElecOrderStatusEnum;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.SoTypeEnum;
import com.calvatro.oms.backend.order.exception.OrderManageException;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoPresellDTO;
import com.calvatro.oms.backend.order.model.po.SoCreateParamPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.DoService;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoTypeService;
import com.calvatro.oms.backend.order.soa.ddjk.DdjkHealthService;
import com.calvatro.oms.backend.order.soa.ddjk.query.OrderStatusParam;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;
import com.calvatro.oms.backend.order.soa.service.OrderService;
import com.calvatro.oms.backend.order.support.flow.Flow;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowManagerHolder;
import com.calvatro.oms.backend.order.support.flow.SoFlow;
import com.calvatro.oms.backend.order.util.LogHelper;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.oms.backend.util.NumberUtils;
import com.calvatro.oms.backend.util.OrderUtils;
import com.calvatro.oms.backend.util.Validator;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.FlowManager;
import com.calvatro.util.flow.IFlow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.product.request.MerchantProductListMerchantProductPriceByChannelCodeRequest;
import ody.soa.product.response.MerchantProductListMerchantProductPriceByChannelCodeResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 订单服务
 *
 */
@Service("orderService")
public class OrderServiceImpl implements OrderService {
    private static final Logger LOGGER = LogUtils.getLogger(OrderServiceImpl.class);
    @Resource
    private SoService soService;
    @Resource
    private SoItemService soItemService;
    @Resource
    private DoService doService;
    @Resource
    private FlowManager flowManager;
    @Resource
    private SoCreateParamService soCreateParamService;
    @Resource
    private SoMapper soMapper;
    @Resource
    private SoTypeService soTypeService;
    @Resource
    private DdjkHealthService ddjkHealthService;
    @Resource
    private SoOrderRxMapper soOrderRxMapper;
    /**
     * Read from oms.order.create.sync and false when unset. The one-argument createOrder passes it
     * on as the sync flag, so orders start through the asynchronous flow unless configuration says
     * otherwise.
     */
    @Value("${oms.order.create.sync:false}")
    private Boolean orderCreateSync;
    /**
     * Only read in createOrder, for the repeat check on outOrderCode for the ANTS and OUT_BBC
     * channels.
     */
    @Resource
    private RedisCacheProxy redisCacheProxy;

    /**
     * Copies an order into a new manual-channel order. The source order is looked up by code and
     * must have normal order source. The SoPO and its available items are reset in place: ids are
     * cleared, audit fields are replaced by the session user, and cancel and completion data are
     * cleared. The result then goes through createOrder. Orders from OUT_CHANNELS keep their
     * prices; all other orders have their prices refreshed.
     */
    @Override
    public CreateOrderOutput copyOrder(String orderCode) throws Exception {
        // Only orders with ORDER_SOURCE_NORMAL can be copied. Any other source, or an unknown
        // code, ends in the not-found exception.
        SoPO so = soMapper.get(new Q().eq("orderCode", orderCode).eq("orderSource", SoConstant.ORDER_SOURCE_NORMAL));
        if (Objects.isNull(so)) {
            throw new Exception("未找到有效订单");
        }
        // These two channel sets drive every status choice below. A source in
        // OUT_NON_PAYMENT_CHANNELS always takes the to-pay values, even when it is also an out
        // channel.
        boolean isOutOrder = InitializedSoConstant.OUT_CHANNELS.contains(so.getSysSource());
        boolean isNonPaymentOutOrder = InitializedSoConstant.OUT_NON_PAYMENT_CHANNELS.contains(so.getSysSource());

        String newOrderCode;
        //非支付外部渠道单复制时，生成新的订单号，待付款
        if (isNonPaymentOutOrder) {
            // Out channels get a fresh code here, seeded by the user id, or by OrderUtils.random3
            // when the order has no user. For other orders the code stays null, and createOrder's
            // setOrderCode generates one when the input isn't temporary.
            newOrderCode = OrderUtils.getOrderCode(so.getUserId() == null ? Long.valueOf(OrderUtils.random3()) : so.getUserId());
        } else {
            newOrderCode = isOutOrder ? OrderUtils.getOrderCode(so.getUserId() == null ? Long.valueOf(OrderUtils.random3()) : so.getUserId()) : null;
        }
        // Parent code "0" is the same value setOrderCode gives top-level orders.
        so.setId(null);
        so.setOrderCode(newOrderCode);
        so.setParentOrderCode("0");
        if (isNonPaymentOutOrder) {
            so.setOrderPaymentStatus(SoConstant.PAYMENT_STATUS_PREPAY);
        } else {
        so.setOrderPaymentStatus(isOutOrder ? SoConstant.PAYMENT_STATUS_PAYED : SoConstant.PAYMENT_STATUS_PREPAY);
        }
        so.setCreateUserid(SessionHelper.getUserId());
        so.setCreateUsername(SessionHelper.getUsername());
        so.setCreateTime(new Date());
        so.setUpdateUserid(null);
        so.setUpdateUsername(null);
        so.setUpdateTime(null);
        so.setIsDeleted(OrderDict.IS_DELETED_0);
        so.setIsLeaf(1);
        so.setOrderCreateTime(new Date());
        so.setOrderCancelReasonId(null);
        so.setOrderCancelDate(null);
        so.setOrderCsCancelReason(null);
        so.setOrderCanceOperateType(null);
        so.setOrderCanceOperateId(null);
        so.setOrderDeleteStatus(0);
        so.setOrderCompleteDate(null);
        so.setExpectDeliverDate(new Date());
        so.setOrderChannel(OrderDict.SO_ORDER_CHANNEL_MANUAL);
        // copyOrderCode keeps the link to the source order, while the out-order code of the source
        // is dropped.
        so.setCopyOrderCode(orderCode);
        so.setOutOrderCode(null);
        // Only item rows with isAvailable = 1 are copied. An order without any such rows fails
        // before anything is created.
        List<SoItemPO> soItems = soItemService.listPO(new Q()
                .eq("orderCode", orderCode)
                .eq("isAvailable", 1));
        if (CollectionUtils.isEmpty(soItems)) {
            throw new Exception("未找到有效商品行");
        }
        // Each item is reset to its full quantity as still undone and undelivered. It takes the
        // new code, the new parent code and the copy's audit user, and gets the same to-pay or
        // paid status the header receives below.
        soItems.forEach(soItemPO -> {
            soItemPO.setId(null);
            BigDecimal itemNum = soItemPO.getProductItemNum();
            soItemPO.setUnDoNum(itemNum);
            soItemPO.setUnDeliveryNum(itemNum);
            soItemPO.setOrderCode(newOrderCode);
            soItemPO.setParentOrderCode(so.getParentOrderCode());
            soItemPO.setCreateUserid(so.getCreateUserid());
            soItemPO.setCreateUsername(so.getCreateUsername());
            soItemPO.setCreateTime(so.getCreateTime());
            soItemPO.setUpdateUserid(null);
            soItemPO.setUpdateUsername(null);
            soItemPO.setUpdateTime(null);
            if (isNonPaymentOutOrder) {
                soItemPO.setItemStatus(OrderStatus.TO_PAY.code);
            } else {
                soItemPO.setItemStatus(isOutOrder ? OrderStatus.PAIED.code : OrderStatus.TO_PAY.code);
            }
        });
        OutputDTO<CreateOrderOutput> outputDTO;
        // Out orders keep their original prices, because resetPrice is false, and keep the userId
        // as copied. A paid copy is also stamped with a payment confirmation date of now.
        if (isOutOrder) {
            if (isNonPaymentOutOrder) {
                so.setOrderStatus(OrderStatus.TO_PAY.code);
                LogHelper.logOperation("新建订单，复制来源订单号：" + orderCode);
            } else {
                so.setOrderStatus(OrderStatus.PAIED.code);
                so.setOrderPaymentConfirmDate(new Date());
                LogHelper.logOperation("新建订单，复制来源订单号：" + orderCode);
            }
            InputDTO<CreateSoDTO> inputDTO = new InputDTO();
            inputDTO.setData(buildCreateSo(so, soItems, Boolean.FALSE));
            inputDTO.setCompanyId(SessionHelper.getCompanyId());
            outputDTO = createOrder(inputDTO);
            //流程
            if (InitializedSoConstant.OUT_BBC_CHANNELS.contains(so.getSysSource())) {
                IFlow soFlow = SoFlow.get(soTypeService.getOrderFlow(so.getOrderType().toString()));
                flowManager.startFlowWithData(so.getOrderCode(), soFlow,
                        ImmutableMap.of("out", Boolean.TRUE), true);
            }
            return outputDTO.getData();
        } else {
            // Internal copies reprice their items through buildCreateSo. When the source order had
            // no user they fall back to the session user, because validateNonEmpty rejects a null
            // userId for most channels.
            so.setOrderStatus(OrderStatus.TO_PAY.code);
            CreateSoDTO copySo = buildCreateSo(so, soItems, Boolean.TRUE);
            InputDTO<CreateSoDTO> inputDTO = new InputDTO<>();
            inputDTO.setData(copySo);
            if (Objects.isNull(inputDTO.getData().getUserId())) {
                inputDTO.getData().setUserId(SessionHelper.getUserId());
            }
            inputDTO.setCompanyId(SessionHelper.getCompanyId());
            OutputDTO<CreateOrderOutput> dto = createOrder(inputDTO);
            CreateOrderOutput out = dto.getData();
            LogHelper.logOperation("新建订单，复制来源订单号：" + orderCode);
            return out;
        }
    }

    /**
     * Stores the full input as JSON with the INIT flag, together with store, device, channel,
     * sequence number and order code. createOrder calls this after setOrderCode, so for
     * non-temporary orders the stored order code is already filled.
     */
    public void saveSoCreateParamWithTx(CreateSoDTO input) throws Exception {
        //记录订单入参
        SoCreateParamPO soCreateParamPO = new SoCreateParamPO();
        soCreateParamPO.setStoreId(input.getStoreId());
        soCreateParamPO.setFlag(SoConstant.SO_CREATE_FLAG_INIT);
        soCreateParamPO.setEquipCode(input.getEquipCode());
        soCreateParamPO.setOrderChannel(input.getOrderChannel());
        soCreateParamPO.setSeqNo(input.getSeqNo());
        soCreateParamPO.setOrderCode(input.getOrderCode());
        soCreateParamPO.setInputParam(JSON.toJSONString(input));
        soCreateParamService.addWithTx(soCreateParamPO);
        LOGGER.info("订单flow入参-==:"+JsonUtils.objectToJsonString(soCreateParamPO));
    }

    /**
     * Converts an SoPO and its items into a CreateSoDTO. With resetPrice, each item's market,
     * original and sale prices come from the latest channel price (dataType 3) found by storeMpId,
     * falling back to the item's own prices. Item amounts and the product, order and
     * before-amounts are then recomputed; without resetPrice the copied amounts stay. Example:
     * sale price 12.50 and quantity 2 give an item amount of 25.00, which is added to
     * productAmount.
     */
    private CreateSoDTO buildCreateSo(SoPO so, List<SoItemPO> soItems, boolean resetPrice) throws Exception {
        CreateSoDTO copySo = new CreateSoDTO();
        BeanUtils.copyProperties(so, copySo);
        // Create source "1" is what setOrderCode checks before it spreads delivery fee and tax
        // across child orders.
        copySo.setOrderCreateSource("1");
        copySo.setOrderChannel(OrderDict.SO_ORDER_CHANNEL_MANUAL);
        Map<Long, MerchantProductListMerchantProductPriceByChannelCodeResponse> productPriceMap = Maps.newHashMap();
        if (resetPrice) {
            productPriceMap = productPrice(3, so, soItems);
        }
        BigDecimal productItemNum = BigDecimal.ZERO;
        //商品金额重置
        BigDecimal productAmount = BigDecimal.ZERO;
        List<CreateSoItemDTO> copyItemList = new ArrayList<>();
        for (SoItemPO soItemPO : soItems) {
            CreateSoItemDTO copySoItem = new CreateSoItemDTO();
            BeanUtils.copyProperties(soItemPO, copySoItem);
            copyItemList.add(copySoItem);
            // Without a price reset the item is copied as it is, and nothing is added to the
            // totals.
            if (!resetPrice) {
                continue;
            }
            BigDecimal salePriceWithTax;
            BigDecimal marketPrice;
            if (productPriceMap.containsKey(soItemPO.getStoreMpId())) {
                MerchantProductListMerchantProductPriceByChannelCodeResponse product = productPriceMap.get(soItemPO.getStoreMpId());
                salePriceWithTax = product.getSalePriceWithTax(); //含税销售价
                marketPrice = product.getMarketPrice();//市场价
            } else {
                LOGGER.warn("复制订单时未查询到商品最新销售价格,使用原始订单数据，newOrderCode:{}，storeMpId:{}", soItemPO.getOrderCode(), soItemPO.getStoreMpId());
                salePriceWithTax = soItemPO.getProductPriceSale();
                marketPrice = soItemPO.getProductPriceMarket();
            }
            copySoItem.setProductPriceMarket(marketPrice);
            copySoItem.setProductPriceOriginal(salePriceWithTax);
            copySoItem.setProductPriceSale(salePriceWithTax);
            copySoItem.setProductItemAmount(salePriceWithTax.multiply(soItemPO.getProductItemNum()));
            productAmount = NumberUtils.safeAdd(productAmount, copySoItem.getProductItemAmount());
            productItemNum = NumberUtils.safeAdd(productItemNum, soItemPO.getProductItemNum());
        }
        copySo.setOrderItemList(copyItemList);
        if (resetPrice) {
            //计算重新设置的price
            copySo.setProductAmount(productAmount);
            copySo.setOrderDeliveryFee(so.getOrderDeliveryFee());
            // The order amount is set to the product amount only. The delivery fee is copied
            // separately, and validateSoAmount adds it to the payable total later.
            copySo.setOrderAmount(copySo.getProductAmount());
            copySo.setOrderBeforeDeliveryFee(so.getOrderBeforeDeliveryFee());
            copySo.setOrderBeforeAmount(copySo.getProductAmount());
        }
        return copySo;
    }

    /**
     * Fetches merchant product prices for all items in one SOA call, one entry per item's
     * storeMpId, and returns them keyed by response id. A null or empty reply gives an empty map,
     * which makes buildCreateSo fall back to the stored prices. A SoaSdkResponseException is
     * rethrown as a checked Exception carrying the cause.
     */
    public Map<Long, MerchantProductListMerchantProductPriceByChannelCodeResponse> productPrice(Integer dataType, SoPO soPO, List<SoItemPO> soItems) throws Exception {
        List<MerchantProductListMerchantProductPriceByChannelCodeRequest.MerchantProductPirceChannelInputDataVO> dataDTOList = soItems.stream().map(item -> {
            MerchantProductListMerchantProductPriceByChannelCodeRequest.MerchantProductPirceChannelInputDataVO product = new MerchantProductListMerchantProductPriceByChannelCodeRequest.MerchantProductPirceChannelInputDataVO();
            product.setMerchantProductId(item.getStoreMpId());
            if(soPO != null ){
                if("".equals(soPO.getSysSource())){
                    product.setCustomerId(soPO.getCustomerId());
                    product.setContractCode(item.getContractCode());
                }
            }
            return product;
        }).collect(Collectors.toList());
        MerchantProductListMerchantProductPriceByChannelCodeRequest input = new MerchantProductListMerchantProductPriceByChannelCodeRequest();
        input.setDataType(dataType);
        input.setMerchantProductList(dataDTOList);
        LOGGER.info("获取商品价格入参的值为:" + JsonUtils.objectToJsonString(input));
        List<MerchantProductListMerchantProductPriceByChannelCodeResponse> out = null;
        try {
            out = SoaSdk.invoke(new MerchantProductListMerchantProductPriceByChannelCodeRequest().copyFrom(input));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            throw new Exception("获取商品价格失败", e);
        }
        LOGGER.info("获取商品价格返回的值为:" + JsonUtils.objectToJsonString(out));
        if (CollectionUtils.isEmpty(out)) {
            return Collections.emptyMap();
        }
        // The merge function (a, b) -> a keeps the first response for a repeated id instead of
        // letting toMap throw IllegalStateException.
        return out.stream().collect(Collectors.toMap(MerchantProductListMerchantProductPriceByChannelCodeResponse::getId, Function.identity(), (a, b) -> a));
    }

    /**
     * Asks soService.splitOrderUpgrade how to split the order. If the split yields child orders,
     * getChildOrder turns each one into a copy of the whole input with its own items and totals,
     * and the input becomes a parent with SO_IS_LEAF_2. Otherwise the input stays a single
     * SO_IS_LEAF_1 order. Creation uses the configured sync mode, and a null OutputDTO gives null.
     */
    @Override
    public CreateOrderOutput createOrderWithSplitOrder(CreateSoDTO dto) throws Exception {
        InputDTO<CreateSoDTO> inputDTO = new InputDTO<>();
        SoVO soVO = soService.splitOrderUpgrade(dto);
        dto.setIsLeaf(SoConstant.SO_IS_LEAF_1);
        if (CollectionUtils.isNotEmpty(soVO.getChildOrderList())) {

            List<CreateSoDTO> childOrderList = Lists.newArrayListWithCapacity(soVO.getChildOrderList().size());
            for (SoVO childVo : soVO.getChildOrderList()) {
                CreateSoDTO childOrder = getChildOrder(childVo, dto);
                childOrderList.add(childOrder);
            }
            dto.setIsLeaf(SoConstant.SO_IS_LEAF_2);
            dto.setChildOrderList(childOrderList);
        }
        inputDTO.setData(dto);
        inputDTO.setCompanyId(SessionHelper.getCompanyId());
        OutputDTO<CreateOrderOutput> outputDTO = createOrder(inputDTO);
        if (null != outputDTO && null != outputDTO.getData()) {
            Map<String, Object> context = Maps.newHashMap();
            context.put("createUsername", SessionHelper.getUsername());
        }
        if (outputDTO == null) {
            return null;
        } else {
            return outputDTO.getData();
        }
    }

    /**
     * 默认创建订单，同步与否取配置
     *
     * @param createOrderInput
     * @return
     * @throws Exception
     */
    @Override
    public OutputDTO<CreateOrderOutput> createOrder(@Valid InputDTO<CreateSoDTO> createOrderInput) throws Exception {
        // Delegates with the injected orderCreateSync flag, so callers such as copyOrder and
        // createOrderWithSplitOrder get the configured mode.
        return createOrder(createOrderInput, orderCreateSync);
    }

    /**
     * 创建订单
     *
     * @param createOrderInput，创建订单数据
     * @param sync,true 同步创建，false, 异步创建
     * @return
     * @throws Exception
     */
    @Override
    public OutputDTO<CreateOrderOutput> createOrder(@Valid InputDTO<CreateSoDTO> createOrderInput, boolean sync) throws Exception {
        // Entry point for every creation. For ANTS and OUT_BBC channels it first looks for an
        // existing order with the same outOrderCode. It then runs validateNonEmpty,
        // validateSoAmount and validateSoItem in that order; each reports failure through output's
        // result code, which is turned into a business exception here. Inputs with isTemporary = 1
        // are recorded without order codes and without a flow, and return an empty
        // CreateOrderOutput.
        LOGGER.info("createOrder start...");
        CreateSoDTO input = createOrderInput.getData();
        LOGGER.info("CreateSoDTO:{}",JSONObject.toJSONString(input));
        OutputDTO<CreateOrderOutput> outputDTO = new OutputDTO<>();
        CreateOrderOutput output = new CreateOrderOutput();
        // The existing order code is returned only when orders with this outOrderCode exist and
        // the value cached under this key is missing or blank. A non-blank cached value lets
        // creation go ahead even though orders already exist.
        String key = "_repeat_api_create_ant_order_" + input.getOutOrderCode();
        if (InitializedSoConstant.ANTS_CHANNELS.contains(input.getSysSource()) || InitializedSoConstant.OUT_BBC_CHANNELS.contains(input.getSysSource())) {
            Object val = redisCacheProxy.get(key);
            List<SoVO> soList = ((IBaseService) soService).list(new Q().eq("outOrderCode", input.getOutOrderCode()));
            if (soList.size() > 0 && (Objects.isNull(val) || StringUtils.isBlank((String) val))) {
                output.setOrderCode(soList.get(0).getOrderCode());
                outputDTO.setData(output);
                outputDTO.setCode("0");
                outputDTO.setFlag(true);
                return outputDTO;
            }
        }
        // Besides the null checks, validateNonEmpty fills in WAREHOUSE for a missing order type on
        // the parent and on each child. Later steps read that value.
        output = validateNonEmpty(input, output);
        if (output.getResultCode() != null) {
            LOGGER.error("validateNonEmpty ERROR :{}", JSON.toJSONString(output));
            throw OdyExceptionFactory.businessException(output.getResultCode());
        }
        // On success validateSoAmount has already changed the input: orderAmount after deratePay,
        // payment status, confirmation dates and the delivery-fee shares on items. The flow
        // receives these changes.
        output = validateSoAmount(input, output);
        if (output.getResultCode() != null) {
            throw OdyExceptionFactory.businessException("070212", output.getResultMsg());
        }
        output = validateSoItem(input, output);
        if (output.getResultCode() != null) {
            // Error 130020 from the item checks is rethrown under its own code. Any other item
            // error is wrapped under 070213 with the original message.
            if ("130020".equals(output.getResultCode())) {
                throw OdyExceptionFactory.businessException("130020");
            } else {
                throw OdyExceptionFactory.businessException("070213", output.getResultMsg());
            }
        }
        // setOrderCode keeps a code the caller already set and generates one only when it is
        // missing, together with the child codes and fee shares.
        boolean isTemporary = Objects.equals(input.getIsTemporary(), 1);
        if (!isTemporary) {
            //生成订单号
            setOrderCode(input);
        }

        //记录订单入参
        saveSoCreateParamWithTx(input);
        if (isTemporary) {
            outputDTO.setData(new CreateOrderOutput());
        } else {
            CreateOrderOutput order = createOrder(input, output, sync);
            outputDTO.setData(order);
        }
        outputDTO.setCode("0");
        outputDTO.setFlag(true);
        LOGGER.info("createOrder end...");

        // Runs only for ELEC_PRESCRIPTION orders and only after the flow was started. A missing
        // prescription record or a non-200 reply is only logged, so the created order is returned
        // either way.
        if(Objects.equals(input.getOrderSource(), OrderSourceEnum.ELEC_PRESCRIPTION.getCode())) {
            syncElecOrderStatus(outputDTO);
        }
        return outputDTO;
    }

    @Override
    public SoPO getOrderByOurOrderCodeAndSysSource(String outOrderCode, String sysSource) {
        // The isDeleted = 0 filter keeps deleted orders with the same out-order code and channel
        // from being returned.
        SoPO so = soMapper.get(new Q().eq("outOrderCode", outOrderCode).eq("sysSource", sysSource).eq("isDeleted",0));
        return so;
    }

    // 推送电子处方单状态
    private void syncElecOrderStatus(OutputDTO<CreateOrderOutput> outputDTO) {
        // Finds the prescription record linked to the new order code and pushes a CREATED status
        // through ddjkHealthService. It stops with a log line when no record exists, or when the
        // prescription id is null and the rx order code is blank.
        String orderCode = outputDTO.getData().getOrderCode();
        SoOrderRxPO soOrderRxPO = soOrderRxMapper.get(new Q().eq("orderCode", orderCode));
        if (null == soOrderRxPO || (null == soOrderRxPO.getPrescriptionId() && StringUtils.isBlank(soOrderRxPO.getRxOrderCode()))) {
            LOGGER.info("推送电子处方单状态失败, 无法找到订单:{}关联的电子处方单", orderCode);
            return;
        }
        String prescriptionId = soOrderRxPO.getPrescriptionId();
        String rxOrderCode = soOrderRxPO.getRxOrderCode();
        String oid = "";
        String nid = "";
        // prescriptionId含两个"-"时视为新处方单
        int countMatches = StringUtils.countMatches(prescriptionId, "-");
        if (countMatches == 2) {
            nid = prescriptionId;
        } else {
            oid = prescriptionId;
        }

        OrderStatusParam orderStatusParam = new OrderStatusParam(orderCode, oid, nid, ElecOrderStatusEnum.CREATED.getCode());
        LOGGER.info("syncElecOrderStatus start...orderStatusParam:{}",JSONObject.toJSONString(orderStatusParam));
        ReturnResult result = ddjkHealthService.syncElecOrderStatus(orderStatusParam);
        LOGGER.info("syncElecOrderStatus end...{}",JSONObject.toJSONString(result));
        // A null result, a null code, or any code other than "200" after trimming is logged. The
        // method returns normally in all of these cases.
        if (null == result || null == result.getCode() || !"200".equals(result.getCode().trim())) {
            LOGGER.info("推送电子处方单状态失败, 调用多点接口失败");
        }

    }

    /**
     * Puts the input and output into the flow context under "input" and "output" and starts
     * CREATE_SO keyed by the order code. In sync mode, the flow's "output" replaces the passed
     * output and its "input" supplies thirdOrderCode. In async mode the passed output is returned
     * with only the order code and child codes set.
     */
    private CreateOrderOutput createOrder(CreateSoDTO input, CreateOrderOutput output, boolean sync) throws Exception {
        Map<String, Object> contextData = new HashMap<>();

        // The DDJK flag is written onto the input before the input enters the context, so flow
        // steps can read it.
        input.setIsDdjkChannel(isDdjkChannel(input.getSysSource()));
        //参数放在context
        contextData.put("input", input);
        LogUtils.getLogger(this.getClass()).debug("流程参数：{}",JSON.toJSONString(input));
        LOGGER.info("流程参数：{}",JSON.toJSONString(input));
        contextData.put("output", output);
        CreateOrderOutput result = output;
        FlowContext context = null;
        if (sync) {
            //BENSI渠道特殊处理：流程异常类型为BENSI时直接返回，其他异常抛出
            if (InitializedSoConstant.BENSI_CHANNELS.contains(Objects.nonNull(input) ? input.getSysSource() : null)) {
                try {
                    //同步
                    context = flowManager.startFlowSyncWithData(input.getOrderCode(), Flow.CREATE_SO, contextData, false);
                } catch (FlowException e) {
                    if (SoErrorErrorTypeEnum.BENSI.equals(e.getErrorType())) {
                        return result;
                    }
                    result.setResultCode("-1");
                    throw e;
                } catch (Exception e) {
                    throw e;
                }
            } else {
                //同步
                context = FlowManagerHolder.getByChannelCode(input.getSysSource()).startFlowSyncWithData(input.getOrderCode(), Flow.CREATE_SO, contextData, false);
            }
            // A null context from a synchronous start becomes business error 070214, instead of
            // failing when the context is read below.
            if (context == null) {
                throw OdyExceptionFactory.businessException("070214");
            }
            result = (CreateOrderOutput) context.get("output");
        } else {
            FlowManagerHolder.getByChannelCode(input.getSysSource()).startFlowWithData(input.getOrderCode(), Flow.CREATE_SO, contextData, false);
        }
        if (null != context) {
            CreateSoDTO soDTO = (CreateSoDTO) context.get("input");
            if (null != soDTO) {
                LOGGER.info("thirdOrderCode:{}", soDTO.getThirdOrderCode());
                result.setThirdOrderCode(soDTO.getThirdOrderCode());
            }
        }
        // The returned order code always comes from the input, so async callers get it even though
        // no flow output is read.
        result.setOrderCode(input.getOrderCode());

        // Child codes are returned in the order of the child list, which matches the codes
        // setOrderCode assigned.
        List<CreateSoDTO> childOrderList = input.getChildOrderList();
        if (CollectionUtils.isNotEmpty(childOrderList)) {
            List<String> childOrderCodeList = new ArrayList<>(childOrderList.size());
            for (CreateSoDTO createSoDTO : childOrderList) {
                childOrderCodeList.add(createSoDTO.getOrderCode());
            }
            result.setChildOrderCodeList(childOrderCodeList);
        }
        return result;
    }

    /**
     * 判断是否是多点健康渠道
     *
     * @param sysSource
     * @return
     */
    private int isDdjkChannel(String sysSource) {
        // Returns the DDJKChannelEnum TRUE code for a sysSource in DDJK_WENZHEN_ORDER_CHANNEL. A
        // blank or unlisted sysSource gives the FALSE code.
        LOGGER.info("isDdjkChannel:DDJK_WENZHEN_ORDER_CHANNEL,{},{}", this.getClass(), InitializedSoConstant.DDJK_WENZHEN_ORDER_CHANNEL);
        if (StringUtils.isBlank(sysSource)) {
            return DDJKChannelEnum.FALSE.getCode();
        }
        if (InitializedSoConstant.DDJK_WENZHEN_ORDER_CHANNEL.contains(sysSource)) {
            return DDJKChannelEnum.TRUE.getCode();
        }
        return DDJKChannelEnum.FALSE.getCode();
    }

    private boolean inputUserIdIsNull(Long userId, String sysSource) {
        // True only when userId is null and the channel is none of 120001, OUT_CHANNELS or
        // OUT_NON_PAYMENT_CHANNELS. Those channels may create orders without a user.
        return !Objects.equals("120001", sysSource) && !InitializedSoConstant.OUT_CHANNELS.contains(sysSource)  && !InitializedSoConstant.OUT_NON_PAYMENT_CHANNELS.contains(sysSource)  && userId == null;
    }

    /* 不需要校验地址的场景
        1. 扫码购
        2. 虚拟商品
        3. 渠道120001
        4. 仅有虚拟商品的订单
     */
    private boolean inputAddressNeedCheck(CreateSoDTO input) {
        if (Objects.equals(SoConstant.ORDER_SOURCE_SCAN_BAR, input.getOrderSource())) {
            return false;
        }
        if (SoTypeEnum.VIRTUAL.matches(input.getOrderType())) {
            return false;
        }
        if (Objects.equals("120001", input.getSysSource())) {
            return false;
        }
        if (CollectionUtils.isNotEmpty(input.getOrderItemList()) && input.getOrderItemList().stream().map(SoItemDTO::getType).allMatch(GiftCardConstant.VIRUTAL_CARDS::contains)) {
            return false;
        }
        return true;
    }

    /**
     * 请求参数不能为空的校验
     *
     * @param input
     * @param output
     * @return
     */
    private CreateOrderOutput validateNonEmpty(CreateSoDTO input, CreateOrderOutput output) {
        // Returns at the first missing part, with ODY-1001-21-001 and a message recorded in
        // output. When child orders exist, only the children's item lists are checked, not the
        // parent's own list. Length limits for tableName (30) and setmealName (100) go through
        // Validator rather than being recorded in output.
        if (input == null) {
            output.recordException("ODY-1001-21-001", "input is null");
            return output;
        }
        String sysSource = input.getSysSource();
        if (inputUserIdIsNull(input.getUserId(), sysSource)) {
            output.recordException("ODY-1001-21-001", "input userId is null");
            return output;
        }
        if (input.getTableName() != null) {
            Validator.stringMaxLength(30, "tableName").accept(input);
        }

        boolean hasChildOrder = CollectionUtils.isNotEmpty(input.getChildOrderList());
        //创建订单,如果orderType为空，给他个默认值
        if (input.getOrderType() == null) {
            input.setOrderType(SoTypeEnum.WAREHOUSE.getType());
        }
        if (hasChildOrder) {
            for (CreateSoDTO childOrder : input.getChildOrderList()) {
                if (CollectionUtils.isEmpty(childOrder.getOrderItemList())) {
                    output.recordException("ODY-1001-21-001", "input child order orderItem is null");
                    return output;
                }
                for (CreateSoItemDTO item : childOrder.getOrderItemList()) {
                    if (item.getSetmealName() != null) {
                        Validator.stringMaxLength(100, "setmealName").accept(item);
                    }
                }
                if (childOrder.getOrderType() == null) {
                    childOrder.setOrderType(SoTypeEnum.WAREHOUSE.getType());
                }
            }
        } else {
            if (CollectionUtils.isEmpty(input.getOrderItemList())) {
                output.recordException("ODY-1001-21-001", "input orderItem is null");
                return output;
            }
            for (CreateSoItemDTO item : input.getOrderItemList()) {
                if (item.getSetmealName() != null) {
                    Validator.stringMaxLength(100, "setmealName").accept(item);
                }
            }
        }

        return output;
    }

    /**
     * Keeps a preset order code and returns it; in that case children, fees and the presell code
     * are left untouched. Otherwise it generates a code from userId, or from OrderUtils.random3
     * when userId is null, and sets parent "0". Each child gets its own code, the parent's code as
     * its parent code, and the parent's user. createOrder ignores the return value, because the
     * codes are written into the input.
     */
    private String setOrderCode(CreateSoDTO input) {
        if (input.getOrderCode() != null) {
            return input.getOrderCode();
        }
        CreateSoDTO userOrder = input;
        Long userId = input.getUserId() == null ? Long.valueOf(OrderUtils.random3()) : input.getUserId();
        String orderCode = OrderUtils.getOrderCode(userId);
        userOrder.setOrderCode(orderCode);
        userOrder.setParentOrderCode("0");
        if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
            List<CreateSoDTO> children = userOrder.getChildOrderList();
            for (CreateSoDTO childOrder : children) {
                childOrder.setOrderCode(OrderUtils.getOrderCode(input.getUserId()));
                childOrder.setParentOrderCode(userOrder.getOrderCode());
                childOrder.setUserId(userOrder.getUserId());
                childOrder.setUserName(userOrder.getUserName());
            }
            String orderCreateSource = userOrder.getOrderCreateSource();
            // Fee and tax are spread only when the create source is "1", which buildCreateSo sets.
            if(StringUtil.isNotEmpty(orderCreateSource) && orderCreateSource.equals("1")){
                //创建来源为1时，运费和税费分摊到子单
                BigDecimal deliveryFee = userOrder.getOrderDeliveryFee();
                // Example: a delivery fee of 10.00 over 3 children gives 3.33 each, and 10.00
                // minus 9.99 leaves 0.01, so the last child gets 3.34. For 0.05 over 3, each share
                // rounds up to 0.02 and the last child gets 0.01, so the shares still add up to
                // the parent's fee.
                if(deliveryFee != null && deliveryFee.compareTo(BigDecimal.ZERO) != 0 ){
                    int size = userOrder.getChildOrderList().size();
                    BigDecimal allocatedFee = new BigDecimal(deliveryFee.toString());
                    BigDecimal averageFee = deliveryFee.divide(new BigDecimal(size),2, BigDecimal.ROUND_HALF_UP);
                    // 循环分配运费
                    for (CreateSoDTO vo : children) {
                        vo.setOrderDeliveryFee(averageFee);
                        allocatedFee = allocatedFee.subtract(averageFee);
                    }
                    // 确保总和正确
                    children.get(size - 1).setOrderDeliveryFee(averageFee.add(allocatedFee));
                }
                BigDecimal taxAmount = userOrder.getTaxAmount();
                // Tax is split the same way as the delivery fee, with the last child absorbing the
                // rounding remainder.
                if(taxAmount != null && taxAmount.compareTo(BigDecimal.ZERO) != 0 ){
                    int size = userOrder.getChildOrderList().size();
                    BigDecimal allocatedFee = new BigDecimal(taxAmount.toString());
                    BigDecimal averageFee = taxAmount.divide(new BigDecimal(size),2, BigDecimal.ROUND_HALF_UP);
                    // 循环分配税费
                    for (CreateSoDTO vo : children) {
                        vo.setTaxAmount(averageFee);
                        allocatedFee = allocatedFee.subtract(averageFee);
                    }
                    // 确保总和正确
                    children.get(size - 1).setTaxAmount(averageFee.add(allocatedFee));
                }
            }
        }
        // Presell orders take a SoPresellDTO here. Its presell code is derived from the order code
        // that was just set.
        if (SoConstant.ORDER_SOURCE_PRESELL.equals(userOrder.getOrderSource())) {
            userOrder.getSoPresellDTO().setPresellOrderCode(OrderUtils.getPresellOrderCode(userOrder.getOrderCode()));
        }
        return orderCode;
    }


    /**
     * 校验订单金额
     *
     * @param input
     * @return
     */
    public CreateOrderOutput validateSoAmount(CreateSoDTO input, CreateOrderOutput output) {
        // Computes the payable amount: orderAmount after deratePay, plus tax and delivery fee,
        // with null parts counted as 0. BENSI channels also deduct the privilege and claim sums,
        // floored at 0, and offline-paid orders deduct the offline amount. Zero sets status 3, a
        // negative amount is recorded as an error, and a positive amount picks the status by
        // channel and order source. Delivery fees are then shared onto the item lines.
        if (input != null && input.getDeratePay() != null) {
            // deratePay is subtracted from orderAmount on the input itself, so the flow receives
            // the reduced amount.
            input.setOrderAmount(substract(input.getOrderAmount(), input.getDeratePay()));
        }
        CreateSoDTO userOrder = input;
        BigDecimal realAmount = BigDecimal.ZERO;
        realAmount = add(realAmount, userOrder.getOrderAmount());
        realAmount = add(realAmount, userOrder.getTaxAmount());
        realAmount = add(realAmount, userOrder.getOrderDeliveryFee());

        //BENSI渠道需扣减优惠金额和理赔金额，最低为0
        String bsylChannelCodeList = DictUtils.getName("CHANNEL_CODE_REL", "BENSI");
        if(StringUtils.isNotBlank(bsylChannelCodeList) && Arrays.asList(bsylChannelCodeList.split(",")).contains(input.getSysSource())){
            realAmount =substract(substract(realAmount, input.getPrivilegeSumAmount()), input.getClaimSumAmount());
            realAmount= realAmount.compareTo(BigDecimal.ZERO) > 0 ? realAmount : BigDecimal.ZERO;
        }

        Integer orderPromotionType;
        orderPromotionType = userOrder.getOrderSource() == null ? 0 : userOrder.getOrderSource();
        // The offline-paid amount is subtracted only for ORDER_PAYMENT_TYPE_UNDER. If it exceeds
        // what remains, the order is reported as overpaid below.
        if (SoConstant.ORDER_PAYMENT_TYPE_UNDER.equals(userOrder.getOrderPaymentType())) {
            if (userOrder.getOrderPaidByOffline() != null) {
                realAmount = substract(realAmount, userOrder.getOrderPaidByOffline());
            }
        }
        if (realAmount.compareTo(BigDecimal.ZERO) == 0) {
            setPayStatus(userOrder, 3);
        } else if (realAmount.compareTo(BigDecimal.ZERO) < 0) {
            if (userOrder.getSoShareAmountDTO() != null && userOrder.getSoShareAmountDTO().getPmUsedMoney() != null) {
                LogUtils.getLogger(this.getClass()).error("实际支付的金额大于订单应该支付的金额 :订单实际金额=" + userOrder.getOrderAmount() + ";积分抵扣的金额=" + userOrder.getSoShareAmountDTO().getPmUsedMoney());
            }
            output.recordException("ODY-1001-21-001", "实际支付的金额大于订单应该支付的金额");
            return output;
        } else {
            // Out BBC and ANTS channels get status 0 when they are also non-payment channels and
            // status 3 otherwise, whatever the order source.
            if (InitializedSoConstant.OUT_BBC_CHANNELS.contains(userOrder.getSysSource()) || InitializedSoConstant.ANTS_CHANNELS.contains(userOrder.getSysSource())) {
                if (InitializedSoConstant.OUT_NON_PAYMENT_CHANNELS.contains(userOrder.getSysSource())) {
                    setPayStatus(userOrder, 0);
                } else {
                    setPayStatus(userOrder, 3);
                }
            } else {
                if (SoConstant.ORDER_SOURCE_PRESELL.intValue() == orderPromotionType.intValue()) {
                    //如果是预售订单，处理尾款
                    SoPresellDTO soPresellDTO = userOrder.getSoPresellDTO();
                    BigDecimal downPrice = soPresellDTO.getPresellDownPrice();
                    BigDecimal pointsUsedMoney = BigDecimal.ZERO;
                    if (userOrder.getSoShareAmountDTO() != null) {
                        pointsUsedMoney = userOrder.getSoShareAmountDTO().getPmUsedMoney() == null ? BigDecimal.ZERO : userOrder.getSoShareAmountDTO().getPmUsedMoney();
                    }
                    //定金与积分抵扣金额比较
                    BigDecimal sumAmount = pointsUsedMoney;
                    //相等时置为部分支付，并记录抵扣时间
                    if (downPrice.compareTo(sumAmount) == 0) {
                        setPayStatus(userOrder, 2);
                        soPresellDTO.setOffsetPaymentDate(new Date());
                    } else {
                        setPayStatus(userOrder, 0);
                    }
                } else if (SoConstant.ORDER_SOURCE_RETURN_EXCHANGE.intValue() == orderPromotionType.intValue()) {
                    //设置支付状态
                    setPayStatus(userOrder, 3);
                } else if (Objects.equals(1, userOrder.getManualOrderType())) {
                    setPayStatus(userOrder, 3);
                } else {
                    setPayStatus(userOrder, 0);
                }
            }

        }
        //处理运费分摊
        shareDeliveryFee(userOrder);
        return output;
    }

    /**
     * 设置支付状态
     * @param userOrder
     * @param orderPaymentStatus
     */
    private void setPayStatus(CreateSoDTO userOrder, int orderPaymentStatus) {
        // Applies the status to the order and to every child. Only status 3 stamps a confirmation
        // date, and the order and all children share the same instant.
        Date now = new Date();
        if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
            userOrder.setOrderPaymentStatus(orderPaymentStatus);
            if(orderPaymentStatus == 3){
                userOrder.setOrderPaymentConfirmDate(now);
            }
            for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
                childOrder.setOrderPaymentStatus(orderPaymentStatus);
                if(orderPaymentStatus == 3){
                    childOrder.setOrderPaymentConfirmDate(now);
                }
            }
        } else {
            userOrder.setOrderPaymentStatus(orderPaymentStatus);
            if(orderPaymentStatus == 3){
                userOrder.setOrderPaymentConfirmDate(now);
            }
        }
    }

    /**
     * Null-tolerant helper: a null second operand leaves src unchanged, but src itself is
     * dereferenced and must not be null.
     */
    private BigDecimal add(BigDecimal src, BigDecimal append) {
        if (append != null) return src.add(append);
        return src;
    }

    private BigDecimal substract(BigDecimal src, BigDecimal reduce) {
        if (reduce == null) return src;
        return src.subtract(reduce);
    }

    /**
     * 分摊运费到商品行
     *
     * @param userOrder
     */
    private void shareDeliveryFee(CreateSoDTO userOrder) {
        // With children, each child's own delivery fee and items go to
        // OrderUtils.calcShareDeliveryFee, and the parent's fee is not passed on. Without
        // children, the parent's fee and items are used.
        boolean hasChildOrder = CollectionUtils.isNotEmpty(userOrder.getChildOrderList());
        if (hasChildOrder) {
            for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
                OrderUtils.calcShareDeliveryFee(childOrder.getOrderDeliveryFee(), childOrder.getOrderItemList());
            }
        } else {
            OrderUtils.calcShareDeliveryFee(userOrder.getOrderDeliveryFee(), userOrder.getOrderItemList());
        }
    }


    /**
     * 校验商品行信息
     *
     * @param input
     * @return
     */
    private CreateOrderOutput validateSoItem(CreateSoDTO input, CreateOrderOutput output) {
        // Runs checkItem on each child's items, or on the parent's items when there are no
        // children. The parent is always passed as the order, so its order source and storeId
        // apply to every child. The first OrderManageException is logged, copied into output's
        // code and message, and stops the checks.
        CreateSoDTO userOrder = input;
        List<CreateSoDTO> userOrderList = userOrder.getChildOrderList();
        if (CollectionUtils.isNotEmpty(userOrderList)) {
            for (CreateSoDTO order : userOrderList) {
                List<CreateSoItemDTO> orderItemList = order.getOrderItemList();
                try {
                    checkItem(userOrder, orderItemList);
                } catch (OrderManageException e) {
                    OdyExceptionFactory.log(e);
                    output.setResultCode(e.getErrorCode());
                    output.setResultMsg(e.getMessage());
                    return output;
                }
            }
        } else {
            List<CreateSoItemDTO> orderItemList = userOrder.getOrderItemList();
            try {
                checkItem(userOrder, orderItemList);
            } catch (OrderManageException e) {
                OdyExceptionFactory.log(e);
                output.setResultCode(e.getErrorCode());
                output.setResultMsg(e.getMessage());
                return output;
            }
        }
        return output;
    }

    private void checkItem(CreateSoDTO order, List<CreateSoItemDTO> orderItemList) throws OrderManageException {
        // DDJK consultation sources take the order's storeId onto each item instead of requiring
        // storeMpId; all other sources must carry storeMpId. Every item needs an mpId, and a
        // missing one fails with 070270.
        boolean isDDJKOrder = Objects.equals(order.getOrderSource(), OrderSourceEnum.DDJK_WENZHEN.getCode());
        boolean isDDJKCYOrder = Objects.equals(order.getOrderSource(), OrderSourceEnum.DDJK_CYWENZHEN.getCode())
                || Objects.equals(order.getOrderSource(), OrderSourceEnum.DDJK_DIRECTIONAL_WENZHEN.getCode())
                || Objects.equals(order.getOrderSource(), OrderSourceEnum.DDJK_DISEASE_TEAM.getCode());
        LOGGER.info("isDDJKOrder:{}",isDDJKOrder);

        for (CreateSoItemDTO orderItem : orderItemList) {
            if (orderItem.getMpId() == null) {
                throw OdyExceptionFactory.businessException("070270");
            }
            if (isDDJKOrder) {
                orderItem.setStoreId(order.getStoreId());
            } else if (isDDJKCYOrder) {
                orderItem.setStoreId(order.getStoreId());
            } else if (orderItem.getStoreMpId() == null) {
                throw OdyExceptionFactory.businessException("070270");
            }
            try {
                // Each item gets a fresh SEQUtil UUID as its id. Failing to get one aborts the
                // whole creation with 000010 and the cause's message.
                orderItem.setId(SEQUtil.getUUID());
            } catch (Exception e) {
                LogUtils.getLogger(this.getClass()).error("获取商品id异常", e);
                throw OdyExceptionFactory.businessException(e, "000010", e.getMessage());
            }


            // Every item, whatever its source, gets WAREHOUSE_TYPE_NO_REAL and -1 for both the
            // warehouse id and the virtual warehouse id.
            orderItem.setWarehouseType(SoConstant.WAREHOUSE_TYPE_NO_REAL);
            orderItem.setWarehouseId(-1L);
            orderItem.setVirtalWarehouseId(-1L);

        }
    }

    /**
     * Builds a child order by copying the whole parent DTO, marking it as a leaf and replacing its
     * items with the split items. The copied fields include the parent's delivery fee and tax,
     * which setOrderCode replaces with shares only when the create source is "1".
     */
    private CreateSoDTO getChildOrder(SoVO order, CreateSoDTO dto) {
        CreateSoDTO userOrder = com.calvatro.util.BeanUtils.copyProperties(dto, CreateSoDTO.class);
        userOrder.setIsLeaf(SoConstant.SO_IS_LEAF_1);
        List<CreateSoItemDTO> orderItemList = com.calvatro.util.BeanUtils.copyList(order.getSoItemList(), CreateSoItemDTO.class);
        userOrder.setOrderItemList(orderItemList);
        BigDecimal totalAmount = BigDecimal.ZERO;
        BigDecimal totalOriginalAmount = BigDecimal.ZERO;
        // orderAmount sums the item amounts. productAmount sums original price times quantity,
        // using the item amount when the original price is null. Example: original price 10 × 3 =
        // 30 with an item amount of 27 gives orderAmount 27 and productAmount 30.
        for (CreateSoItemDTO soItemDTO : orderItemList) {
            BigDecimal productItemAmount = soItemDTO.getProductItemAmount();
            totalAmount = totalAmount.add(productItemAmount);
            BigDecimal productPriceOriginal = soItemDTO.getProductPriceOriginal();
            if (productPriceOriginal != null) {
                totalOriginalAmount = totalOriginalAmount.add(productPriceOriginal.multiply(soItemDTO.getProductItemNum()));
            } else {
                totalOriginalAmount = totalOriginalAmount.add(productItemAmount);
            }
        }
        userOrder.setOrderAmount(totalAmount);
        //拆单商品金额取orderItemList中的商品原价金额之和
        userOrder.setProductAmount(totalOriginalAmount);
        return userOrder;
    }
}
