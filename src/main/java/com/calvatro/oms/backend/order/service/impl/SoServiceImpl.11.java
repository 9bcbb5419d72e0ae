package com.calvatro.oms.backend.order.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderCancelledEnum;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.DdjkCallbackLogPo;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderTeamPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoPartnerInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.DdjkCallbackLogService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoOrderTeamService;
import com.calvatro.oms.backend.order.service.SoPartnerInfoService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.util.MdtSourceUtil;
import com.calvatro.oms.backend.util.OrderUtils;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.message.CodeEnum;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.third.auth.service.auth.api.business.MenDianTongService;
import com.calvatro.third.auth.service.auth.api.request.mendiantong.UpdateOrderStatuRequest;
import com.calvatro.third.auth.service.auth.api.response.mendiantong.MenDianTongBaseResponse;
import com.calvatro.util.BeanUtils;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.odts.request.OrderCancelRequest;
import ody.soa.odts.response.PopResponse;
import ody.soa.oms.request.PartnerVO;
import ody.soa.oms.request.UpdateDDJKOrderStatusVO;
import ody.soa.util.CommonConstant;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoServiceImpl extends OdyEntityService<SoPO, SoVO, PageQueryArgs, QueryArgs, SoMapper> implements SoService {

    /**
     * Calls made through this bean reference rather than through this object pass through the
     * Spring container, so container-applied behaviour on cancelOrderWithTx takes effect for the
     * close path below.
     */
    @Resource(name = "soServiceImpl")
    private SoService service;

    @Resource
    private SoMapper mapper;

    @Resource
    private SoItemService soItemService;

    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private SoPackageMapper soPackageMapper;

    @Resource
    private DdjkCallbackLogService ddjkCallbackLogService;

    @Resource
    private IProjectLock projectLock;

    @Resource
    private SoPartnerInfoService soPartnerInfoService;

    @Resource
    private MenDianTongService menDianTongService;

    @Resource
    private SoOrderTeamService soOrderTeamService;
    @Resource
    SoItemMapper soItemMapper;

    /**
     * 店得健康状态回传
     */
    @Override
    public OutputDTO<ObjectResult> updateDDJKOrderStatusWithTx(InputDTO<UpdateDDJKOrderStatusVO> vo) {
        logger.info("updateDDJKOrderStatus start...{}", JSONObject.toJSONString(vo));
        OutputDTO<ObjectResult> resultOutputDTO = new OutputDTO<>();
        resultOutputDTO.setFlag(Boolean.TRUE);
        resultOutputDTO.setCode(CodeEnum.OK.getCode());
        resultOutputDTO.setSuccessMsg("操作成功");
        if (null == vo) {
            resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
            resultOutputDTO.setErrorMessage("未获取到InputDTO");
            return resultOutputDTO;
        }

        UpdateDDJKOrderStatusVO data = vo.getData();
        String orderCode = data.getOrderCode();
        Integer orderStatus = data.getOrderStatus();

        Integer operationType = data.getOperationType();
        Date actualEndTime = data.getActualEndTime();
        logger.info("orderCode:{},orderStatus:{},actualEndTime:{}", orderCode,orderStatus,actualEndTime);
        if (StringUtils.isBlank(orderCode) || null == orderStatus) {
            resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
            resultOutputDTO.setErrorMessage("未获取到orderCode或orderStatus");
            return resultOutputDTO;
        }

        // The company id is set before any query, and the order lookup below also filters on the
        // same company id.
        SystemContext.setCompanyId(CommonConstant.COMPANY_ID);
        // One lock per order code, so two callbacks for the same order cannot run their checks and
        // updates at the same time; the second one is rejected rather than queued.
        String lockKey = "oms:updateDDJKOrderStatus:" + orderCode;
        boolean lock = false;
        try {

            lock = projectLock.tryLock(lockKey);
            if (!lock) {
                logger.info("重复的请求");
                resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
                resultOutputDTO.setErrorMessage("请勿重复请求");
                return resultOutputDTO;
            }


            // Only these columns are loaded, so other getters on this object return no data.
            QueryParam queryParam = new QueryParam(new String[]{"id", "orderGivePoints", "orderCode", "orderStatus", "isLeaf",
                            "parentOrderCode", "orderPaymentStatus", "orderSource", "orderPaymentType", "orderType", "sysSource"})
                    .eq("orderCode", orderCode)
                    .eq("companyId", CommonConstant.COMPANY_ID);
            SoPO so = mapper.get(queryParam);

            if (Objects.isNull(so)) {
                resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
                resultOutputDTO.setErrorMessage("订单号不存在");
                return resultOutputDTO;
            }

            // 存在实际服务结束时间或服务开始/结束时间时，更新团队服务时间

            if (!Objects.isNull(actualEndTime) || !Objects.isNull(data.getTeamServiceStartTime())
                    || !Objects.isNull(data.getTeamServiceEndTime())) {
                List<SoOrderTeamPO> soOrderTeamPOList = soOrderTeamService.listPO(new Q().eq("orderCode", orderCode)
                        .selectAll());
                logger.info("订单:{}, 获取团队疾病数据集为{}", orderCode, JSONObject.toJSONString(soOrderTeamPOList));
                if (CollectionUtils.isNotEmpty(soOrderTeamPOList)) {
                    SoOrderTeamPO team = soOrderTeamPOList.get(0);
                    SoOrderTeamPO soOrderTeamPO = new SoOrderTeamPO();
                    soOrderTeamPO.setOrderCode(orderCode);
                    // An incoming time that is null keeps the value from the first team row. The
                    // update matches on orderCode, so every team row of the order receives the
                    // same three times.
                    soOrderTeamPO.setActualEndTime(Objects.isNull(actualEndTime) ? team.getActualEndTime() : actualEndTime);
                    soOrderTeamPO.setStartTime(Objects.isNull(data.getTeamServiceStartTime()) ? team.getStartTime() : data.getTeamServiceStartTime());
                    soOrderTeamPO.setExpectEndTime(Objects.isNull(data.getTeamServiceEndTime()) ? team.getExpectEndTime() : data.getTeamServiceEndTime());
                    soOrderTeamService.updateFieldsWithTx(soOrderTeamPO, param -> param.eqField("orderCode"), "actualEndTime",
                            "startTime", "expectEndTime");
                }
            }


            Integer soOrderStatus = so.getOrderStatus();
            logger.info("订单orderCode:{},   数据状态soOrderStatus:{}, 参数orderStatus:{}", orderCode,soOrderStatus,orderStatus);
            // When the status is unchanged, the call returns success here. Any team service times
            // sent with the request have already been saved above, so a callback that only carries
            // times still takes effect.
            if (Objects.equals(orderStatus, soOrderStatus)) {
                return resultOutputDTO;
            }

            //来源为903的订单由待发货变为已妥投时，保存服务人员信息
            if (
                    so.getOrderSource().equals(903) &&
                            Objects.equals(OrderStatus.TO_DELIVERY.getCode(), so.getOrderStatus()) &&
                            Objects.equals(OrderStatus.DELIVERED.getCode(), orderStatus)
            ) {

                PartnerVO partner = vo.getData().getPartner();
                logger.info("partner:{}", partner);
                if (Objects.isNull(partner)) {
                    resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
                    resultOutputDTO.setErrorMessage("医生信息不存在");
                    return resultOutputDTO;
                }

                SoPartnerInfoVO soPartnerInfoVO = new SoPartnerInfoVO();
                BeanUtils.copyProperties(partner, soPartnerInfoVO);
                soPartnerInfoVO.setOrderCode(orderCode);
                soPartnerInfoService.addWithTx(soPartnerInfoVO);

            }


            //校验状态流转是否正确
            if (Objects.equals(OrderStatus.DELIVERED.getCode(), orderStatus)) {
                // DELIVERED may only follow TO_DELIVERY, except for service channels, which may
                // reach it from any status.
                if (!Objects.equals(OrderStatus.TO_DELIVERY.getCode(), soOrderStatus)
                        && !InitializedSoConstant.SERIVCE_ORDER_CHANNEL.contains(so.getSysSource())) {
                    resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
                    resultOutputDTO.setErrorMessage("订单目标状态异常");
                    return resultOutputDTO;
                }

            } else if (Objects.equals(OrderStatus.COMPLETED.getCode(), orderStatus)) {
                // COMPLETED is accepted only from DELIVERED or SIGNED.
                if (!Objects.equals(OrderStatus.DELIVERED.getCode(), soOrderStatus)
                        && !Objects.equals(OrderStatus.SIGNED.getCode(), soOrderStatus)) {
                    resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
                    resultOutputDTO.setErrorMessage("订单目标状态异常");
                    return resultOutputDTO;
                }

            } else if (Objects.equals(OrderStatus.CLOSED.getCode(), orderStatus)) {
                // CLOSED is refused once the order is SIGNED or COMPLETED. Any other current
                // status may be closed.
                if (Objects.equals(OrderStatus.SIGNED.getCode(), soOrderStatus)
                        || Objects.equals(OrderStatus.COMPLETED.getCode(), soOrderStatus)) {
                    resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
                    resultOutputDTO.setErrorMessage("订单目标状态异常");
                    return resultOutputDTO;
                }
            }

            if (Objects.equals(OrderStatus.CLOSED.code, orderStatus)) {
                logger.info("cancelOrderWithTx start...");
                SoDTO soDTO = new SoDTO();
                soDTO.setOrderCode(orderCode);
                // The cancel source is 1 only when operationType is 1, and 0 otherwise. The same
                // value is passed to the cancel call as its last argument.
                Integer cancelSource = 0;
                if (operationType == 1) {
                    cancelSource = 1;
                }
                soDTO.setOrderCanceOperateType(cancelSource);
                //订单取消原因
                soDTO.setDefineCancelReason(OrderCancelledEnum.ORDER_CANCELLED_BY_USER.getDesc());
                // 订单取消时间
                soDTO.setOrderCancelDate(new Date());
                // 是否已取消
                soDTO.setIsCancelled(1);
                // 订单取消类型
                soDTO.setOrderCancelType(OmsEnums.ORDER_CANCEL_TYPE_RXOPENERROR.getCode());
                logger.info("soDTO:{}", JSONObject.toJSONString(soDTO));
                service.cancelOrderWithTx(soDTO, true, true, cancelSource);
                logger.info("cancelOrderWithTx end...");
            } else {
                logger.info("9000 != orderStatus updateStatus start...orderCode:{},orderStatus:{}", orderCode, orderStatus);
                Integer orderStatus_ = orderStatus;
                // For every source except the DDJK disease team, a requested COMPLETED is stored
                // as SIGNED. For example, a request for COMPLETED on a source 903 order writes
                // SIGNED. The disease team source keeps COMPLETED.
                if (!Objects.equals(so.getOrderSource(), OrderSourceEnum.DDJK_DISEASE_TEAM.getCode())) {
                    orderStatus_ =  Objects.equals(OrderStatus.COMPLETED.code, orderStatus) ? OrderStatus.SIGNED.code : orderStatus;
                }
                logger.info("orderStatus_:{}", orderStatus_);
                int row = orderStatusService.updateByCodesWithTx(OrderStatus.of(orderStatus_), orderCode);
                // 服务类渠道已妥投时，将订单行都标记为已妥投
                if (Objects.equals(OrderStatus.DELIVERED.code, orderStatus) && InitializedSoConstant.SERIVCE_ORDER_CHANNEL.contains(so.getSysSource())) {
                    List<SoItemPO> soItems = soItemMapper.list(new Q().eq("orderCode", so.getOrderCode()).selectAll());

                    List<SoItemPO> deliveryFinishedItems = soItems.stream().map(s -> {
                        SoItemPO itemPO = new SoItemPO();
                        itemPO.setId(s.getId());
                        itemPO.setUnDeliveryNum(new BigDecimal(0));
                        itemPO.setUnDoNum(new BigDecimal(0));
                        itemPO.setItemStatus(OrderStatus.DELIVERED.getCode());
                        return itemPO;
                    }).collect(Collectors.toList());

                    soItemService.batchUpdateFieldsByIdWithTx(deliveryFinishedItems, "unDeliveryNum", "unDoNum", "itemStatus");
                }
                logger.info("updateStatus end... row:{}", row);
            }
        } catch (Exception e) {
            logger.info("updateDDJKOrderStatus异常：{}", e);
            resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
            resultOutputDTO.setErrorMessage("系统异常");
            return resultOutputDTO;
        } finally {
            // The lock is released only if this call acquired it, so a rejected duplicate never
            // frees the lock held by the running request.
            if (lock) {
                projectLock.unlock(lockKey);
            }

            // The callback log is written on every path inside the try, including early returns
            // and the exception branch, so it always records the final response. A null InputDTO
            // returns before the try and is never logged.
            logger.info("记录日志 start...");
            DdjkCallbackLogPo ddjkCallbackLogPo = new DdjkCallbackLogPo();
            ddjkCallbackLogPo.setBusinessCode(data.getOrderCode());
            ddjkCallbackLogPo.setCreateTime(new Date());
            ddjkCallbackLogPo.setReqMsg(JSONObject.toJSONString(vo));
            ddjkCallbackLogPo.setRepMsg(JSONObject.toJSONString(resultOutputDTO));
            // The response code must be a numeric string, or parseInt throws here in the finally
            // block.
            ddjkCallbackLogPo.setResCode(Integer.parseInt(resultOutputDTO.getCode()));
            ddjkCallbackLogPo.setServerPath("/updateDDJKOrderStatus");

            ddjkCallbackLogService.create(ddjkCallbackLogPo);
            logger.info("记录日志 end...");

        }
        logger.info("updateDDJKOrderStatus end");
        return resultOutputDTO;
    }

    @Override
    public Integer selectStatusByCode(String orderCode) {
        // A blank code returns null without querying.
        if (StringUtils.isBlank(orderCode)) {
            return null;
        }
        return mapper.selectStatusByCode(orderCode);
    }

    @Override
    public Long GetPayOrdeNumberByUserId(Long userId, List<String> channelCode) {
        return mapper.GetPayOrdeNumberByUserId(userId, channelCode);
    }

    @Override
    public void autoCheckCompleteFromLogistic() {
        // The number of rows changed by the mapper is only logged.
        int row = mapper.autoCheckCompleteFromLogistic();
        logger.info("Check row:{}", row);
    }

    @Override
    public void canalThridO2OOrder(String orderCode, String canalReason) throws Exception {
        SoPO soPO = mapper.get(new Q().eq("orderCode", orderCode));
        if (soPO == null) {
            throw OdyExceptionFactory.businessException("080140", orderCode);
        }
        if (!InitializedSoConstant.JZT_THIRD_O2O_CHANNELS.contains(soPO.getSysSource())) {
            throw OdyExceptionFactory.businessException("080141", orderCode);
        }
        // An order that is already closed returns quietly, so repeated cancel requests succeed
        // without calling the platform again.
        if (OrderStatus.CLOSED.code.equals(soPO.getOrderStatus())) {
            return;
        }
        // This relies on status codes increasing along the order flow. Any status past TO_DELIVERY
        // can no longer be cancelled here.
        if (soPO.getOrderStatus() > OrderStatus.TO_DELIVERY.code) {
            throw OdyExceptionFactory.businessException("080142", orderCode);
        }
        //渠道210022且货到付款的订单跳过以下发货校验
        if ((!InitializedSoConstant.CHANNEL_CODE_210022.equals(soPO.getSysSource())
                || !SoConstant.ORDER_PAYMENT_TYPE_UNDER.equals(soPO.getOrderPaymentType()))) {
            if (OrderStatus.TO_DELIVERY.code.equals(soPO.getOrderStatus())) {
                // A blank self-pickup mobile means logistics delivery. Only then are packages and
                // send locks checked.
                if (StringUtils.isBlank(soPO.getSelfPickerMobile())) {//物流配送
                    List<SoPackageVO> packageVOList = soPackageMapper.packageListByOrderCode(orderCode);
                    if (CollectionUtils.isNotEmpty(packageVOList)) {
                        // Only the first package is checked. A delivery company already assigned
                        // means the order has been handed to a carrier.
                        String deliveryCompanyId = packageVOList.get(0).getDeliveryCompanyId();
                        if (!StringUtils.isBlank(deliveryCompanyId)) {
                            throw OdyExceptionFactory.businessException("080148");
                        }

                        // Both send locks are only probed and then released at once. Failing to
                        // get either one means a send is in progress, so cancelling is refused. No
                        // lock is held during the cancel itself.
                        boolean lock1 = true;
                        boolean lock2 = true;
                        String lockKey1 = "oms:dosendorder:" + orderCode;
                        String lockKey2 = "oms:sendorder:" + orderCode;
                        try {
                            lock1 = projectLock.tryLock(lockKey1);
                            lock2 = projectLock.tryLock(lockKey2);
                            if (!lock1 || !lock2) {
                                throw OdyExceptionFactory.businessException("080148");
                            }
                        } finally {
                            if (lock1) {
                                projectLock.unlock(lockKey1);
                            }
                            if (lock2) {
                                projectLock.unlock(lockKey2);
                            }
                        }
                    }
                }

            }
        }

        int total = 0;

        //通知三方平台取消订单
        OrderCancelRequest orderCancelRequest = new OrderCancelRequest();
        orderCancelRequest.setOrderCode(soPO.getOrderCode());
        orderCancelRequest.setPlatformOrderId(soPO.getOutOrderCode());
        orderCancelRequest.setActionType(14);
        orderCancelRequest.setReason(canalReason);
        orderCancelRequest.setChannelCode(soPO.getSysSource());
        orderCancelRequest.setMerchantShopId(soPO.getStoreId() + "");
        PopResponse popResponse = SoaSdk.invoke(orderCancelRequest);
        // The platform cancel counts as successful only when the response exists, its status is 0
        // and its code is the string "0". Anything else ends in error 080143, and the order is not
        // closed locally.
        if (popResponse != null && popResponse.getStatus() == 0 && popResponse.getCode().equals("0")) {
            Integer syncFlag = 1;
            // The store system is told about the cancel only for orders whose sync flag is 1. A
            // failed reply aborts before the local cancel, even though the platform has already
            // cancelled.
            if (syncFlag.equals(soPO.getSyncFlag())) {
                UpdateOrderStatuRequest updateOrderStatuRequest = new UpdateOrderStatuRequest();
                updateOrderStatuRequest.setOrderCode(orderCode);
                updateOrderStatuRequest.setOrderId(orderCode);
                // The source type comes from a lookup by channel and must parse as an integer.
                updateOrderStatuRequest.setSourceType(Integer.parseInt(MdtSourceUtil.getInstance().getSourceBySysSource(soPO.getSysSource())));
                updateOrderStatuRequest.setOrderSource(1);
                updateOrderStatuRequest.setOrderStatus(5);
                Integer orderType = OrderUtils.isMdtB2c(InitializedSoConstant.MDT_B2C_CHANNELS, soPO.getSysSource());
                updateOrderStatuRequest.setOrderType(orderType);
                MenDianTongBaseResponse menDianTongBaseResponse = menDianTongService.updateOrderStatu(updateOrderStatuRequest);
                if (!menDianTongBaseResponse.getSuccess()) {
                    throw OdyExceptionFactory.businessException("080144", orderCode);
                }
            }

            SoDTO dto = BeanUtils.copyProperties(soPO, SoDTO.class);
            dto.setOrderCancelReasonId(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_SJCSWJDQX.getCode());
            // 订单取消的详细原因  orderCsCancelReason
            if (MapUtils.isNotEmpty(InitializedSoConstant.REASON_DETAIL_MAP) && InitializedSoConstant.REASON_DETAIL_MAP.containsKey(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_SJCSWJDQX.getCode() + "")) {
                dto.setOrderCsCancelReason(InitializedSoConstant.REASON_DETAIL_MAP.get(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_SJCSWJDQX.getCode() + ""));
                dto.setDefineCancelReason(InitializedSoConstant.REASON_DETAIL_MAP.get(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_SJCSWJDQX.getCode() + ""));
            } else {
                dto.setDefineCancelReason(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_SJCSWJDQX.getMsg());
                dto.setOrderCsCancelReason(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_SJCSWJDQX.getMsg());
            }
            //订单详细状态
            dto.setOrderStatus(OrderStatus.CLOSED.code);
            //取消类型：客服取消
            dto.setOrderCanceOperateType(SoConstant.ORDER_CANCEL_TYPE_CS);

            dto.setOrderCancelType(OmsEnums.ORDER_CANCEL_TYPE_SHIPNOTENOUGH.getCode());
            try {
                // This is called directly on this object, not through the bean reference used in
                // the DDJK callback. Any failure is rethrown as 080145 with the order code.
                cancelOrderWithTx(dto, true, true);
            } catch (Exception e) {
                e.printStackTrace();
                throw OdyExceptionFactory.businessException("080145", orderCode);
            }

        } else {
            throw OdyExceptionFactory.businessException("080143", orderCode);
        }

    }

}
