package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderReceivePO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.PopClientService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.util.Validator;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.util.ValidUtils;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import golog.annotation.LogOperation;
import golog.annotation.ParameterContext;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import ody.soa.oms.OrderEditService;
import ody.soa.oms.request.OrderEdtStatusRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoServiceImpl extends OdyEntityService<SoPO, SoVO, PageQueryArgs, QueryArgs, SoMapper> implements SoService {

    @Resource
    private SoErrorService soErrorService;
    @Resource
    private SoMapper mapper;
    @Resource
    private OrderStatusService orderStatusService;
    @Resource
    private OrderEditService orderEditService;

    @Autowired
    private PopClientService popClientService;

    /**
     * 修改订单状态，通过id是so表的id,  通过orderCode是so表的orderCode
     *
     * @param vo
     */
    @Override
    @LogOperation("operation.so.status")
    public void updateStatusWithTx(SoVO vo) {
        logger.info("updateStatusWithTx start...");
        // orderStatus must be set. It is converted with OrderStatus.of both for the order and for
        // its items.
        Validator.fieldNotNull("orderStatus").accept(vo);
        // The order is looked up by id when present, otherwise by orderCode, with no user filter.
        SoPO soPO = this.getSoPOByIdOrOrderCode(vo.getId(), vo.getOrderCode(), null, null);
        ValidUtils.notNull(soPO);

        boolean requestPopStatus = true;
        // pushPop is true only when mdtJd equals 1; a null mdtJd counts as false, so the manual
        // confirmation below can still run.
        boolean pushPop = soPO.getMdtJd() != null && soPO.getMdtJd() == 1;

        // 需要手动确认接单的渠道（非处方单且非pushPop）
        if (InitializedSoConstant.JZT_THIRD_CONFIRM_ORDER_CHANNELS.contains(soPO.getSysSource())
                && !Objects.equals(OrderDict.YES, soPO.getIsRx())
                && !pushPop) {
            // 调用pop确认接单接口
            OrderReceivePO orderReceivePO = new OrderReceivePO();
            orderReceivePO.setIsAgreed(true);
            orderReceivePO.setPlatformOrderId(soPO.getOutOrderCode());
            orderReceivePO.setReason("确认接单");
            orderReceivePO.setSerProdNo(soPO.getSerProdNo());
            orderReceivePO.setSerBizNo(soPO.getSerBizNo());
            orderReceivePO.setIdent(1);
            // If POP rejects the confirmation, an error record is written and the exception stops
            // the method before any status update, so the order status is left unchanged.
            requestPopStatus = popClientService.orderReceive(orderReceivePO, soPO.getOrderCode(), SoConstant.POP_ACTION_TYPE_RECEIVE, soPO.getSysSource(), soPO.getStoreId(), false);
            if (!requestPopStatus) {

                soErrorService.addSoErrorData(soPO.getOrderCode(),
                        null, "手动接单通知pop失败！");
                throw new RuntimeException("同步pop接单状态失败！");
            }
        }

        // 如果是门店通的单
        if (StringUtils.equals(soPO.getPushSource(), PushSourceEnum.PUSH_SOURCE_MDT.getCode()) ||
                StringUtils.equals(soPO.getPushSource(), PushSourceEnum.PUSH_SOURCE_CHAINERP.getCode())) {
            logger.info("pushSource == MDT || CHAINERP");
            // 判断订单数据有没同步到门店通
            if (!Objects.equals(soPO.getSyncFlag(), 1)) {
                soErrorService.addSoErrorData(soPO.getOrderCode(),
                        null, "手动接单订单数据尚未同步到门店通，请稍后重试。");
                // 只允许手动操作已同步数据
                throw OdyExceptionFactory.businessException("232003");
            }

            // 外卖渠道不进行接单操作
            if (!InitializedSoConstant.JZT_THIRD_O2O_CHANNELS.contains(soPO.getSysSource())) {
                // 接单操作
                logger.info("edtStatus start...");
                OrderEdtStatusRequest data = new OrderEdtStatusRequest();
                data.setRefId(soPO.getId().toString());
                data.setOrderCode(soPO.getOrderCode());
                InputDTO<OrderEdtStatusRequest> inputDTO = new InputDTO<>();
                inputDTO.setData(data);
                try {

                    // Only an exception counts as failure. The returned outputDTO is logged but
                    // not checked, so a failure reported in its body does not stop the status
                    // update below.
                    OutputDTO<Void> outputDTO = orderEditService.edtOrderStatus(inputDTO);
                    logger.info("outputDTO:{}", JSONObject.toJSONString(outputDTO));
                } catch (Exception e) {
                    logger.info("{}", e);
                    soErrorService.addSoErrorData(soPO.getOrderCode(),
                            null, "手动接单同步门店通接单状态失败！");
                    throw new RuntimeException("同步门店通接单状态失败！");
                }
                logger.info("edtStatus end...");
            }

        }

        // 外卖渠道及B2C渠道的处方单不在此直接更新订单状态
        if (!InitializedSoConstant.JZT_THIRD_O2O_CHANNELS.contains(soPO.getSysSource())
                && (
                !InitializedSoConstant.JZT_THIRD_B2C_CHANNELS.contains(soPO.getSysSource())
                        || !Objects.equals(OrderDict.YES, soPO.getIsRx())
        )) {
            // The order status is not updated here for takeaway (O2O) channels, or for B2C
            // channels when the order is a prescription (isRx is YES). Every other order is
            // updated by its orderCode.
            orderStatusService.updateByCodesWithTx(OrderStatus.of(vo.getOrderStatus()), soPO.getOrderCode());
        }

        // Item statuses are updated even when the order-level update above was skipped. An empty
        // or null itemIdList updates no items.
        if (CollectionUtils.isNotEmpty(vo.getItemIdList())) {
            orderStatusService.updateItemByIdListWithTx(OrderStatus.of(vo.getOrderStatus()), vo.getItemIdList());
        }
        logger.info("updateStatusWithTx end...");
    }

    @Override
    @ParameterContext("{0}.orderStatus(statusStr)|codeName(ORDER_STATUS)")
    @LogOperation(value = "operation.so.statusTo", args = "statusStr", details = false, models = "So")
    public void updateAllStatusWithTx(SoDTO dto) {
        Validator.fieldNotNull("orderStatus").accept(dto);

        // id wins over orderCode when both are set. If neither is set, a business exception is
        // thrown and nothing is updated.
        if (dto.getId() != null) {
            orderStatusService.updateByIdsWithTx(OrderStatus.of(dto.getOrderStatus()), dto.getId());
        } else if (dto.getOrderCode() != null) {
            orderStatusService.updateByCodesWithTx(OrderStatus.of(dto.getOrderStatus()), dto.getOrderCode());
        } else {
            throw OdyExceptionFactory.businessException("070070");
        }
    }

    @Override
    public Integer updateFieldsWithTx(UpdateFieldParam ufp) {
        // Pass-through to the mapper; returns the count the mapper reports.
        return mapper.updateField(ufp);
    }

    /**
     * Always returns true whatever order is passed, including null.
     */
    @Override
    public boolean isNoWarehouseOrder(SoPO so) {
        // 始终视为无仓订单
        return true;
    }

    /**
     * Always returns true; the items are not inspected.
     */
    @Override
    public boolean isNoWarehouseOrder(SoPO so, List<SoItemPO> items) {
        // 始终视为无仓订单
        return true;
    }

    /**
     * Returns null when no row matches; updateStatusWithTx rejects that through
     * ValidUtils.notNull.
     */
    private SoPO getSoPOByIdOrOrderCode(Long id, String orderCode, Long userId, String thirdUserId) {
        SoPO soPO = null;
        EntityQueryParam q = new EQ(SoPO.class)
                .selects("id", "userId", "orderGivePoints", "orderCode", "outOrderCode", "orderStatus", "isLeaf",
                        "parentOrderCode", "orderPaymentStatus", "orderSource", "sysSource", "orderPaymentType", "orderType", "pushSource", "syncFlag",
                        "serProdNo", "storeId", "serBizNo", "isRx", "thirdUserId", "channelMode", "defineCancelReason", "orderCsCancelReason");
        // id takes precedence over orderCode; when id is null, the query filters on orderCode even
        // if that is null too. userId and thirdUserId only narrow the match when they are given.
        if (id != null) {
            q.eq("id", id);
        } else {
            q.eq("orderCode", orderCode);
        }
        if (userId != null) {
            q.eq("userId", userId);
        }
        if (thirdUserId != null) {
            q.eq("thirdUserId", thirdUserId);
        }
        // Only the columns listed in selects are filled on the returned SoPO; any other field
        // stays null, so callers must not rely on unselected fields.
        soPO = (SoPO) this.mapper.get((AbstractQueryFilterParam) q);
        return soPO;
    }
}
