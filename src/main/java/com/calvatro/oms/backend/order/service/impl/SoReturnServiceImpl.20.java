package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.jzt.jk.center.odts.api.order.OrderClientApi;
import com.jzt.jk.center.odts.model.dto.client.OdtsRes;
import com.jzt.jk.center.odts.model.dto.order.OrderStockOutReplyDTO;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.common.enums.XxSoTypeEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.PreSoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.OrderRefundDTO;
import com.calvatro.oms.backend.order.model.dto.OutOfStockDTO;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.po.XxSoPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderRefundAgreePO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.XxSoService;
import com.calvatro.oms.backend.order.service.ext.OrderPushServiceCkerp;
import com.calvatro.oms.backend.util.CodeUtils;
import com.calvatro.oms.backend.util.OrderUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.odts.response.PopResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

    @Resource
    private SoReturnMapper mapper;

    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoService soService;

    @Resource(name = "soReturnServiceImpl")
    private SoReturnService soReturnService;

    @Autowired
    private PopClientServiceImpl popClientService;

    @Resource
    private XxSoService xxSoService;

    @Resource
    private OrderPushServiceCkerp orderPushService;

    @Resource
    private PreSoItemMapper preSoItemMapper;

    @Resource
    private OrderClientApi orderClientApi;

    /**
     * 通知渠道，订单缺货
     *
     * @param outOfStockDTO
     */
    @Override
    public void notifyOrderOutOfStock(OutOfStockDTO outOfStockDTO) {
        SoPO so = soMapper.get(new Q().selects(new String[]{"orderCode", "outOrderCode", "sysSource", "storeId", "orderStatus"}).eq("orderCode", outOfStockDTO.getOrderCode()));
        if (null == so) {
            throw OdyExceptionFactory.businessException("070018");
        }
        // Only orders that are not yet closed are cancelled. An order that is already closed skips
        // straight to the stock-out reply.
        if (so.getOrderStatus() < OrderStatus.CLOSED.getCode()) {
            //没有取消则调用取消接口
            SoDTO dto = BeanUtils.copyProperties(so, SoDTO.class);
            dto.setOrderCsCancelReason("erp缺货回告，自动取消订单");
            dto.setOrderCancelReasonId(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM.getCode());
            dto.setDefineCancelReason("取消原因-系统");
            dto.setOrderStatus(OrderStatus.CLOSED.code);
            dto.setOrderCanceOperateType(SoConstant.ORDER_CANCEL_TYPE_SYS);
            dto.setOrderCancelType(OmsEnums.ORDER_CANCEL_TYPE_USERCANCEL.getCode());
            // The order is cancelled locally before the channel is told about the stock-out.
            soService.cancelOrderWithTx(dto, false, true);
        }
        // Each pre-order line is reported to the channel as a stock-out. An order with no such
        // lines sends an empty item list.
        List<PreSoItemPO> preSoItems = preSoItemMapper.list(new Q().eq("orderCode", so.getOrderCode()));
        OrderStockOutReplyDTO orderStockOutReplyDTO = new OrderStockOutReplyDTO();
        orderStockOutReplyDTO.setOrderId(so.getOrderCode());
        orderStockOutReplyDTO.setPlatformOrderId(so.getOutOrderCode());
        orderStockOutReplyDTO.setChannelCode(so.getSysSource());
        orderStockOutReplyDTO.setMerchantShopId(so.getStoreId().toString());
        List<OrderStockOutReplyDTO.OutOfStockItem> items = new ArrayList<>();
        for (PreSoItemPO preSoItem : preSoItems) {
            OrderStockOutReplyDTO.OutOfStockItem item = new OrderStockOutReplyDTO.OutOfStockItem();
            item.setSubOrderCode(preSoItem.getOutTradeCode());
            item.setPlatformSkuId(preSoItem.getChannelItemCode());
            // The shortage quantity is the line's full item count, converted with intValue, so any
            // fractional part is dropped.
            item.setLackQuantity(preSoItem.getProductItemNum().intValue());
            items.add(item);
        }
        orderStockOutReplyDTO.setItems(items);

        OdtsRes odtsRes;
        try {
            logger.info("缺货回告，请求参数:{}",  JSON.toJSONString(orderStockOutReplyDTO));
            odtsRes = orderClientApi.stockOutReply(orderStockOutReplyDTO);
            logger.info("缺货回告，返回参数:{}",  JSON.toJSONString(odtsRes));
        } catch (Exception e) {
           // Any exception from the remote call is wrapped as business error 050112, with the
           // cause's message appended.
           throw OdyExceptionFactory.businessException("050112", "调用三方平台缺货回告失败:" + e.getMessage());
        }

        // A null response is treated as a failure, the same as one reporting no success, and both
        // raise 050112.
        if (odtsRes == null || !odtsRes.isSuccess()) {
            throw OdyExceptionFactory.businessException("050112", "调用三方平台缺货回告失败:" + (odtsRes==null ? "odts返回空" : odtsRes.getMessage()));
        }
    }

    /**
     * 售后审核通过
     *
     * @param dto
     * @return
     */
    @Override
    public Boolean orderRefundWithTx(OrderRefundDTO dto) {
        // An existing return for the order that is not closed is reused as it stands. A new
        // audited return and its items are created only when there is none.
        SoReturnPO soReturn = mapper.get(new Q().eq("orderCode", dto.getOrderCode()).neq("returnStatus", ReturnConstant.RETURN_STATUS_CLOSED));
        SoPO so = soMapper.get(new Q().eq("orderCode", dto.getOrderCode()));
        if (soReturn == null) {
            soReturn = new SoReturnPO();
            soReturn.setOrderCode(so.getOrderCode());
            soReturn.setOutOrderCode(so.getOutOrderCode());
            soReturn.setParentOrderCode(so.getParentOrderCode());
            soReturn.setThirdOrderCode(so.getThirdOrderCode());
            soReturn.setSysSource(so.getSysSource());
            soReturn.setMerchantId(so.getMerchantId());
            soReturn.setMerchantName(so.getMerchantName());
            soReturn.setStoreId(so.getStoreId());
            soReturn.setStoreName(so.getStoreName());
            soReturn.setUserId(so.getUserId());
            soReturn.setUserName(so.getUserName());
            soReturn.setUserMobile(so.getUserMobile());
            soReturn.setThirdUserId(so.getThirdUserId());
            soReturn.setReturnReason("订单已完成，客服退款");
            soReturn.setServiceReturnReason(soReturn.getReturnReason());
            soReturn.setReturnCode(CodeUtils.generateSoReturnCode());
            soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_AUDIT_PASS);  //售后单状态为审核通过
            soReturn.setRefundStatus(ReturnConstant.REFUND_STATUS_1);
            soReturn.setType(2);
            soReturn.setIsReturnFreight(dto.getIsReturnFreight().toString());
            soReturn.setIsAllReturn(1);
            soReturn.setIsAvailable(1);
            soReturn.setSyncFlag(null);
            soReturn.setApplyReturnAmount(so.getOrderAmount());         //申请金额同订单金额
            soReturn.setAuditUserName(dto.getOperationUser());
            soReturn.setApplyTime(new Date());
            soReturn.setAuditTime(new Date());           //审核时间
            // The freight flag is compared as the string "1". With freight refunded, an order
            // amount of 100 and a delivery fee of 8 give an actual refund of 108. Otherwise the
            // refund is 100.
            if (soReturn.getIsReturnFreight().equals("1")) {
                //实际退款包含运费
                soReturn.setActualReturnAmount(so.getOrderAmount().add(so.getOrderDeliveryFee()));
            } else {
                soReturn.setActualReturnAmount(so.getOrderAmount());
            }
            soReturn.setFreight(so.getOrderDeliveryFee());               //运费
            // The return is inserted before its items are built, because each item carries
            // soReturn.getId() as its returnId.
            this.mapper.add(new InsertParam(soReturn));  //添加售后单

            //插入售后单明细
            // 售后商品明细
            List<SoItemPO> soItemPOList = soItemService.listPO(new Q().eq("orderCode", dto.getOrderCode()));
            List<SoReturnItemPO> soReturnItemPOList = new ArrayList<>();
            for (SoItemPO soItemPO : soItemPOList) {
                SoReturnItemPO soReturnItemPO = new SoReturnItemPO();

                soReturnItemPO.setOrderCode(so.getOrderCode());
                soReturnItemPO.setReturnId(soReturn.getId());
                soReturnItemPO.setMerchantId(soItemPO.getMerchantId());
                soReturnItemPO.setMpId(soItemPO.getMpId());
                soReturnItemPO.setStoreMpId(soItemPO.getStoreMpId());
                // Every order item is returned in full: quantity and amounts are copied unchanged
                // into the applied, actual and original fields.
                soReturnItemPO.setProductItemNum(soItemPO.getProductItemNum());
                soReturnItemPO.setProductTotalAmount(soItemPO.getProductItemAmount());
                soReturnItemPO.setActualReturnAmount(soItemPO.getProductItemAmount());
                soReturnItemPO.setApplyReturnAmount(soItemPO.getProductItemAmount()); // 申请退款价格
                soReturnItemPO.setOriginalApplyReturnAmount(soItemPO.getProductItemAmount());
                soReturnItemPO.setReturnProductItemNum(soItemPO.getProductItemNum());
                soReturnItemPO.setOriginalReturnProductItemNum(soItemPO.getProductItemNum());
                soReturnItemPO.setProductCname(soItemPO.getProductCname());
                soReturnItemPO.setIsAvailable(1);
                soReturnItemPO.setProductPicPath(soItemPO.getProductPicPath());
                soReturnItemPO.setSoItemId(soItemPO.getId()); //订单明细id
                soReturnItemPO.setProductPriceSale(soItemPO.getProductPriceSale());
                soReturnItemPO.setCode(soItemPO.getCode());
                soReturnItemPO.setBrandName(soItemPO.getBrandName());
                soReturnItemPO.setBrandId(soItemPO.getBrandId());
                soReturnItemPO.setThirdMerchantProductCode(soItemPO.getThirdMerchantProductCode());
                soReturnItemPO.setSetmealCode(soItemPO.getSetmealCode());
                soReturnItemPO.setSetmealName(soItemPO.getSetmealName());
                soReturnItemPO.setMedicalStandard(soItemPO.getMedicalStandard());
                soReturnItemPOList.add(soReturnItemPO);
            }
            soReturnItemMapper.batchAdd(new BatchInsertParam(soReturnItemPOList));
        }

        //反调pop接口
        OrderRefundAgreePO refundAgreePO = new OrderRefundAgreePO();
        refundAgreePO.setPlatformRefundId(soReturn.getOutReturnCode());//平台售后单号
        refundAgreePO.setPlatformOrderId(so.getOutOrderCode());
        refundAgreePO.setReason(null == soReturn.getAuditReason() ? "售后审核通过" : soReturn.getAuditReason());//售后说明
        refundAgreePO.setRemark(refundAgreePO.getReason());
        refundAgreePO.setCheckUserName(soReturn.getAuditUserName());
        // A null actual amount is sent as null rather than as a string.
        refundAgreePO.setRefundAmount(soReturn.getActualReturnAmount() == null ? null : soReturn.getActualReturnAmount().toString());
        refundAgreePO.setReturnCode(soReturn.getReturnCode());
        refundAgreePO.setOutUserId(so.getThirdUserId());
        // The string flag is sent to the platform as 1 for "1" and 0 for anything else, null
        // included.
        refundAgreePO.setIsReturnFreight("1".equals(soReturn.getIsReturnFreight()) ? 1 : 0);
        refundAgreePO.setIsCompleted(1);
        refundAgreePO.setSource(soReturn.getSource());
        // A null platform response is replaced with an empty PopResponse. The status check below
        // then returns false instead of throwing.
        PopResponse popResponse = Optional.ofNullable(popClientService.refundAgree(refundAgreePO, so.getSysSource(),so.getOrderCode(), SoConstant.POP_ACTION_TYPE_REFUND_SUCCESS, so.getStoreId().toString()))
                .orElse(new PopResponse());
        logger.info("售后审核通过请求pop返回参数{},工单号{}", JSONObject.toJSONString(popResponse), soReturn.getOutReturnCode());
        // Success needs both status 0 and code "0". Any other response returns false and the
        // return record stays as written.
        if (Objects.equals(popResponse.getStatus(), 0) && Objects.equals(popResponse.getCode(), "0")) {
            logger.info("工单审核通过请求pop成功");
            return true;
        } else {
            logger.info("工单审核通过请求pop失败");
            return false;
        }
    }

    /**
     * 处理自动解锁线下单
     *
     * @param soPo
     * @param soReturnPo
     */
    private void saveXxOrderInfo(SoPO soPo, SoReturnPO soReturnPo) {
        //将已存在的老的线下单标记释放
        xxSoService.updateFieldsByParamWithTx(new UpdateFieldParam("syncFlag", 99)
                .eq("orderCode", soPo.getOrderCode())
                .neq("returnCode", soReturnPo.getReturnCode())
                .notIn("syncFlag", ImmutableList.of(1, 99)));//99:已释放标记

        //创建线下单和线下单明细
        String xxdCode = "XXDZT" + OrderUtils.getOrderCode(Long.valueOf(OrderUtils.random3()));
        // The offline order must exist before the push, because the push and its failure handling
        // look it up by xxdCode.
        this.buildXxSo(soPo, soReturnPo.getReturnCode(), xxdCode);

        try {
            // A push failure is caught, not rethrown. The offline order is marked with syncFlag 4
            // and the error is only logged, so the caller carries on.
            orderPushService.xxdOrderPush(xxdCode);
        } catch (Exception e) {
            //推送异常，标记线下单失败
            xxSoService.updateFieldsByParamWithTx(new UF("syncFlag", 4)
                    .eq("xxdCode", xxdCode));
            logger.error("XXD推送ERP异常,xxdCode:" + xxdCode, e);
        }
    }

    /**
     * 创建线下单
     *
     * @param soPo
     * @param returnCode
     * @param xxdCode
     */
    private void buildXxSo(SoPO soPo, String returnCode, String xxdCode) {
        // 待创建的商品明细
        List<SoReturnItemDTO> xxdItems = mapper.selectXxdItems(soPo.getOrderCode());
        // Items with a quantity of zero or less are dropped, so they never reach the offline
        // order.
        xxdItems = xxdItems.stream().filter(item -> item.getProductItemNum().intValue() > 0).collect(Collectors.toList());
        // 订单明细id -> 商品数量
        JSONObject soItemMap = new JSONObject();
        for (SoReturnItemDTO xxdItem : xxdItems) {
            // The map is keyed by the order item id as a string. If two rows share a soItemId, the
            // later quantity replaces the earlier one.
            soItemMap.put(String.valueOf(xxdItem.getSoItemId()), xxdItem.getProductItemNum());
        }
        logger.info("xxd号:{},订单号:{},生成线下单商品明细:{}", new Object[]{xxdCode, soPo.getOrderCode(), soItemMap.toJSONString()});
        // When no item has a positive quantity, no offline order is built.
        if (soItemMap.isEmpty()) {
            return;
        }
        // The string keys are turned back into Long ids to load the matching order items.
        List<Long> soItemIds = soItemMap.keySet().stream().map(Long::valueOf).collect(Collectors.toList());
        List<SoItemPO> soItemPOList = soItemService.listPO(new Q().in("id", soItemIds));
        xxSoService.buildXxOrderWithTx(soPo, soItemMap, xxdCode, returnCode, soItemPOList, XxSoTypeEnum.AFTERSALE.code);
    }

    /**
     * 过滤不满足创建线下单条件的售后单
     *
     * @param soPO       订单对象
     * @param soReturnPO 售后单对象
     * @return 返回是否可以创建线下单
     */
    private boolean filterOrder(SoPO soPO, SoReturnPO soReturnPO) {
        //1. 过滤对应渠道不是要求的异常的不符合条件的售后单
        logger.info("过滤不满足条件的售后单：soPO:{}, soReturnPO{}", soPO != null ? JSON.toJSONString(soPO) : null, soReturnPO != null ? JSON.toJSON(soReturnPO) : null);
        // The conditions short-circuit from left to right. The cheap field checks run first, so
        // the two database lookups in repeatXxOrder and canPushXxOrder run only for returns that
        // already pass them.
        return soPO != null && soReturnPO != null && InitializedSoConstant.RETURN_UNLOCK_ORDER.contains(soPO.getSysSource()) &&
                //2. 售后单已关闭或已完成
                (Objects.equals(ReturnConstant.RETURN_STATUS_CLOSED, soReturnPO.getReturnStatus()) || Objects.equals(ReturnConstant.RETURN_STATUS_COMPLETED, soReturnPO.getReturnStatus()))
                //3. ERP推送
                && PushSourceEnum.PUSH_SOURCE_CKERP.getCode().equalsIgnoreCase(soPO.getPushSource())
                // 4.待收货
                && Objects.equals(soPO.getOrderStatus(), OrderStatus.TO_DELIVERY.code)
                // 5.是否锁单
                && Objects.equals(soReturnPO.getIsLockOrder(), 1)
                // 6.售后类型
                && Objects.equals(soReturnPO.getType(), 1)
                //7.该售后单尚未创建线下单
                && repeatXxOrder(soReturnPO)
                //8.当前售后单满足推送线下单条件
                && canPushXxOrder(soReturnPO);
    }

    /**
     * 过滤已经创建了线下单的重复售后单
     *
     * @param soReturnPO 售后单对象
     * @return 返回是否尚未创建线下单
     */
    private boolean repeatXxOrder(SoReturnPO soReturnPO) {
        // Any existing offline order with this return code makes the return ineligible, so one
        // return never yields two offline orders.
        XxSoPO xxSoPO = xxSoService.getPO(new Q().eq("returnCode", soReturnPO.getReturnCode()));
        if (xxSoPO != null) {
            logger.info("此线下单已创建，售后单号{}", soReturnPO.getReturnCode());
        }
        // 已创建过线下单，则xxSoPO不为空
        return xxSoPO == null;
    }

    /**
     * 判断是否可以创建线下单：
     * 统计该订单其它售后单中类型不符、未关闭/未完成、未锁单或全部退货标记为空的数量并记录，
     * 当前售后单须为该订单最近更新的一笔售后单
     *
     * @param soReturnPO
     * @return
     */
    private boolean canPushXxOrder(SoReturnPO soReturnPO) {
        // This counts the order's other returns that would block an offline order: a different
        // type, not yet closed or completed, not locked, or with no full-return flag. A null
        // isLockOrder is matched explicitly because neq does not match nulls.
        QueryParam query = new Q()
                .eq("orderCode", soReturnPO.getOrderCode()).neq("returnCode", soReturnPO.getReturnCode())
                .eq("isDeleted", 0)
                .leftBracket()
                // 类型不符
                .neq("type", 1)
                // 未关闭或未完成
                .or().notIn("returnStatus", Arrays.asList(ReturnConstant.RETURN_STATUS_CLOSED, ReturnConstant.RETURN_STATUS_COMPLETED))
                // 未锁单
                .or().neq("isLockOrder", 1)
                .or().nvl("isLockOrder")
                // 全部退货标记为空
                .or().nvl("isAllReturn")
                .rightBracket();
        List<SoReturnVO> list = soReturnService.list(query);
        int count = CollectionUtil.isEmpty(list) ? 0 : list.size();
        logger.info("判断是否满足推送线下单条件-售后单号:{}, count={}", soReturnPO.getReturnCode(), count);
        // 当前售后单须为该订单最近更新的一笔售后单
        SoReturnPO po = mapper.list(new Q().eq("orderCode", soReturnPO.getOrderCode()).eq("isDeleted", 0).desc("updateTime").desc("id")).stream().findFirst().orElse(new SoReturnPO());
        return Objects.equals(po.getReturnCode(), soReturnPO.getReturnCode());
    }

}
