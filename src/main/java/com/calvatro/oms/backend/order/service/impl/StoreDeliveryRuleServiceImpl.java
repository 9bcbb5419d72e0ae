/*
 * Handles delivery status callbacks from the POP platform for orders and looks up a store's
 * delivery configuration through the store and merchant SOA services. popStatusChanged is the
 * entry point. It finds the order by internal code or third-party code and rejects closed orders.
 * It then dispatches by the order's sysSource to the O2O, store-shipped B2C or plain B2C handler.
 * The O2O handler does most of the work. It updates the package and the delivery log, pushes the
 * status on to the MDT client, moves order and item states forward and deducts inventory. It also
 * runs the switch from dedicated delivery to merchant delivery, guarded by a Redis flag per order
 * that also shapes how later cancel callbacks are treated.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.O2OLogisticsCompanyEnum;
import com.calvatro.oms.backend.order.enums.PopPackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.SoAntsTaskScheduleMapper;
import com.calvatro.oms.backend.order.mapper.SoDeliveryMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.ThirdPlatformLogisticsStatusCallbackRecordMapper;
import com.calvatro.oms.backend.order.model.dto.SoDeliveryDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageItemDTO;
import com.calvatro.oms.backend.order.model.dto.jzt.MDTDeliveryStatusDTO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.ThirdPlatformLogisticsStatusCallbackRecordPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderStatusChangePO;
import com.calvatro.oms.backend.order.model.po.pop.SoAntsTaskSchedulePO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.service.SoDeliveryService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.order.service.StoreDeliveryRuleService;
import com.calvatro.oms.backend.order.util.MdtClientUtils;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.oms.backend.util.MdtSourceUtil;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.date.DateUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.merchant.MerchantService;
import ody.soa.merchant.StoreService;
import ody.soa.merchant.request.MerchantDeliveryByMerchantIdRequest;
import ody.soa.merchant.request.StoreQueryBasicInfoPageByRequest;
import ody.soa.merchant.response.MerchantDeliveryRuleResponse;
import ody.soa.merchant.response.StoreQueryStoreBasicInfoPageResponse;
import ody.soa.odts.response.PopResponse;
import ody.soa.oms.request.PopSignRequest;
import ody.soa.util.PageResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring service whose collaborators are all injected; it keeps no per-call state of its own, and
 * the only state shared across callbacks lives in Redis under the self-delivery and cancel keys.
 */
@Service
public class StoreDeliveryRuleServiceImpl implements StoreDeliveryRuleService {
    private static final Logger logger = LoggerFactory.getLogger(StoreDeliveryRuleServiceImpl.class);
    /**
     * Comma-separated list of sysSource codes whose orders complete as soon as a status-5 callback
     * arrives. It is read by dropping the first and last character and splitting on commas, so a
     * value such as "[a,b]" yields "a" and "b". Entries are compared without trimming, so spaces
     * after the commas would stop a code from matching.
     */
    @Value("${api.order.immediatelyCompleted}")
    private String immediatelyCompleted;
    @Resource
    private SoMapper soMapper;
    @Resource
    private SoService soService;
    @Resource
    private SoPackageService soPackageService;
    @Resource
    private SoPackageItemService soPackageItemService;
    @Autowired
    private ThirdPlatformLogisticsStatusCallbackRecordMapper statusCallbackRecordMapper;
    @Autowired
    private PopClientServiceImpl popClientService;
    @Resource
    private MdtClientUtils mdtClientUtils;
    @Resource
    private SoDeliveryMapper soDeliveryMapper;
    @Resource
    private SoDeliveryService soDeliveryService;
    @Resource
    private SoItemMapper soItemMapper;
    @Resource
    private SoPackageMapper soPackageMapper;
    @Autowired
    private SoItemService soItemService;
    @Resource
    private OrderStatusService orderStatusService;
    @Autowired
    private MessageCenterManageService messageCenterManageService;
    @Resource
    private StoreService storeService;
    @Resource
    private MerchantService merchantService;
    @Resource
    private SoAntsTaskScheduleMapper soAntsTaskScheduleMapper;
    @Resource
    private OmsDecouplingService omsDecouplingService;
    @Autowired
    private RedisCacheProxy redisCacheProxy;
    @Autowired
    private StateMachineService stateMachineService;
    @Resource
    private PreSoService preSoService;
    @Resource
    private SoReturnItemMapper soReturnItemMapper;
    @Resource
    private IProjectLock projectLock;

    /**
     * Resolves delivery rules in two SOA calls. The first fetches the store's basic info by
     * storeId to learn its merchantId. The second queries the merchant's delivery rule with that
     * id as orgId. It returns the rule data, or null when the second call yields no output. Any
     * exception, including one from reading an empty store result, is logged and rethrown as a
     * checked Exception with the original as cause.
     */
    @Override
    public MerchantDeliveryRuleResponse getStoreDeliveryRuleByStoreId(Long storeId) throws Exception {
        try {
            InputDTO<StoreQueryBasicInfoPageByRequest> inputDTOnew = new InputDTO();
            StoreQueryBasicInfoPageByRequest storeQueryBasicInfoPageByRequest = new StoreQueryBasicInfoPageByRequest();
            storeQueryBasicInfoPageByRequest.setStoreId(storeId);
            inputDTOnew.setData(storeQueryBasicInfoPageByRequest);
            OutputDTO<PageResponse<StoreQueryStoreBasicInfoPageResponse>> outputDTOnew = storeService.queryStoreBasicInfoPageByParams(inputDTOnew);
            // A failed or empty store lookup is only logged here; execution continues, so the read
            // of the first row below raises an exception that the catch block wraps.
            if (outputDTOnew == null || !outputDTOnew.isServiceSucceed() || outputDTOnew.getData() == null || CollectionUtils.isEmpty(outputDTOnew.getData().getData())) {
                logger.info("queryStoreBasicInfoPageByParams报错，soa出参：{}，soa入参：{}", outputDTOnew, inputDTOnew);
            }

            InputDTO<MerchantDeliveryByMerchantIdRequest> inputDTO = new InputDTO();
            MerchantDeliveryByMerchantIdRequest request = new MerchantDeliveryByMerchantIdRequest();
            // Only the first store row is used, so the merchant of that row decides the rule set.
            request.setOrgId(outputDTOnew.getData().getData().get(0).getMerchantId());
            inputDTO.setData(request);
            logger.info("调用soa接口查询店铺配送渠道配置信息请求参数为：{}", JSON.toJSONString(inputDTO));
            OutputDTO<MerchantDeliveryRuleResponse> outputDTO = merchantService.queryMerchantDeliveryByMerchantId(inputDTO);
            logger.info("调用soa接口查询店铺配送渠道配置信息请求参数为：{}；返回信息为：{}", JSON.toJSONString(inputDTO), Objects.isNull(outputDTO) ? "空" : JSON.toJSONString(outputDTO));
            // A null result is treated by doO2oPopStatusChanged as missing configuration and
            // turned into business error 080146.
            return null != outputDTO ? outputDTO.getData() : null;
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("调用soa接口查询店铺配送渠道配置信息发生异常，店铺id为：{}；异常信息为：{}", storeId, e);
            throw new Exception("获取店铺发货配置信息发送异常", e);
        }
    }

