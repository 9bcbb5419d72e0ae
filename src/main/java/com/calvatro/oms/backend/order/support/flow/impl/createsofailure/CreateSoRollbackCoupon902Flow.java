/*
 * Undoes coupon use after an order could not be created. It runs only when the context's
 * "rollBack" mark map has key 7. It reads the order input from the context, or reloads it by flow
 * code when the context has none. It then merges the coupon lines of every order item into one
 * entry per coupon id, and asks the remote promotion service to return those coupon codes to the
 * member for this order. A missing input or a failed remote call becomes a FlowException carrying
 * an error type and code.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsofailure;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoCouponItemDTO;
import com.calvatro.oms.backend.order.model.vo.SoCouponVO;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.order.support.flow.impl.soJkSync.WaitPayFlow;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.promotion.request.CouponReturnCouponRequest;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * @Description 创建订单失败-回滚优惠券
 */
@Component
public class CreateSoRollbackCoupon902Flow implements IFlowable {

    private static final Logger logger = LogUtils.getLogger(WaitPayFlow.class);

    @Resource
    private SoCreateParamService soCreateParamService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        logger.info("CreateSoRollbackCoupon902Flow start...");
        // 查询回滚标记
        Map<Integer, Object> rollBackMarkMap = (Map<Integer, Object>) ctx.get("rollBackMark");
        if (Objects.isNull(rollBackMarkMap) || rollBackMarkMap.isEmpty()) {
            logger.info("【优惠券回滚】回滚标记位为空");
            return;
        }
        boolean containsKey = rollBackMarkMap.containsKey(7);
        if (!containsKey) {// 优惠券回滚 7
            logger.info("【优惠券回滚】优惠券回滚标记为空");
            return;
        }

        // 获取订单入参
        CreateSoDTO input = (CreateSoDTO) ctx.get("input");
        // When an earlier step did not leave the input in the context, the parameters saved for
        // this flow code are loaded and put back under "input", so later steps can read them
        // without another query.
        if (Objects.isNull(input)) {
            // 查询参数表
            logger.info("【优惠券回滚】input信息为空");
            input = soCreateParamService.getParams(ctx.getFlowCode());
            ctx.set("input", input);
        }
        // A second null check covers the case where the reload also found nothing; this is treated
        // as an OTHER error with code 070145.
        if (Objects.isNull(input)) {
            logger.info("【优惠券回滚】查询so_create_param返回创建订单时订单入参为空");
            LogUtils.getLogger(this.getClass()).error("下单失败回滚-查询so_create_param返回创建订单时订单入参为空");
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070145");
        }

        // 查询使用优惠券信息
        Map<Long, SoCouponVO> couponMap = Maps.newHashMap();
        // Only one level is read: if child orders exist, just their items are scanned and the
        // parent's own item list is skipped; otherwise the parent's items are used.
        if (CollectionUtils.isEmpty(input.getChildOrderList())) {
            getSoaDtoList(input.getOrderItemList(), couponMap);
        } else {
            for (CreateSoDTO item : input.getChildOrderList()) {
                getSoaDtoList(item.getOrderItemList(), couponMap);
            }
        }
        if (couponMap.isEmpty()) {
            logger.info("【优惠券回滚】查询得到使用优惠券信息couponMap为空");
            return;
        }
        try {
            // The map has one entry per distinct coupon id, so each code appears once even when
            // several items share a coupon.
            List<String> couponCodeList = couponMap.values().stream().map(SoCouponVO::getCouponCode).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(couponCodeList)) {
                logger.info("【优惠券回滚】查询得到使用优惠券信息couponMap为空");
                return;
            }

            CouponReturnCouponRequest couponReturnInputDto = new CouponReturnCouponRequest();
            couponReturnInputDto.setMemberId(input.getUserId());
            couponReturnInputDto.setOrderCode(input.getOrderCode());
            // The coupon id list is sent empty; coupons are identified to the service only by
            // code.
            couponReturnInputDto.setCouponIdList(Lists.newArrayList());
            couponReturnInputDto.setCouponCodeList(couponCodeList);
            logger.info("【优惠券回滚】请求参数为：" + JSON.toJSONString(couponReturnInputDto));
            SoaSdk.invoke(new CouponReturnCouponRequest().copyFrom(couponReturnInputDto));
            LogUtils.getLogger(this.getClass()).info("下单失败回滚-调用回滚优惠券信心-调用成功");
        } catch (SoaSdkException.SoaSdkResponseException e) {
            LogUtils.getLogger(this.getClass()).error("下单失败回滚-调用回滚优惠券信心-调用成功", e.getMessage());
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070144");
        } catch (Exception e) {
            LogUtils.getLogger(this.getClass()).error("下单失败回滚-调用回滚优惠券信心-调用接口报错", e.getMessage());
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070145");
        }
        logger.info("CreateSoRollbackCoupon902Flow end...");
    }

    /**
     * Fills couponMap in place with one entry per coupon id; null item lists, null items and items
     * without coupon lines are skipped.
     */
    private void getSoaDtoList(List<CreateSoItemDTO> createSoItemDTOList, Map<Long, SoCouponVO> couponMap) throws Exception {
        if (CollectionUtils.isEmpty(createSoItemDTOList)) {
            return;
        }
        for (CreateSoItemDTO itemDTO : createSoItemDTOList) {
            if (itemDTO == null) {
                continue;
            }
            List<SoCouponItemDTO> soCouponItemDTOList = itemDTO.getOrderCouponItemList();
            if (CollectionUtils.isEmpty(soCouponItemDTOList)) {
                continue;
            }
            // 商品项累加数据
            for (SoCouponItemDTO item : soCouponItemDTOList) {
                // This writes the owning item's id onto each coupon line of the input itself, not
                // onto a copy.
                item.setSoItemId(itemDTO.getId());
                // 计算商品所使用的优惠券的优惠情况
                Long couponId = item.getCouponId();
                // On the first sighting of a coupon id, the line's properties are copied into a
                // new entry; later lines add their amount to it. For example, lines of 3 and 2 for
                // coupon 5 give one entry with amount 5.
                if (Objects.isNull(couponMap.get(couponId))) {
                    SoCouponVO coupon = new SoCouponVO();
                    BeanUtils.copyProperties(item, coupon);
                    couponMap.put(couponId, coupon);
                } else {
                    SoCouponVO coupon = couponMap.get(couponId);
                    coupon.setCouponAmount(coupon.getCouponAmount().add(item.getCouponAmount()));
                }
            }
        }
    }

    /**
     * Ties this step to the coupon-rollback node of the create-order failure flow.
     */
    @Override
    public FlowNode getNode() {
        return FlowNode.CREATE_SO_ROLLBACK_COUPON_902;
    }
}
