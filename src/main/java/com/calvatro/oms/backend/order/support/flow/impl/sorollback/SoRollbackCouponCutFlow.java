/*
 * Returns an order's coupons to the promotion service while an order is rolled back. onFlow takes
 * the order code from the flow, or from ext_info's sp_id when the flow has none. It loads the
 * coupon rows of that order and of its child orders, then decides for each coupon whether it goes
 * back. Two comma-separated dictionary lists drive that choice: coupon codes that skip the check,
 * and order types that need it. All chosen coupons go out in one SOA request; a failure of that
 * call is logged and does not stop the flow.
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.google.common.collect.Lists;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.mapper.SoCouponItemMapper;
import com.calvatro.oms.backend.order.mapper.SoCouponMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.SoCouponItemPO;
import com.calvatro.oms.backend.order.model.po.SoCouponPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;
import com.calvatro.util.value.ValueUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.promotion.request.CouponReturnCouponRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class SoRollbackCouponCutFlow implements IFlowable {
    private Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private SoCouponMapper soCouponMapper;
    @Resource
    protected SoReturnItemService soReturnItemService;
    @Resource
    protected SoCouponItemMapper soCouponItemMapper;
    @Resource
    protected SoMapper soMapper;
    @Resource
    private ConfigManager configManager;

    //退货券可退订单类型字典
    private final String ORDER_TYPE = "SoRollbackCouponCut_order_type";

    //无需判断券是否全部退完的字典
    private final String CONTINUE_TYPE = "SoRollbackCouponCut_continue_type";

    @Override
    public void onFlow(FlowContext flow, String body) throws Exception {
        logger.info("SoRollbackCouponCutFlow:{}", JsonUtils.objectToJsonString(flow));
        Map<String, Object> extInfo = flow.getMap("ext_info");
        // The flow's own orderCode wins; ext_info's sp_id is only a fallback, and ext_info must be
        // present because it is read before the fallback is needed.
        Object obj = flow.get("orderCode");
        Object orderCodeObject = extInfo.get("sp_id");
        if (obj == null) {
            obj = orderCodeObject;
        }
        logger.info("SoRollbackCouponCutFlow订单号:{}", obj);
        // Only a null or an Integer 0 stops here; a String "0" is not equal to Integer 0 and goes
        // on to the query.
        if (null == obj || obj.equals(0)) {
            return;
        }
        String orderCode = ValueUtils.convert(obj, String.class);
        // Matching parentOrderCode as well picks up coupons recorded on child orders when a parent
        // order code is rolled back.
        List<SoCouponPO> list = soCouponMapper.list(new Q("orderCode", "couponCode", "couponId", "userId").eq("orderCode", orderCode).or().eq("parentOrderCode", orderCode));
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        CouponReturnCouponRequest dto = new CouponReturnCouponRequest();
        List<String> couponCodeList = Lists.newArrayList();
        List<Long> couponIdList = Lists.newArrayList();
        Long userId = null;

        //获取退货券可退订单类型
        List<String> orderTypeCodesStr = Lists.newArrayList();
        // A null or empty dictionary value leaves the list empty, so no order type triggers the
        // full-return check.
        String orderTypeCodes = DictUtils.getName(ORDER_TYPE, ORDER_TYPE);
        if (orderTypeCodes != null && !orderTypeCodes.isEmpty()) {
            orderTypeCodesStr = Arrays.asList(orderTypeCodes.split(","));
        }
        List<String> orderTypes = soMapper.listForString(new Q("orderType").eq("orderCode", orderCode));
        // When no order row is found the type is "", which only matches if the dictionary itself
        // holds an empty entry.
        String orderType = (orderTypes != null && !orderTypes.isEmpty())? orderTypes.get(0):"";

        //获取无需判断退完的优惠券
        List<String> continueTypeStr = Lists.newArrayList();
        String continueType = DictUtils.getName(CONTINUE_TYPE, CONTINUE_TYPE);
        if (continueType != null && !continueType.isEmpty()) {
            continueTypeStr = Arrays.asList(continueType.split(","));
        }

        // The label lets the nested loops drop the current coupon and move to the next one without
        // adding it to the request.
        outer:
        for (SoCouponPO soCouponPO : list) {
            // Coupon codes listed in the continue-type dictionary skip the full-return check and
            // are returned, whatever the order type.
            boolean noReturnCheck = soCouponPO.getCouponCode() != null && !continueTypeStr.isEmpty() && continueTypeStr.contains(soCouponPO.getCouponCode());

            // The full-return check runs only when the order's type appears in the order-type
            // dictionary and the coupon is not in the continue-type dictionary; for any other
            // type, or when that dictionary is empty, the coupon is returned.
            if(!noReturnCheck && !orderTypeCodesStr.isEmpty() && orderTypeCodesStr.contains(orderType)){
                // 回滚优惠券时，需要判断使用该优惠券的其他订单是否已经全部售后,若订单全部售后则回滚优惠券
                Map<String, Map<Long, SoReturnItemDTO>> couponSoMap = new HashMap<>();
                // This covers every order that used the same coupon id, including the order being
                // rolled back.
                List<String> orderCodeList = soCouponMapper.listForString(new Q("orderCode").eq("couponId", soCouponPO.getCouponId()));
                List<SoPO> soPOs = soMapper.list(new Q("orderCode", "isCancelled", "orderStatus").in("orderCode", orderCodeList));
                List<SoReturnItemDTO> soReturnItemDTOS = soReturnItemService.selectReturnItemsPass(orderCodeList);

                // Return lines are grouped by order code and then soItemId, and repeat lines for
                // one item are summed into the first DTO. For example, returns of 1 and 2 for item
                // 7 leave 3 on that entry.
                for(SoReturnItemDTO soReturnItemDTO : soReturnItemDTOS){
                    if(couponSoMap.get(soReturnItemDTO.getOrderCode()) == null){
                        couponSoMap.put(soReturnItemDTO.getOrderCode(), new HashMap<>());
                    }
                    Map<Long, SoReturnItemDTO> couponSoItemMap = couponSoMap.get(soReturnItemDTO.getOrderCode());
                    SoReturnItemDTO soReturnItemDTOFirst = couponSoItemMap.get(soReturnItemDTO.getSoItemId());
                    if (soReturnItemDTOFirst != null){
                        soReturnItemDTOFirst.setReturnProductItemNum(soReturnItemDTOFirst.getReturnProductItemNum().add(soReturnItemDTO.getReturnProductItemNum()));
                    }else {
                        couponSoItemMap.put(soReturnItemDTO.getSoItemId(), soReturnItemDTO);
                    }
                }

                // Cancelled orders (isCancelled 1) and closed orders no longer hold the coupon, so
                // they are ignored.
                for(SoPO soPO : soPOs){
                    if ((soPO.getIsCancelled() != null && soPO.getIsCancelled().equals(1)) || (soPO.getOrderStatus() != null && soPO.getOrderStatus().equals(OrderStatus.CLOSED.getCode()))){
                        continue;
                    }
                    Map<Long, SoReturnItemDTO> couponSoItemMap = couponSoMap.get(soPO.getOrderCode());
                    // An open order using the coupon with no return lines at all means the coupon
                    // is still in use, so it is not returned.
                    if(couponSoItemMap == null){
                        continue outer;
                    }
                    QueryParam param = new Q("orderCode", "couponCode", "couponId", "productItemNum", "soItemId").eq("couponId", soCouponPO.getCouponId()).and().eq("orderCode", soPO.getOrderCode());
                    List<SoCouponItemPO> soCouponItemPOList = soCouponItemMapper.list(param);
                    // An order with no coupon-item rows for this coupon places no limit and
                    // passes.
                    if(!CollectionUtils.isEmpty(soCouponItemPOList)){
                        for(SoCouponItemPO soCouponItemPO : soCouponItemPOList){
                            SoReturnItemDTO returnItem = couponSoItemMap.get(soCouponItemPO.getSoItemId());
                            // Each coupon item must be returned in exactly its quantity. For
                            // example, with a coupon item of 3, a returned total of 2 or 4 keeps
                            // the coupon, and only 3 lets it pass.
                            if(returnItem == null || (returnItem!= null && soCouponItemPO.getProductItemNum().compareTo(returnItem.getReturnProductItemNum()) != 0)){
                                continue outer;
                            }
                        }
                    }
                }
            }
            // Reached when the check was skipped or every open order passed it.
            couponCodeList.add(soCouponPO.getCouponCode());
            couponIdList.add(soCouponPO.getCouponId());
            // Each accepted coupon overwrites userId, so the request carries the last accepted
            // coupon's user.
            userId = soCouponPO.getUserId();
        }
        // No request is sent when every coupon was held back.
        if(couponIdList.size() > 0){
            dto.setCouponCodeList(couponCodeList);
            dto.setCouponIdList(couponIdList);
            dto.setMemberId(userId);
            logger.info("SoRollbackCouponCutFlow回滚优惠券调用soa入参:{}",JsonUtils.objectToJsonString(dto));
            try {
                // Errors are logged with the request only and swallowed, so later flow nodes still
                // run.
                SoaSdk.invoke(new CouponReturnCouponRequest().copyFrom(dto));
            } catch (Exception e) {
                logger.error("SoRollbackCouponCutFlow回滚优惠券调用soa异常入参:{}", JsonUtils.objectToJsonString(dto));
            }
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.SO_ROLLBACK_COUPON_CUT;
    }
}