    /**
     * 校验开启配送方式
     */
    @Override
    public boolean checkExistDeliveryMode(MerchantDeliveryRuleResponse response) {
        // Returns false only when the merchant has no delivery-channel entries and isStoreDelivery
        // is not exactly 1. For example, no channels with isStoreDelivery 0 gives false, while no
        // channels with isStoreDelivery 1 gives true. Any non-empty channel list gives true
        // whatever the flag. The response must be non-null, since its getters are called directly.
        if (org.apache.commons.collections.CollectionUtils.isEmpty(response.getMerchantDeliveryChannelResponses()) && !Objects.equals(response.getIsStoreDelivery(), 1)) {
            //并且未开启商家自配送
            return false;
        }

        return true;
    }

    /**
     * Applies a callback to a plain B2C order by marking every package of the order as delivered.
     * The package lookup runs before the status check, so an order without packages raises 782001
     * for any callback status. Only status 5 goes on, and only while the order is still below
     * SIGNED.
     */
    private void doB2cPopStatusChanged(SoPO soVO, PopSignRequest signRequestDto, MDTDeliveryStatusDTO dto) throws Exception {
        Integer status = dto.getStatus();
        String orderCode = soVO.getOrderCode();
        String platform = signRequestDto.getPlatform();
        logger.info("POP物流状态回调B2C订单,三方订单号：{}， 中台订单号：{}，所属平台：{}， 回调物流状态：{}",
                soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
        // Loads all packages for the order code, since a B2C order may have several packages and
        // each gets the same update.
        List<SoPackageVO> soPackageList = soPackageService.list(new Q().eq("orderCode", orderCode));
        if (CollectionUtils.isEmpty(soPackageList)) {
            logger.info("pop物流状态回调中台，没有查到包裹信息! 三方订单号：{}，中台订单号：{}，所属平台：{}， 回调物流状态：{}",
                    soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
            throw OdyExceptionFactory.businessException("782001");
        }
        //pop物流状态非签收状态，忽略不处理
        if (!Objects.equals(status, 5)) {
            logger.info("POP物流状态回调,三方B2C订单号：{}， 中台订单号：{}, 回调状态为：{}，非法状态不予处理", soVO.getOutOrderCode(), soVO.getOrderCode(), status);
            return;
        }
        //已签收及之后的状态，忽略不处理
        if (soVO.getOrderStatus() >= OrderStatus.SIGNED.getCode()) {
            logger.info("POP物流状态回调,三方B2C订单号：{}， 中台订单号：{}, 回调状态为：{}，当前订单状态已为签收", soVO.getOutOrderCode(), soVO.getOrderCode(), status);
            return;
        }
        // Each package is updated through its own transactional call, with rider name and mobile
        // cleared to empty strings and the package status set to DELIVERED.
        for (SoPackageVO soPackageVO : soPackageList) {
            SoPackageDTO pkgDto = new SoPackageDTO();
            pkgDto.setId(soPackageVO.getId());
            pkgDto.setDeliverName("");
            pkgDto.setDeliverMobile("");
            pkgDto.setPackageStatus(PopPackageStatusEnum.DELIVERED.getCode());
            pkgDto.setUpdateTime(new Date());
            soPackageService.updatePackageStatusWithTx(pkgDto);
        }
    }

    /**
     * Handles O2O callbacks through four consecutive stages. Orders without a package are driven
     * by status alone. Cancel callbacks are checked against the self-delivery flag. Status 8 runs
     * the switch to merchant delivery and always returns or throws. All other statuses are mapped
     * to a package status, then written to the package and the delivery log, pushed to MDT and
     * reflected in the order status.
     */
    private void doO2oPopStatusChanged(SoPO soVO, PopSignRequest signRequestDto, MDTDeliveryStatusDTO dto) throws Exception {
        Integer status = dto.getStatus();
        String orderCode = soVO.getOrderCode();
        String platform = signRequestDto.getPlatform();
        logger.info("POP物流状态回调020订单,三方订单号：{}， 中台订单号：{}，所属平台：{}， 回调物流状态：{},POP签名信息为：{}",
                soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status, JSON.toJSONString(signRequestDto));
        // Redis key shared between cancel handling and the status-8 flow. Value 1 means the switch
        // to merchant delivery is under way, and value 2 means it has succeeded.
        String selfDeliveryKey = "oms:to_self_delivery:" + soVO.getOrderCode();
        SoPackageVO pkg = soPackageService.get(new Q().eq("orderCode", orderCode));
        // No package exists yet for this order, so the package-based flow further down cannot run.
        if (null == pkg) {
            logger.info("pop物流状态回调中台，没有查到包裹信息! 三方订单号：{}，中台订单号：{}，平台：{}，状态：{}", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
            // Orders with a self-picker name are advanced directly from the callback status
            // without creating a package. Any other status is ignored for them at the return
            // below.
            if (soVO.getSelfPickerName() != null && soVO.getSelfPickerName().length() > 0) {
                // On status 5 an order still below COMPLETED is set to COMPLETED. Inventory is
                // then deducted only for lines that have nothing left to process or deliver.
                if (Objects.equals(status, 5) && soVO.getOrderStatus() < OrderStatus.COMPLETED.getCode()) {
                    logger.info("doO2oPopStatusChanged,SoPackageVO==null,so.getOrderStatus:{}", OrderStatus.COMPLETED.getCode());
                    Map<String, Object> updates = new HashMap<>();
                    updates.put("orderStatus", OrderStatus.COMPLETED.getCode());
                    orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(orderCode), updates);
                    List<Long> finishIds = Lists.newArrayList();
                    List<SoItemPO> soItems = soItemMapper.list(new QueryParam().eq("orderCode", soVO.getOrderCode()).eq("isDeleted", 0));
                    if (org.apache.commons.collections.CollectionUtils.isNotEmpty(soItems)) {
                        soItems.forEach(i -> {
                            // A line counts as finished only when both remaining quantities are at
                            // most zero. For example, unDoNum 0 with unDeliveryNum 1 leaves the
                            // line out of the deduction.
                            if ((i.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0 && i.getUnDeliveryNum().compareTo(BigDecimal.ZERO) <= 0)) {
                                finishIds.add(i.getId());
                            }
                        });
                    }
                    logger.info("O2O三方物流签收扣减库存开始,订单参数{},商品参数{}", JSONObject.toJSONString(soVO), JSONObject.toJSONString(finishIds));
                    if (org.apache.commons.collections.CollectionUtils.isNotEmpty(finishIds)) {
                        soPackageService.orderDeductingInventory(soVO, finishIds);
                    }
                }
                // Statuses 2 and 4 move an order still below DELIVERED to DELIVERED. The check
                // uses the status loaded at the start of the callback, not one written just above.
                if ((Objects.equals(status, 2) ||
                        Objects.equals(status, 4)) && soVO.getOrderStatus() < OrderStatus.DELIVERED.getCode()) {
                    logger.info("doO2oPopStatusChanged,SoPackageVO==null,so.getOrderStatus:{}", OrderStatus.DELIVERED.getCode());
                    Map<String, Object> updates = new HashMap<>();
                    updates.put("orderStatus", OrderStatus.DELIVERED.getCode());
                    orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(orderCode), updates);
                }
                logger.info("doO2oPopStatusChanged,SoPackageVO==null--end");
                return;
            }
            // Without a self-picker, status 4 pushes the picking status on. Channels in
            // PUSH_ORDER_PICKING_STATUS call the push directly; all others publish a decoupled
            // message naming the same push method as its target.
            if (Objects.equals(status, 4)) {
                if (InitializedSoConstant.PUSH_ORDER_PICKING_STATUS.contains(soVO.getSysSource())) {
                    soService.pushOrderPickingStatusWithTx(soVO.getOrderCode());
                } else {
                    JSONObject request = new JSONObject();
                    request.put("soPO", soVO);
                    request.put("orderCode", soVO.getOrderCode());
                    request.put("sysSource", soVO.getSysSource());
                    request.put("buType", Integer.valueOf(1));
                    omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_PICKINGSTATUS_SYNC, "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.pushOrderPickingStatusWithTx");
                }
            }
            // Status 5 creates a merchant-delivery package for the order and records the raw
            // callback once per platform order id. That first recording returns normally. A repeat
            // status-5 callback, status 4 after its push, and any other status all fall through to
            // error 782001.
            if (Objects.equals(status, 5)) {
                genSoPackage(soVO); //生成一个包裹。
                //单独加入当前回调日志
                Integer count = statusCallbackRecordMapper.countOrderCode(dto.getPlatformOrderId());
                if (count <= 0) {
                    ThirdPlatformLogisticsStatusCallbackRecordPO record = new ThirdPlatformLogisticsStatusCallbackRecordPO();
                    record.setOrderCode(dto.getPlatformOrderId());
                    record.setPlatform(platform);
                    record.setBody(JSON.toJSONString(signRequestDto));
                    record.setType(1);
                    record.setOperationStatus(0);
                    record.setCreateTime(new Date());
                    record.setUpdateTime(new Date());
                    statusCallbackRecordMapper.insert(record);
                    return;
                }
            }
            throw OdyExceptionFactory.businessException("782001");
        }

        /******如果已经配送到自配送*********/
        if (Objects.equals(status, PopPackageStatusEnum.CANCEL.getPopStatus())) {
            Object selfDeliveryStatus = redisCacheProxy.get(selfDeliveryKey);

            if (Objects.equals(selfDeliveryStatus, 2)) {
                return;
            }

            if (Objects.equals(selfDeliveryStatus, 1)) {
                throw OdyExceptionFactory.businessException("232006", "转送转自配送正在处理中");
            }
        }
        // 专送转商家配送流程
        if (Objects.equals(status, 8)) {
            logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，开始走专送转商家配送流程", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
            // The store id is needed to look up delivery rules, so orders without one fail with
            // 791003 before any remote call.
            if (Objects.isNull(soVO.getStoreId())) {
                logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，无店铺id信息,抛出异常", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
                throw OdyExceptionFactory.businessException("791003");
            }
            MerchantDeliveryRuleResponse response = getStoreDeliveryRuleByStoreId(soVO.getStoreId());
            logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，根据店铺id查询店铺配送配置渠道信息返回结果为：{}", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status, Objects.isNull(response) ? "空" : JSON.toJSONString(response));
            if (Objects.isNull(response)) {
                logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，根据店铺id查询店铺配送配置渠道信息返回结果为空", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
                throw OdyExceptionFactory.businessException("080146");
            }
            //校验所开启的物流方式,若达达、美团、蜂鸟配置信息为空和自配送未开启,则调用取消接口。
            boolean check = checkExistDeliveryMode(response);
            logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，校验是否存在其他配送(美团，达达，蜂鸟或者自配送)方式返回结果为：{}", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status, check);
            if (!check) {
                logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，校验是否存在其他配送(美团，达达，蜂鸟或者自配送)方式返回结果为：{}，进行取消订单操作", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status, false);
                soService.canalThridO2OOrder(soVO.getOrderCode(), "除专送外，店铺未设置其他有效配送方式");
                logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，校验是否存在其他配送(美团，达达，蜂鸟或者自配送)方式返回结果为：{}，进行取消订单操作，调用取消操作接口完成", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status, false);
                return;
            }
            // Automatic switching needs isMerchantSpecialDelivery to equal 1; otherwise the order
            // is cancelled with its own reason text rather than switched.
            boolean flag = checkAutoChangeMerchantDelivery(response);
            if (!flag) {
                logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，店铺设置不支持自动转商家配送，调用取消接口，取消订单", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
                soService.canalThridO2OOrder(soVO.getOrderCode(), "除专送外，店铺不支持自动转商家配送");
                logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，店铺设置不支持自动转商家配送，调用取消接口，取消订单完成", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
                return;
            }
            // 设置转商家配送处理中标记
            redisCacheProxy.add(selfDeliveryKey, 1, 5);
            logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，店铺设置支持自动转商家配送，调用pop接口通知平台可以进行专送转商家配送", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
            PopResponse popResponse;
            try {
                // On an exception the marker is removed first and the same exception is rethrown,
                // so the caller still sees the original failure.
                popResponse = popClientService.modifySellerDelivery(signRequestDto, dto, "orders/modify-seller-delivery", soVO);
            } catch (Exception e) {
                // 删除转换失败的锁，防止影响下一次进行转商家配送
                redisCacheProxy.remove(selfDeliveryKey);
                throw e;
            }
            logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，调用pop接口通知平台可以进行专送转商家配送，返回结果为：{}", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status
                    , Objects.isNull(popResponse) ? "空" : JSON.toJSONString(popResponse));
            if (Objects.isNull(popResponse)) {
                logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，调用pop接口通知平台可以进行专送转商家配送，返回结果为空", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
                redisCacheProxy.remove(selfDeliveryKey);
                throw OdyExceptionFactory.businessException("080147");
            }
            // POP success needs numeric status 0 together with the string code "0". Any other pair
            // clears the marker and raises 080149.
            if (!(Objects.equals(popResponse.getStatus(), 0) && Objects.equals(popResponse.getCode(), "0"))) {
                logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，调用pop接口通知平台可以进行专送转商家配送，返回结果状态码及code不为0", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
                redisCacheProxy.remove(selfDeliveryKey);
                throw OdyExceptionFactory.businessException("080149");
            }
            // Once POP accepts, the flag becomes 2 so that later cancel callbacks are ignored.
            // Failures in the MDT step below throw without resetting it.
            redisCacheProxy.put(selfDeliveryKey, 2, 5);
            logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，调用门店通接口通知平台配送转商家配送", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
            // POP may return the new shipping address as a JSON string holding shipAddr. A
            // missing, blank, non-string or unparsable payload leaves shipAddr null; parse errors
            // are only logged and do not stop the switch.
            String shipAddr = null;
            if(popResponse.getData() != null) {
                try {
                    String dataStr = (String) popResponse.getData();
                    if (StrUtil.isNotBlank(dataStr)) {
                        JSONObject dataObject = JSON.parseObject(dataStr);
                        shipAddr = dataObject.getString("shipAddr");
                    }
                } catch (Exception e) {
                    logger.warn("三方订单号：{}，中台订单号：{}，平台：{} 专送转自送获取地址错误", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, e);
                }
            }
            // Passes the switch on to MDT with the optional new address. A null reply raises
            // 080150, and a reply whose success flag is false raises 080151.
            JSONObject json = mdtClientUtils.modifyOrderDelivery(soVO, dto, shipAddr);
            if (Objects.isNull(json)) {
                logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，调用门店通接口通知平台配送转商家配送返回结果为空", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
                throw OdyExceptionFactory.businessException("080150");
            }
            logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，调用门店通接口通知平台配送转商家配送返回结果为：{}", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status, json.toJSONString());
            if (json.getBoolean("success")) {
                // indexOf greater than 0 checks that the key text appears after the opening brace
                // of the stored JSON; the ext info is reparsed only when it mentions
                // logisticsType.
                if (StringUtils.isNotBlank(soVO.getExtInfo()) && soVO.getExtInfo().indexOf("logisticsType") > 0) {
                    // 调用门店通接口再更改字段，三方接口的问题
                    logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，更改订单配送logisticsType信息为0", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
                    JSONObject jsonObject = JSONObject.parseObject(soVO.getExtInfo());
                    // 外卖改回商家配送
                    Integer popLogisticsType = jsonObject.getInteger("logisticsType");

                    // Only a stored logisticsType of 1 is rewritten to 0. The update time and,
                    // when POP supplied one, the newly encrypted receiver address are written in
                    // the same single-field update keyed by order code.
                    if (Objects.equals(popLogisticsType, 1)) {
                        //0 商家配送，1 平台配送
                        popLogisticsType = 0;
                        jsonObject.put("logisticsType", popLogisticsType);
                        String updateTime = DateUtils.date2Str(new Date());
                        UF uf = new UF("extInfo", jsonObject.toJSONString(), "updateTime", updateTime);
                        if(StrUtil.isNotBlank(shipAddr)) {
                            uf.update("goodReceiverAddress", EncryptUtil.encrypt(shipAddr));
                        }
                        uf.eq("orderCode", soVO.getOrderCode());
                        soMapper.updateField(uf);
                        logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，更改订单配送logisticsType信息为0成功", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
                        return;
                    }
                }
                return;
            }
            logger.info("pop物流状态回调中台，三方订单号：{}，中台订单号：{}，平台：{}，状态：{}，调用门店通接口通知平台配送转商家配送失败", soVO.getOutOrderCode(), soVO.getOrderCode(), platform, status);
            throw OdyExceptionFactory.businessException("080151");
        }

