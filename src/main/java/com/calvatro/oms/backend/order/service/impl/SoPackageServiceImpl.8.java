package com.calvatro.oms.backend.order.service.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.OpenApiCodeEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.SoDeliveryMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.dto.OrderInstantDeliveryDTO;
import com.calvatro.oms.backend.order.model.dto.SoDeliveryDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.pop.OrderStatusChangePO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.omsenum.DeliveryEnum;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoDeliveryService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.date.DateUtils;
import com.calvatro.util.value.ValueUtils;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs, QueryArgs, SoPackageMapper> implements SoPackageService {

    @Resource
    private SoPackageMapper mapper;

    @Resource(name = "soPackageServiceImpl")
    private SoPackageService soPackageService;
    @Resource
    private OrderStatusService orderStatusService;
    @Resource
    private StateMachineService stateMachineService;
    @Resource
    private SoDeliveryMapper soDeliveryMapper;
    @Resource
    private SoMapper soMapper;

    @Resource
    private SoDeliveryService soDeliveryService;
    @Resource
    private OmsDecouplingService omsDecouplingService;


    private String concatField(List<SoPackageItemVO> soPackageItemList, List<Long> soItemIdList, Function<SoPackageItemVO, String> fun) {
        // Joins the chosen field of the package items belonging to the given order items with "/",
        // dropping nulls; no match gives an empty string.
        return soPackageItemList.stream().filter(o -> soItemIdList.contains(o.getSoItemId())).map(fun).filter(Objects::nonNull).collect(Collectors.joining("/"));
    }


    @Override
    public void notifyOrderInstantDeliveryWithTx(OrderInstantDeliveryDTO deliveryDTO) throws Exception {

        logger.info("notifyOrderInstantDelivery start...");

        // 1. 基础入参校验
        final String orderCode = deliveryDTO.getOrderCode();
        logger.info("orderCode:{}", orderCode);
        // Order code and delivery info are required; a missing one fails before any lookup or
        // write.
        Objects.requireNonNull(orderCode);
        final OrderInstantDeliveryDTO.DeliveryInfo deliveryInfo = deliveryDTO.getDeliveryInfo();
        Objects.requireNonNull(deliveryInfo);


        // 2. 获取SoPO
        SoPO soPO = soMapper.get(new Q(new String[]{"orderType", "orderCode", "parentOrderCode", "userId", "sysSource", "merchantId", "merchantName", "outOrderCode", "goodReceiverName", "goodReceiverMobile", "goodReceiverProvince", "goodReceiverCity", "goodReceiverArea", "goodReceiverAddress", "goodReceiverPostcode", "goodReceiverProvinceCode", "goodReceiverCityCode", "goodReceiverAreaCode", "sysSource", "serBizNo", "storeId", "serProdNo", "orderStatus", "selfPickerMobile"}).eq("orderCode", orderCode));
        // An unknown order code is rejected before any package or delivery data is written.
        if (null == soPO) {
            logger.info("null == soPO");
            throw new OdyBusinessException("070018");
        }
        String sysSource = soPO.getSysSource();
        Integer orderStatus = soPO.getOrderStatus();
        String selfPickerMobile = soPO.getSelfPickerMobile();
        Integer deliveryStatus = deliveryInfo.getStatus();
        logger.info("sysSource:{},orderStatus:{},selfPickerMobile:{},deliveryStatus:{}", sysSource, orderStatus, selfPickerMobile, deliveryStatus);

        // 3. 订单类型校验，不支持B2C
        if (InitializedSoConstant.CHANNEL_CODE_110001.equals(sysSource) || "B2C".equals(sysSource)) {
            logger.info("不支持B2C订单");
            throw new OdyBusinessException("150000", "不支持B2C订单！");
        }

        // 4. 订单未发货时不允许签收
        if (Objects.equals(deliveryStatus, PackageStatusEnum.DELIVERED.getMeituanCode()) && !Objects.equals(orderStatus, OrderStatus.DELIVERED.getCode())) {
            logger.info("订单未发货，无法签收！");
            throw new OdyBusinessException("150000", "订单未发货，无法签收！");
        }

        // 5. 根据物流状态查询包裹状态
        // 6. 保存包裹和明细
        DeliveryPackageDTO inDTO = new DeliveryPackageDTO();
        inDTO.setDeliveryMode(deliveryDTO.getDeliveryMode());
        inDTO.setRemark(deliveryDTO.getRemark());
        String companyId = DeliveryEnum.getId(deliveryDTO.getDeliveryMode());
        String companyName = DeliveryEnum.getName(deliveryDTO.getDeliveryMode());
        String pcode = DeliveryEnum.getCode(deliveryDTO.getDeliveryMode());


        DeliveryPackageDTO.Package packageDTO = new DeliveryPackageDTO.Package();
        packageDTO.setDeliveryCompanyId(companyId);
        packageDTO.setDeliveryCompanyName(companyName);
        // The express number is the delivery-mode code followed by the order code, so it is stable
        // across repeated notifications for the same order.
        packageDTO.setDeliveryExpressNbr(pcode + orderCode);

        packageDTO.setDeliverName(deliveryInfo.getCourierName());
        packageDTO.setDeliverMobile(deliveryInfo.getCourierPhone());

        final SoPackageDTO pkgDto = convertSoPackageData(inDTO, packageDTO, soPO);
        // The incoming status uses the courier platform's codes and is mapped to the internal
        // package status before storing.
        PackageStatusEnum packageStatusEnum = PackageStatusEnum.getByMeituanCode(deliveryStatus);
        Integer code = packageStatusEnum.getCode();
        pkgDto.setPackageStatus(code);
        // Package code is derived from the order code, e.g. order "SO123" gives "P123" prefixed as
        // "PSO123"; one order therefore maps to one instant-delivery package, which is why an
        // existing row means update.
        final String packageCode = "P" + orderCode;
        logger.info("code:{},packageCode:{}", code, packageCode);
        pkgDto.setPackageCode(packageCode);
        pkgDto.setOrderCode(orderCode);
        pkgDto.setDeliverName(deliveryInfo.getCourierName());
        pkgDto.setDeliverMobile(deliveryInfo.getCourierPhone());
        SoPackageVO soPackageVO = get(new QueryParam().eq("packageCode", packageCode).eq("orderCode", orderCode).eq("isDeleted", 0));
        if (null == soPackageVO) {
            // 2.1 插入包裹

            logger.info("null == soPackageVO，尝试插入");
            // O2O orders get a collection time now, but it is replaced by the node-time result a
            // few lines below.
            if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(soPO.getSysSource())) {
                pkgDto.setCollectionTime(new Date());
            }
            pkgDto.setId(SEQUtil.getUUID());
            SoPackagePO updatePackage = new SoPackagePO();
            //设置节点
            handlerNodeTime(soPO, soPackageVO, pkgDto, updatePackage);
            // These three copies overwrite the collection time set just above with whatever
            // handlerNodeTime produced, so for a package that is not picked the collection time
            // ends up null.
            pkgDto.setCollectionTime(updatePackage.getCollectionTime());
            pkgDto.setDeliveryTime(updatePackage.getDeliveryTime());
            pkgDto.setSignTime(updatePackage.getSignTime());
            soPackageService.addWithTx(pkgDto);
        } else {
            // 2.2 更新包裹
            logger.info("null != soPackageVO，尝试更新");
            try {
                // Checked before any write, so an invalid status transition leaves both package
                // and delivery rows untouched; the runtime error is rethrown as a business error
                // carrying the same message.
                checkPackageStatus(soPackageVO.getPackageStatus(), code);
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw new OdyBusinessException("150000", e.getMessage());
            }
            SoPackagePO updatePackage = new SoPackagePO();
            updatePackage.setId(soPackageVO.getId());
            updatePackage.setPackageStatus(pkgDto.getPackageStatus());

            //设置节点
            handlerNodeTime(soPO,soPackageVO,pkgDto,updatePackage);
            Map<String, Object> moreUpdates = new HashMap<>();
            // The update is routed through the state machine by package code, so a row count below
            // 1 is read as the package already being in the target status, and the call is
            // rejected as a repeat.
            int row = stateMachineService.updateSoPackageByFieldWithTx("packageCode", ImmutableList.of(soPackageVO.getPackageCode()), pkgDto.getPackageStatus(), moreUpdates);
            if (row < 1) {
                throw new OdyBusinessException("150000", "该订单已" + packageStatusEnum.getName() + "，请勿重复调用！");
            }

            // Courier fields are only written when at least one is present, and null values are
            // skipped, so an empty notification keeps the previously stored courier.
            if (StringUtils.isNotBlank(deliveryInfo.getCourierName()) || StringUtils.isNotBlank(deliveryInfo.getCourierPhone())) {
                updateFieldsByParamWithTx(new UF("deliverName", deliveryInfo.getCourierName()).update("deliverMobile", deliveryInfo.getCourierPhone()).withSkipNullValueFilter(true).eq("packageCode", soPackageVO.getPackageCode()).eq("orderCode", orderCode));
            }

            // Reloads the stored package fields into pkgDto so the delivery record below uses
            // persisted values, then restores the courier fields from this notification because
            // the copy replaced them.
            BeanUtils.copyProperties(soPackageVO, pkgDto);
            pkgDto.setDeliverName(deliveryInfo.getCourierName());
            pkgDto.setDeliverMobile(deliveryInfo.getCourierPhone());
        }

        final Integer orderType = soPO.getOrderType();
        // For this order type the delivery method "20" is set before createDelivery, which makes
        // the O2O branch there skip building a courier remark.
        if (Objects.equals(orderType, OmsEnums.SO_ORDER_TYPE_103)) {
            pkgDto.setOrderDeliveryMethodId("20");
            pkgDto.setDeliveryMode(SoConstant.DELIVERY_MODE_2);
        }

        // 7. 插入配送信息
        createDelivery(deliveryInfo, pkgDto, packageStatusEnum, "O2O");


        // 9. 第三方渠道同步配送状态
        if (InitializedSoConstant.JZT_THIRD_CHANNELS.contains(soPO.getSysSource())
                || InitializedSoConstant.ANTS_CHANNELS.contains(soPO.getSysSource())) {
            OrderStatusChangePO statusChangePO = new OrderStatusChangePO();
            statusChangePO.setSerBizNo(soPO.getSerBizNo());
            statusChangePO.setSerProdNo(soPO.getSerProdNo());
            if (InitializedSoConstant.CHANNEL_CODE_210012.equals(sysSource) || InitializedSoConstant.CHANNEL_CODE_1002470003.equals(sysSource)) {
                statusChangePO.setRiderName(deliveryInfo.getCourierPhone());
                statusChangePO.setRiderPhone(deliveryInfo.getCourierName());
            } else {
                statusChangePO.setRiderName(deliveryInfo.getCourierName());
                statusChangePO.setRiderPhone(deliveryInfo.getCourierPhone());
            }
            statusChangePO.setPlatformOrderId(soPO.getOutOrderCode());
            // 骑手已取货时同步物流状态
            if (deliveryInfo.getStatus().equals(PackageStatusEnum.PICKED.getMeituanCode())) {
                JSONObject request = new JSONObject();
                //获取包裹详情
                SoPackagePO soPackagePO = mapper.get(new EQ(SoPackagePO.class).eq("packageCode", packageCode).eq("isDeleted", 0));
                request.put("soPackagePO", soPackagePO);
                request.put("packageStatusOriginal", null);
                request.put("orderCode", soPackagePO.getOrderCode());
                // The decoupling call can write "requestPopStatus" into the same request object;
                // the main order status is only advanced when it comes back as true.
                this.omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC, "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.notifyOrderInstantDelivery");
                Object requestPopStatus = request.get("requestPopStatus");
                if (requestPopStatus instanceof Boolean && (Boolean) requestPopStatus) {
                    //更新主订单状态
                    updateO2OOrderStatus(soPO);
                }
            }
            if (deliveryInfo.getStatus().equals(PackageStatusEnum.DELIVERED.getMeituanCode())) {
                if (InitializedSoConstant.ZHONGAN_CHANNELS.contains(soPO.getSysSource())) {
                    String updateTime = DateUtils.date2Str(new Date());
                    // 根据是否有其它拆分包裹未签收来决定是否更新主订单为已签收
                    boolean orderAllDelivered = true;
                    // Only this channel checks sibling split packages; for the other channels in
                    // the group a single signed package completes the order.
                    if (InitializedSoConstant.CHANNEL_CODE_0000240003.equals(soPO.getSysSource())) {
                        orderAllDelivered = isOrderAllDelivered(soPO.getOrderCode());
                    }
                    if (orderAllDelivered) {
                        Map<String, Object> updates = new HashMap<>();
                        updates.put("orderStatus", OrderStatus.COMPLETED.getCode());
                        // 签收就完结掉订单
                        updates.put("orderCompleteDate", updateTime);
                        // Signing completes the order directly, setting both the completed status
                        // and the completion date to now.
                        orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(soPO.getOrderCode()), updates);
                    }
                }
            }
        }

        //更新主订单状态
        if (InitializedSoConstant.O2O_DELIVERY_CHANGE_ORDER_STATUS_OFF.contains(soPO.getSysSource()) && deliveryInfo.getStatus().equals(PackageStatusEnum.PICKED.getMeituanCode())) {
            updateO2OOrderStatus(soPO);
        }

        logger.info("notifyOrderInstantDelivery end...");

    }

    /**
     * Stamps at most one node time per call, chosen by the new package status, and never
     * overwrites a time that the stored package already has.
     */
    private void handlerNodeTime(SoPO soPO, SoPackageVO soPackageVO, SoPackageDTO pkgDto, SoPackagePO updatePackage) {
        //设置节点
        if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(soPO.getSysSource())) {
            Date date = new Date();
            if((Objects.isNull(soPackageVO)||soPackageVO.getCollectionTime()==null)
                    && PackageStatusEnum.PICKED.getCode().equals(pkgDto.getPackageStatus())){
                updatePackage.setCollectionTime(date);
            }else if((Objects.isNull(soPackageVO)||soPackageVO.getDeliveryTime()==null)
                    && PackageStatusEnum.HAS_SEND_TO.getCode().equals(pkgDto.getPackageStatus())){
                updatePackage.setDeliveryTime(date);
            }else if((Objects.isNull(soPackageVO)||soPackageVO.getSignTime()==null)
                    && PackageStatusEnum.DELIVERED.getCode().equals(pkgDto.getPackageStatus())){
                updatePackage.setSignTime(date);
            }
        }
    }

    /**
     * Only the MDT and SKERP channel codes produce a delivery record; any other channel code does
     * nothing.
     */
    private void createDelivery(DeliveryPackageDTO inDTO, SoPackageDTO pkgDto) {
        logger.info("createDelivery:{}", inDTO.getChannelCode());
        if (OpenApiCodeEnum.CHANNEL_CODE_MDT.getCode().equals(inDTO.getChannelCode())) {
            logger.info("MDT更新物流轨迹");
            // An empty delivery info is passed, so timestamp, cancel reason and third-party ids in
            // the record come out null.
            OrderInstantDeliveryDTO.DeliveryInfo deliveryInfo = new OrderInstantDeliveryDTO.DeliveryInfo();
            createDelivery(deliveryInfo, pkgDto, PackageStatusEnum.PICKED, "O2O");
        } else if (OpenApiCodeEnum.CHANNEL_CODE_SKERP.getCode().equals(inDTO.getChannelCode())) {
            OrderInstantDeliveryDTO.DeliveryInfo deliveryInfo = new OrderInstantDeliveryDTO.DeliveryInfo();
            createDelivery(deliveryInfo, pkgDto, PackageStatusEnum.WAIT_DELIVER, "B2C"
            );
        }
    }

    /**
     * Keeps one delivery row per order and package: the first call inserts it, later calls append
     * a waybill entry to its JSON remark array.
     */
    private void createDelivery(OrderInstantDeliveryDTO.DeliveryInfo deliveryInfo, SoPackageDTO pkgDto
            , PackageStatusEnum packageStatusEnum, String businessMode) {
        logger.info("createDelivery start...");
        Long timestamp = deliveryInfo.getTimestamp();
        final String cancelReason = deliveryInfo.getCancelReason();
        final String courierName = pkgDto.getDeliverName();
        final String courierPhone = pkgDto.getDeliverMobile();
        final String packageCode = pkgDto.getPackageCode();
        final String orderDeliveryMethodId = pkgDto.getOrderDeliveryMethodId();
        logger.info("timestamp:{},cancelReason:{},courierName:{},courierPhone:{},packageCode:{}", timestamp, cancelReason, courierName, courierPhone, packageCode);
        // Lookup is by order and package code among non-deleted rows, matching how the row is
        // created below.
        SoDeliveryPO delivery = soDeliveryMapper.get(new Q().eq("orderCode", pkgDto.getOrderCode()).eq("packageCode", packageCode).eq("isDeleted", 0));

        // Stays empty for O2O when the delivery method is "20" or the business mode is neither B2C
        // nor O2O, giving a waybill entry with a blank description.
        String statusRemark = "";
        if (null == delivery) {
            logger.info("插入delivery");
            if (StringUtils.isNotBlank(businessMode) && "B2C".equals(businessMode)) {
                statusRemark = packageStatusEnum.getRemarkB2C();
            } else if ("O2O".equals(businessMode) && !Objects.equals("20", orderDeliveryMethodId)) {
                statusRemark = packageStatusEnum.getRemark(courierName, courierPhone, cancelReason);
            }

            Date curDate = new Date();
            String wayBillTime = com.calvatro.oms.backend.util.DateUtils.date2Str(curDate, "yyyy-MM-dd HH:mm:ss");
            logger.info("timestamp:{},statusRemark:{},wayBillTime:{},cancel_reason:{}", timestamp, statusRemark, wayBillTime, cancelReason);

            JSONObject object = new JSONObject();
            object.put("wayBillDesc", statusRemark);
            object.put("wayBillTime", wayBillTime);

            delivery = new SoDeliveryPO();
            delivery.setUserId(pkgDto.getUserId());
            delivery.setPackageCode(pkgDto.getPackageCode());
            delivery.setOrderCode(pkgDto.getOrderCode());
            delivery.setLogisticsTime(pkgDto.getOrderLogisticsTime());
            delivery.setIsAvailable(1);
            delivery.setSyncFlag(0);
            // 物流公司id
            delivery.setDeliveryCompanyId(pkgDto.getDeliveryCompanyId());
            // 物流运单号
            delivery.setDeliveryExpressNbr(pkgDto.getDeliveryExpressNbr());
            // 物流公司
            delivery.setDeliveryCompanyName(pkgDto.getDeliveryCompanyName());
            delivery.setType(SoConstant.DELIVERY_TYPE_1);
            delivery.setDeliveryType(packageStatusEnum.getCode());
            delivery.setIsAvailable(1);

            // Stores the courier platform's delivery id and cancel details, which are only present
            // when the notification carries them.
            delivery.setCode(deliveryInfo.getMtPeisongId());
            delivery.setThirdCancelCode(ValueUtils.convert(deliveryInfo.getCancelReasonId(), String.class));
            delivery.setThirdCancelReason(deliveryInfo.getCancelReason());
            delivery.setMerchantId(pkgDto.getMerchantId());
            delivery.setCreateTime(curDate);
            delivery.setCreateUserid(Kd100ServiceImpl.SYSTEM_USER_ID);
            delivery.setCreateUsername("system");

            JSONArray array = new JSONArray();
            array.add(object);
            // The remark is a JSON array of waybill entries, each with a description and a
            // "yyyy-MM-dd HH:mm:ss" time; the update branch relies on this format when parsing.
            delivery.setRemark(array.toJSONString());

            logger.info("delivery:{}", JSONArray.toJSON(delivery));

            soDeliveryService.batchAddWithTx(Lists.newArrayList(delivery.convertTo(SoDeliveryDTO.class)));
        } else {
            logger.info("更新delivery");
            if (StringUtils.isNotBlank(businessMode) && "B2C".equals(businessMode)) {
                statusRemark = packageStatusEnum.getRemarkB2C();
            } else if ("O2O".equals(businessMode) && !Objects.equals("20", orderDeliveryMethodId)) {
                statusRemark = packageStatusEnum.getRemark(courierName, courierPhone, cancelReason);
            }
            String wayBillTime = com.calvatro.oms.backend.util.DateUtils.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
            logger.info("timestamp:{},statusRemark:{},wayBillTime:{},cancel_reason:{}", timestamp, statusRemark, wayBillTime, cancelReason);
            JSONObject object = new JSONObject();
            object.put("wayBillDesc", statusRemark);
            object.put("wayBillTime", wayBillTime);
            JSONArray array = null;
            String remark = delivery.getRemark();
            logger.info("remark:{}", remark);
            if (StringUtils.isNotBlank(remark)) {
                // A blank remark starts a new array, so a row created without history still gets
                // its first entry here.
                array = JSONArray.parseArray(remark);
            } else {
                array = new JSONArray();
            }
            array.add(object);

            SoDeliveryPO deliveryPO = new SoDeliveryPO();
            deliveryPO.setRemark(array.toJSONString());
            deliveryPO.setId(delivery.getId());
            // Only the remark column is written, so status and courier fields on an existing
            // delivery row keep their first values.
            soDeliveryService.updateFieldsWithTx(deliveryPO, "id", "remark");
        }
    }

}
