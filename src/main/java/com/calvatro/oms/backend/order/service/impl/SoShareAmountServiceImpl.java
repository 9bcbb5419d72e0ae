/*
 * Reads and deletes order amount share rows by order code. Share rows hold order-level entries,
 * with no soItemId, and line-level entries. Both sum methods treat each null amount as zero
 * through nz, so a missing column never breaks a total.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.WhereParam;
import com.calvatro.oms.backend.order.mapper.SoShareAmountMapper;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.oms.backend.order.model.vo.SoShareAmountVO;
import com.calvatro.oms.backend.order.service.SoCouponItemService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.context.annotation.Primary;

@Service
@Primary
public class SoShareAmountServiceImpl extends OdyEntityService<SoShareAmountPO, SoShareAmountVO, PageQueryArgs, QueryArgs, SoShareAmountMapper> implements SoShareAmountService {

    @Resource
    private SoShareAmountMapper mapper;

    @Override
    protected SoShareAmountMapper getMapper() {
        return mapper;
    }

    @Override
    public void deleteByOrderCodeList(List<String> orderCodes) {
        // Does nothing for a null or empty list.
        if (CollectionUtils.isNotEmpty(orderCodes)) {
            getMapper().delete(new WhereParam().in("orderCode", orderCodes));
        }
    }

    @Resource
    private SoCouponItemService soCouponItemService;

    /**
     * Exposes the injected coupon item service to subclasses.
     */
    protected SoCouponItemService getSoCouponItemService() {
        return soCouponItemService;
    }

    @Override
    public List<SoShareAmountPO> getSoShareAmount(String orderCode) {
        return listPO(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
    }

    @Override
    public List<SoShareAmountPO> selectSoShareAmountPOByOrderCode(String orderCode, Integer orderLevel) {
        Q q = new Q();
        q.eq("orderCode", orderCode).eq("isDeleted", 0);
        // Only orderLevel 1 adds the soItemId condition; any other value, null included, returns
        // every row of the order, ordered by ascending id.
        if (Integer.valueOf(1).equals(orderLevel)) {
            q.nvl("soItemId");
        }
        return listPO(q.asc("id"));
    }

    @Override
    public BigDecimal selectPlatformGoodsReducedAmount(String orderCode) {
        // An order with no rows gives ZERO; platform goods reduced amounts of 2.00, null and 3.50
        // sum to 5.50.
        return getSoShareAmount(orderCode).stream().map(SoShareAmountPO::getPlatformGoodsReducedAmount)
                .map(SoShareAmountServiceImpl::nz).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    @Override
    public Map<String, BigDecimal> selectShareItemAmount(String orderCode, Long soItemId) {
        // Each party's total is its coupon share plus its promotion share over all rows of that
        // order line. Platform coupon 1.00 and promotion 0.50 with seller coupon 2.00 give
        // platform 1.50, seller 2.00, third 0 and actualShareAmount 3.50.
        BigDecimal platform = BigDecimal.ZERO;
        BigDecimal seller = BigDecimal.ZERO;
        BigDecimal third = BigDecimal.ZERO;
        for (SoShareAmountPO po : listPO(new Q().eq("orderCode", orderCode).eq("soItemId", soItemId).eq("isDeleted", 0))) {
            platform = platform.add(nz(po.getPlatformAmountShareCoupon())).add(nz(po.getPlatformPromotionDiscountAmount()));
            seller = seller.add(nz(po.getSellerAmountShareCoupon())).add(nz(po.getSellerPromotionDiscountAmount()));
            third = third.add(nz(po.getThirdShareAmountCoupon())).add(nz(po.getThirdShareAmountPromotion()));
        }
        Map<String, BigDecimal> result = new HashMap<>();
        result.put("sumPlatformShareAmount", platform);
        result.put("sumSellerShareAmount", seller);
        // The key is spelled thridShareAmount, and lookups must use it exactly as written.
        result.put("thridShareAmount", third);
        result.put("actualShareAmount", platform.add(seller).add(third));
        return result;
    }

    /**
     * Turns a null amount into zero, so BigDecimal.add never receives null.
     */
    private static BigDecimal nz(BigDecimal v) {
        return v == null ? BigDecimal.ZERO : v;
    }
}