        // Maps the POP status to a package status. Statuses with no mapping, or with a mapping
        // that has no code, are ignored without touching the package, the log or MDT.
        PopPackageStatusEnum packageStatusEnum = PopPackageStatusEnum.getByPopStatus(status);

        if(Objects.isNull(packageStatusEnum) || Objects.isNull(packageStatusEnum.getCode())) {
            logger.info("POP物流状态回调,三方订单号：{}， 中台订单号：{},忽略掉pop和中台不对应的物流状态：{}", soVO.getOutOrderCode(), soVO.getOrderCode(), dto.getStatus());
            return;
        }
        //因为有人工操作，防止回调状态前覆盖
        if ((packageStatusEnum.getCode() != PopPackageStatusEnum.DELIVERED.getCode())
                && (packageStatusEnum.getCode() != PopPackageStatusEnum.ACCEPTED.getCode())
                && (packageStatusEnum.getCode() <= pkg.getPackageStatus())) {
            logger.info("POP物流状态回调,三方订单号：{}， 中台订单号：{}，物流状态不能倒流，入参状态：{}，数据库中当前状态:{}", soVO.getOutOrderCode(), soVO.getOrderCode(), packageStatusEnum.getCode(), pkg.getPackageStatus());
            return;
        }

        //处理商家自配送签收业务
        handleChangeMerchantDelivery(dto, soVO);

        SoPackageDTO pkgDto = new SoPackageDTO();
        pkgDto.setId(pkg.getId());
        //回调时物流姓名和号码为null时默认空字符串
        pkgDto.setDeliverName(Objects.toString(dto.getRiderName(), ""));
        pkgDto.setDeliverMobile(Objects.toString(dto.getRiderPhone(), ""));
        pkgDto.setPackageStatus(packageStatusEnum.getCode());
        pkgDto.setUpdateTime(new Date());
        //同步状态到包裹
        soPackageService.updatePackageStatusWithTx(pkgDto);
        //记录日志
        createLog(dto, pkg, packageStatusEnum);

        // The logistics company comes from the package's delivery company id, falling back to the
        // callback platform. It supplies the platform type sent to MDT, which is null when neither
        // resolves.
        O2OLogisticsCompanyEnum companyEnum = O2OLogisticsCompanyEnum.getByCode(pkg.getDeliveryCompanyId());
        companyEnum = companyEnum != null ? companyEnum : O2OLogisticsCompanyEnum.getByPopCode(signRequestDto.getPlatform());

        // When a cancel key exists for the order, a CANCEL callback is not pushed to MDT and the
        // key is removed, so only one such cancel is suppressed. All other statuses are pushed.
        String mdtCanclKey = Objects.toString(redisCacheProxy.get("cancel_logistics_order:" + soVO.getOrderCode()), "");
        // 忽略推送物流状态
        if (packageStatusEnum == PopPackageStatusEnum.CANCEL && StringUtils.isNotBlank(mdtCanclKey)) {
            redisCacheProxy.remove("cancel_logistics_order:" + soVO.getOrderCode());
        } else {
            //推送物流状态
            syncDeliveryStatus2MDT(soVO, dto, companyEnum != null ? companyEnum.getMdtLogisticsPlatype() : null);
        }
        // 更新订单状态
        updateOrderStatusWhenCallbackStatusIsPickUp(dto, soVO);
    }

    /**
     * 中台包裹单生成
     *
     * @param soVO
     */
    private SoPackageDTO genSoPackage(SoPO soVO) {
        // One timestamp is shared by collection, update and create times, so all three match on
        // the new package.
        Date date = new Date();
        // The package code is derived from the order code alone, so an order gets the same code
        // every time this runs.
        String packageCode = "P" + soVO.getOrderCode();
        SoPackageDTO soPackageDTO = new SoPackageDTO();
        // This delivery mode is overwritten by SoConstant.DELIVERY_MODE_2 further down; the later
        // value is what gets stored.
        soPackageDTO.setDeliveryMode(1);
        soPackageDTO.setDeliveryCompanyId("");
        soPackageDTO.setDeliveryCompanyName("");
        soPackageDTO.setDeliverMobile("");
        soPackageDTO.setDeliveryExpressNbr("");
        soPackageDTO.setStoreId(soVO.getStoreId());
        soPackageDTO.setMerchantName(soVO.getMerchantName());
        soPackageDTO.setOrderCreateTime(soVO.getOrderCreateTime());
        soPackageDTO.setMerchantId(soVO.getMerchantId());
        soPackageDTO.setOrderLogisticsTime(soVO.getOrderLogisticsTime());
        soPackageDTO.setCollectionTime(date);
        // The receiver mobile and address are encrypted before storage, and a null value becomes
        // an empty string instead of being encrypted.
        soPackageDTO.setGoodReceiverMobile((soVO.getGoodReceiverMobile() == null) ? "" : EncryptUtil.encrypt(soVO.getGoodReceiverMobile()));
        soPackageDTO.setGoodReceiverAddress((soVO.getGoodReceiverAddress() == null) ? "" : EncryptUtil.encrypt(soVO.getGoodReceiverAddress()));
        soPackageDTO.setGoodReceiverName(soVO.getGoodReceiverName());
        soPackageDTO.setGoodReceiverPostcode(soVO.getGoodReceiverPostcode());
        soPackageDTO.setGoodReceiverProvinceCode(soVO.getGoodReceiverProvinceCode());
        soPackageDTO.setGoodReceiverCityCode(soVO.getGoodReceiverCityCode());
        soPackageDTO.setGoodReceiverAreaCode(soVO.getGoodReceiverAreaCode());
        soPackageDTO.setGoodReceiverProvince(soVO.getGoodReceiverProvince());
        soPackageDTO.setGoodReceiverCity(soVO.getGoodReceiverCity());
        soPackageDTO.setGoodReceiverArea(soVO.getGoodReceiverArea());
        soPackageDTO.setOrderCode(soVO.getOrderCode());
        soPackageDTO.setParentOrderCode(soVO.getParentOrderCode());
        soPackageDTO.setUserId(soVO.getUserId());
        soPackageDTO.setOutOrderCode(soVO.getOutOrderCode());
        soPackageDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_2);
        soPackageDTO.setId(null);
        soPackageDTO.setPackageCode(packageCode);
        soPackageDTO.setUpdateTime(date);

        //封装包裹商品
        List<SoItemPO> soItems = soItemMapper.list(new QueryParam().eq("orderCode", soVO.getOrderCode()).eq("isDeleted", 0));
        // 去除售价或未处理数量为空的商品
        soItems = soItems.stream().filter(item -> item.getProductPriceSale() != null && item.getUnDoNum() != null).collect(Collectors.toList());
        BigDecimal totalAmount = BigDecimal.ZERO;
        List<SoPackageItemDTO> soPackageItemDTOList = Lists.newArrayList();
        for (SoItemPO soItem : soItems) {
            // Each line's amount is sale price times remaining quantity. For example, a price of
            // 12.50 with unDoNum 2 adds 25.00 to the package total.
            BigDecimal notOutItemAmout = soItem.getProductPriceSale().multiply(soItem.getUnDoNum());
            totalAmount = totalAmount.add(notOutItemAmout);
            SoPackageItemDTO soPackageItemDTO = new SoPackageItemDTO();
            // Copies the matching item fields first; the package-specific fields set after it
            // override the copied values.
            BeanUtils.copyProperties(soItem, soPackageItemDTO);
            soPackageItemDTO.setPackageCode(packageCode);
            soPackageItemDTO.setId(null);
            //商家自配送包裹单商品行号取商品table行号
            soPackageItemDTO.setLineNo(soItem.getLineNum());
            soPackageItemDTO.setSoItemId(soItem.getId());
            // The quantity shipped in this package is the line's remaining unprocessed quantity,
            // not its ordered quantity.
            soPackageItemDTO.setProductItemOutNum(soItem.getUnDoNum());
            soPackageItemDTO.setProductItemAmount(notOutItemAmout);
            soPackageItemDTO.setOrderCode(soVO.getOrderCode());
            soPackageItemDTO.setParentOrderCode(soVO.getParentOrderCode());
            soPackageItemDTOList.add(soPackageItemDTO);
        }
        //商家自配送包裹单金额取商品table商品价格
        soPackageDTO.setOutTotalAmount(totalAmount);
        //包裹单状态直接置为 3040
        soPackageDTO.setPackageStatus(3040);
        soPackageDTO.setUpdateTime(date);
        soPackageDTO.setCreateTime(date);
        //包裹单入库
        soPackageService.addWithTx(soPackageDTO);
        //包裹单商品入库
        soPackageItemService.batchAddWithTx(soPackageItemDTOList);
        return soPackageDTO;
    }

    /**
     * 是否支持自动转商家配送 true 支持 false不支持
     */
    private boolean checkAutoChangeMerchantDelivery(MerchantDeliveryRuleResponse response) {
        // Only an explicit value of 1 enables automatic switching; null or any other value returns
        // false.
        if (Objects.equals(response.getIsMerchantSpecialDelivery(), 1)) {
            return true;
        }
        return false;
    }

    @Override
    public void popStatusChanged(PopSignRequest signRequestDto, MDTDeliveryStatusDTO dto) throws Exception {
        // Platform name from the signed request, used only for logging here and passed on to the
        // channel handlers.
        String platform = signRequestDto.getPlatform();
        logger.info("配送订单状态回调:{}", JSON.toJSONString(dto));
        //根据订单号或三方订单号查订单
        SoPO soVO = soService.getPO(new Q(new String[]{"id", "storeId", "outOrderCode", "pushSource", "sysSource", "orderCode", "serBizNo", "serProdNo", "extInfo", "orderStatus", "selfPickerName"}).eq("orderCode", dto.getPlatformOrderId()));
        if (soVO == null) {
            soVO = soService.getPO(new Q(new String[]{"id", "storeId", "outOrderCode", "pushSource", "sysSource", "orderCode", "serBizNo", "serProdNo", "extInfo", "orderStatus", "selfPickerName"}).eq("outOrderCode", dto.getPlatformOrderId()));
        }

        // When no order matches, a pre-order may be marked signed, but the callback still fails
        // with 080044 whatever that update did.
        if (soVO == null) {
            handleNoOrderSignBussiness(dto);
            logger.info("pop物流状态回调中台，没有查到订单! 订单号：{}，平台：{}", dto.getPlatformOrderId(), platform);
            throw OdyExceptionFactory.businessException("080044");
        }
        //主订单状态校验
        Integer orderStatus = soVO.getOrderStatus();
        // A closed order accepts only callbacks with status 6; any other status fails with 869614,
        // carrying the order code, the platform id and the status.
        if (Objects.equals(OrderStatus.CLOSED.code, orderStatus) && !Arrays.asList(
                6).contains(dto.getStatus())) {
            logger.info("【pop物流状态回调中台】订单:{},平台单号:{},订单状态:{}订单已取消,配送状态:{},请取消配送单!", soVO.getOrderCode(), dto.getPlatformOrderId(), orderStatus, dto.getStatus());
            throw OdyExceptionFactory.businessException("869614", soVO.getOrderCode(), dto.getPlatformOrderId(), dto.getStatus());
        }
        //按渠道分别处理
        if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(soVO.getSysSource())) {
            doO2oPopStatusChanged(soVO, signRequestDto, dto);
        } else if (InitializedSoConstant.ALL_DFB2C_CHANNELS.contains(soVO.getSysSource())) {
            doDfB2cPopStatusChanged(soVO, signRequestDto, dto);
        } else {
            doB2cPopStatusChanged(soVO, signRequestDto, dto);
        }
    }

    /**
     * POP店发B2C相关物流状态处理
     * @param soPO
     * @param signRequestDto
     * @param dto
     */
    private void doDfB2cPopStatusChanged(SoPO soPO, PopSignRequest signRequestDto, MDTDeliveryStatusDTO dto) throws Exception{
        // Store-shipped B2C orders read the status and deliveryFlag from the raw signed body
        // rather than from the parsed DTO.
        String orderCode = soPO.getOrderCode();
        String body = signRequestDto.getBody();
        JSONObject popJson = JSON.parseObject(body);
        // 取货成功且deliveryFlag为1时进行出库，其他取货成功的不处理，非取货状态走原方法
        if (popJson.containsKey("status")  && Objects.equals(popJson.getInteger("status"), PopPackageStatusEnum.PICKED.getPopStatus())) {
            // A pickup with deliveryFlag 1 triggers outbound shipping for the order. A pickup with
            // any other flag is only logged. Statuses other than pickup fall through to the plain
            // B2C handler.
            if (popJson.containsKey("deliveryFlag") && Objects.equals(popJson.getInteger("deliveryFlag"), 1)) {
                soPackageService.doDfB2cDeliveryWithTx(soPO, popJson);
                return;
            } else {
                logger.info("处理店发B2C订单不处理,订单号:{},渠道:{}", orderCode, soPO.getSysSource());
                return;
            }
        }
        doB2cPopStatusChanged(soPO, signRequestDto, dto);
    }


    /**
     * 平台配送记录日志
     */
    private void createLog(MDTDeliveryStatusDTO dto, SoPackageVO pkg, PopPackageStatusEnum packageStatusEnum) {
        // Builds one waybill entry from the status text and the current time, then appends it to
        // the remark array of the delivery row matched by order and package code. The row is
        // created first if it does not exist.
        String orderCode = pkg.getOrderCode();
        String packageCode = pkg.getPackageCode();
        // The callback's own timestamp is only logged; the stored waybill time is the server's
        // current time.
        Long timestamp = dto.getUpdateTime();
        // A blank reason is replaced by a fixed placeholder before it is formatted into the status
        // text.
        String cancel_reason = StringUtils.isNotBlank(dto.getReason()) ? dto.getReason() : "空";
        String courierName = dto.getRiderName();
        String courierPhone = dto.getRiderPhone();
        String statusRemark = packageStatusEnum.getWaybillContent(courierName, courierPhone, cancel_reason);
        String wayBillTime = DateUtils.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
        logger.info("timestamp:{},statusRemark:{},wayBillTime:{},cancel_reason:{}", timestamp, statusRemark, wayBillTime, cancel_reason);
        JSONObject object = new JSONObject();
        object.put("wayBillDesc", statusRemark);
        object.put("wayBillTime", wayBillTime);

        SoDeliveryPO delivery = soDeliveryMapper.get(new Q().eq("orderCode", orderCode).eq("packageCode", packageCode));
        if (null == delivery) {
            logger.info("插入delivery");
            delivery = new SoDeliveryPO();
            // A new delivery row starts as a copy of the package fields, with its delivery type
            // set to the mapped package status code.
            BeanUtils.copyProperties(pkg, delivery);
            //配送信息
            delivery.setType(SoConstant.DELIVERY_TYPE_1);
            delivery.setDeliveryType(packageStatusEnum.getCode());
            delivery.setIsAvailable(1);
            delivery.setCode("");
            delivery.setThirdCancelCode("");
            delivery.setThirdCancelReason("");
            //配送日志信息
            JSONArray array = new JSONArray();
            array.add(object);
            // The remark holds a JSON array of waybill entries, and a new row starts it with this
            // one entry.
            delivery.setRemark(array.toJSONString());
            logger.info("delivery:{}", JSONArray.toJSON(delivery));
            soDeliveryService.batchAddWithTx(Lists.newArrayList((delivery.convertTo(SoDeliveryDTO.class))));
        } else {
            logger.info("更新delivery");
            JSONArray array = null;
            String remark = delivery.getRemark();
            logger.info("remark:{}", remark);
            // An existing remark is parsed and extended; a blank remark starts a new array, so
            // entries accumulate in arrival order.
            if (StringUtils.isNotBlank(remark)) {
                array = JSONArray.parseArray(remark);
            } else {
                array = new JSONArray();
            }
            array.add(object);
            SoDeliveryPO deliveryPO = new SoDeliveryPO();
            deliveryPO.setRemark(array.toJSONString());
            // Only the remark column is written back, matched by row id, so the other delivery
            // fields keep their stored values.
            soDeliveryMapper.update(new UpdateParam(deliveryPO, true).withUpdateFields("remark").eq("id", delivery.getId()));
        }
    }

    /**
     * 同步pop物流状态给门店通，更新订单配送状态
     */
    @Override
    public void syncDeliveryStatus2MDT(SoPO soVO, MDTDeliveryStatusDTO dto, Integer platType) {
        // Sends MDT the internal order code as both platformOrderId and orderCode, together with
        // the raw callback status, rider info and time.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("platformOrderId", soVO.getOrderCode());
        paramMap.put("orderCode", soVO.getOrderCode());
        paramMap.put("status", dto.getStatus());
        paramMap.put("riderPhone", dto.getRiderPhone());
        paramMap.put("riderName", dto.getRiderName());
        paramMap.put("updateTime", dto.getUpdateTime());
        // The source mapped from sysSource must be a numeric string, since Integer.parseInt throws
        // otherwise.
        Integer sourceType = Integer.parseInt(MdtSourceUtil.getInstance().getSourceBySysSource(soVO.getSysSource()));
        paramMap.put("source", sourceType);
        // A platform type resolved from the logistics company wins; otherwise one is derived from
        // the order itself.
        paramMap.put("logisticsPlatype", Objects.isNull(platType) ? MdtSourceUtil.getInstance().convertMdtLogisticsType(soVO) : platType);
        // logText is sent only when the message or the reason is non-blank, and the message takes
        // precedence over the reason.
        if (StringUtils.isNotBlank(dto.getMessage()) || StringUtils.isNotBlank(dto.getReason())) {
            paramMap.put("logText", StringUtils.isNotBlank(dto.getMessage()) ? dto.getMessage() : dto.getReason());
        }
        logger.info("开始将pop回调物流状态(或发单结果)推送给门店通！订单号:{}, 请求参数：{}", soVO.getOrderCode(), JSON.toJSONString(paramMap));
        JSONObject jsonObject = mdtClientUtils.updateDeliveryStatus(paramMap);
        logger.info("结束将pop回调物流状态(或发单结果)推送给门店通！订单号:{}, 请求参数：{}，返回结果：{}", soVO.getOrderCode(), JSON.toJSONString(paramMap), jsonObject.toJSONString());
    }

    /**
     * 当配送状态变为已取货时把订单和orderItem也变为 已发货
     */
    private void updateOrderStatusWhenCallbackStatusIsPickUp(MDTDeliveryStatusDTO changedDTO, SoPO soVO) throws Exception {
        logger.info("updateOrderStatusWhenCallbackStatusIsPickUp---orderCode:{},orderStatus:{},res:{}", soVO.getOrderCode(), soVO.getOrderStatus(), soVO.getOrderStatus() < OrderStatus.DELIVERED.getCode());
        // Status 4 on an order still below DELIVERED zeroes both remaining quantities on every
        // live line. Since each rebuilt line then has unDoNum zero, every line id ends up in
        // finishIds. All lines are marked DELIVERED and inventory is deducted for all of them.
        if (Objects.equals(changedDTO.getStatus(), 4) && soVO.getOrderStatus() < OrderStatus.DELIVERED.getCode()) {
            List<SoItemPO> soItems = soItemMapper.list(new QueryParam().eq("orderCode", soVO.getOrderCode()).eq("isDeleted", 0));
            BigDecimal zero = BigDecimal.ZERO;
            List<SoItemPO> deliveryFinishedItems = soItems.stream().map(s -> {
                SoItemPO itemPO = new SoItemPO();
                itemPO.setId(s.getId());
                itemPO.setUnDeliveryNum(zero);
                itemPO.setUnDoNum(zero);
                return itemPO;
            }).collect(Collectors.toList());
            soItemService.batchUpdateFieldsByIdWithTx(deliveryFinishedItems, "unDeliveryNum", "unDoNum");
            List<Long> finishIds = Lists.newArrayList();
            deliveryFinishedItems.forEach(soItemPO -> {
                if (soItemPO.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0) {
                    finishIds.add(soItemPO.getId());
                }
            });
            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(finishIds)) {
                logger.debug("SoPackageServiceImpl.deliveryFinishedItemIdsForUpdateLine : {}", JsonUtils.objectToJsonString(finishIds));
                orderStatusService.updateItemByIdListWithTx(OrderStatus.DELIVERED, finishIds);
            }

            // The deduction call runs whether or not finishIds is empty.
            soPackageService.orderDeductingInventory(soVO, finishIds);

            SoPackageVO soPackageVO = soPackageService.get(new QueryParam().eq("orderCode", soVO.getOrderCode()).eq("isDeleted", 0).selectAll());
            SoPackageDTO soPackageDTO = new SoPackageDTO();
            org.springframework.beans.BeanUtils.copyProperties(soPackageVO, soPackageDTO);
        }

        //配置为立即完成的渠道，配送完成时订单直接变为已完成
        if (Objects.equals(changedDTO.getStatus(), 5) && Arrays.asList(
                immediatelyCompleted.substring(1,immediatelyCompleted.length()-1).split(",")).contains(soVO.getSysSource())) {
            String updateTime = DateUtils.date2Str(new Date());
            Map<String, Object> updates = new HashMap<>();
            updates.put("orderStatus", OrderStatus.COMPLETED.getCode());
            updates.put("orderCompleteDate", updateTime);
            orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(soVO.getOrderCode()), updates);
        }
    }


    /**
     * Forwards pickup and delivery callbacks to POP for channels in JZT_THIRD_CHANNELS only.
     * Pickup is sent as status 4 with the deliver action, and delivery as status 5 with the over
     * action. A rejected POP call throws a RuntimeException, so nothing after it runs.
     */
    public void createSoAntsTaskSchedulePO(SoPO soPO, MDTDeliveryStatusDTO changedDTO) {
        String orderCode = soPO.getOrderCode();
        String sysSource = soPO.getSysSource();
        Integer status = changedDTO.getStatus();
        logger.info("美团物流状态回调 插入POP 推送任务 order:{}  sysSource:{}  status:{}", orderCode, sysSource, status);
        if (InitializedSoConstant.JZT_THIRD_CHANNELS.contains(sysSource)) {
            OrderStatusChangePO statusChangePO = new OrderStatusChangePO();
            statusChangePO.setSerBizNo(soPO.getSerBizNo());
            statusChangePO.setSerProdNo(soPO.getSerProdNo());

            //专送同步骑手信息给pop
            if (InitializedSoConstant.CHANNEL_CODE_210012.equals(sysSource) || InitializedSoConstant.CHANNEL_CODE_1002470003.equals(sysSource)) {
                statusChangePO.setRiderName(changedDTO.getRiderName());
                statusChangePO.setRiderPhone(changedDTO.getRiderPhone());
            } else {
                statusChangePO.setRiderName(changedDTO.getRiderName());
                statusChangePO.setRiderPhone(changedDTO.getRiderPhone());
            }

            statusChangePO.setPlatformOrderId(soPO.getOutOrderCode());
            // status must be non-null here, since equals is called on it directly.
            if (status.equals(PopPackageStatusEnum.PICKED.getPopStatus())) {
                statusChangePO.setStatus(4);
                boolean requestPopStatus = popClientService.orderStatusChange(statusChangePO, sysSource, orderCode, SoConstant.POP_ACTION_TYPE_ORDER_STATUS_DELIVER, soPO.getStoreId());
                if (!requestPopStatus) {
                    //暂时抛出异常处理
                    throw new RuntimeException("订单同步pop失败");
                }
            }
            if (status.equals(PopPackageStatusEnum.DELIVERED.getPopStatus())) {
                statusChangePO.setStatus(5);
                boolean requestPopStatus = popClientService.orderStatusChange(statusChangePO, sysSource, orderCode, SoConstant.POP_ACTION_TYPE_ORDER_STATUS_OVER, soPO.getStoreId());
                if (!requestPopStatus) {
                    throw new RuntimeException("订单同步pop失败");
                }
                //保证唯一性插入
                statusChangePO.setRiderPhone("createSoAntsTaskSchedulePO");
                SoAntsTaskSchedulePO soAntsTaskSchedulePO = popClientService.soAntsTaskSuccess(soPO.getOrderCode(), SoConstant.POP_ACTION_TYPE_ORDER_STATUS_OVER, JSONObject.toJSONString(statusChangePO), soPO.getSysSource());
                int count = soAntsTaskScheduleMapper.taskCount(soAntsTaskSchedulePO);
                // The schedule task is inserted only when no matching task exists; an existing one
                // leaves the table unchanged.
                if (Objects.equals(count, 0)) { //没有数据才插入
                    soAntsTaskScheduleMapper.insert(soAntsTaskSchedulePO);
                }
            }
        }
    }

    /**
     * 处理商家自配送签收业务
     */
    public void handleChangeMerchantDelivery(MDTDeliveryStatusDTO changedDTO, SoPO soVO) {
        //商家自配送签收时，清零未发货数量并扣减库存
        if (Objects.equals(changedDTO.getStatus(), 5) && soVO.getOrderStatus() < OrderStatus.DELIVERED.getCode()) {
            // A status-5 callback for an order still below DELIVERED zeroes the remaining
            // quantities on all live lines and deducts inventory for them. The order status itself
            // is not changed here. Errors are logged and swallowed, so the package update in the
            // caller still goes ahead.
            try {
                logger.info("【处理商家自配送签收业务】订单号{}，渠道标识{}", soVO.getOrderCode(), soVO.getSysSource());
                List<SoItemPO> soItems = soItemMapper.list(new QueryParam().eq("orderCode", soVO.getOrderCode()).eq("isDeleted", 0));
                BigDecimal zero = BigDecimal.ZERO;
                List<SoItemPO> deliveryFinishedItems = soItems.stream().map(s -> {
                    SoItemPO itemPO = new SoItemPO();
                    itemPO.setId(s.getId());
                    itemPO.setUnDeliveryNum(zero);
                    itemPO.setUnDoNum(zero);
                    return itemPO;
                }).collect(Collectors.toList());
                soItemService.batchUpdateFieldsByIdWithTx(deliveryFinishedItems, "unDeliveryNum", "unDoNum");

                // Each rebuilt line has unDoNum zero, so every line id qualifies; finishIds is
                // empty only when the order has no live lines.
                List<Long> finishIds = Lists.newArrayList();
                deliveryFinishedItems.forEach(soItemPO -> {
                    if (soItemPO.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0) {
                        finishIds.add(soItemPO.getId());
                    }
                });
                if(org.apache.commons.collections.CollectionUtils.isNotEmpty(finishIds)){
                    soPackageService.orderDeductingInventory(soVO, finishIds);
                }
            } catch (Exception e) {
                logger.error("【处理商家自配送签收业务】异常{}，订单号{}", e, soVO.getOrderCode());
            }
        }
    }

    /**
     * 如果主数据没有查到三方订单号对应的订单，就去预节点数据中查，如果预单据在签收，则说明订单已支付，
     * 出库结果回调的时候也没有生产中台单号等数据
     * 所以回调签收状态的时候无法回更预单据的状态，
     * 更新预单据状态成已签收
     */
    private void handleNoOrderSignBussiness(MDTDeliveryStatusDTO dto) {
        // Looks up a pre-order by the callback id, first as order code and then as third-party
        // code. It sets the pre-order to SIGNED only when the callback status is 5 and the
        // pre-order is neither SIGNED nor CLOSED. Failures are only logged, so the caller's 080044
        // error is still thrown.
        try {
            PreSoPO preSoPO = preSoService.getPO(new Q().eq("orderCode", dto.getPlatformOrderId()));
            if (preSoPO == null) {
                preSoPO = preSoService.getPO(new Q().eq("outOrderCode", dto.getPlatformOrderId()));
            }
            //订单既不是签收也不是关闭,但是物流已是签收,将预单据状态更改为签收,否则就不处理
            if (!Objects.isNull(preSoPO)
                    && (!Objects.equals(preSoPO.getOrderStatus(), OrderStatus.SIGNED.getCode()) && !Objects.equals(preSoPO.getOrderStatus(), OrderStatus.CLOSED.getCode()) && Objects.equals(5, dto.getStatus()))) {
                preSoPO.setOrderStatus(OrderStatus.SIGNED.getCode());
                preSoService.updateStatusWithTx(preSoPO);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("处理签收异常数据失败{},订单号{}", e, dto.getPlatformOrderId());
        }

    }
}
