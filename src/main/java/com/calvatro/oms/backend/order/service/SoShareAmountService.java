package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.oms.backend.order.model.vo.SoShareAmountVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Share-amount rows of orders, one for the order and one per line, keyed by Long ids.
 */
public interface SoShareAmountService extends IBaseService<Long, SoShareAmountPO, IEntity, SoShareAmountVO, PageQueryArgs, QueryArgs> {

    /**
     * Takes a list, so one call covers the rows of several orders.
     */
    void deleteByOrderCodeList(List<String> orderCodes);

    /**
     * Every share row of the order (the order row has no soItemId, the line rows have theirs).
     */
    List<SoShareAmountPO> getSoShareAmount(String orderCode);

    /**
     * Share rows of the order; orderLevel 1 gives only the order row, null every row.
     */
    List<SoShareAmountPO> selectSoShareAmountPOByOrderCode(String orderCode, Integer orderLevel);

    /**
     * Sum of platformGoodsReducedAmount over the order's rows (0 when none).
     */
    BigDecimal selectPlatformGoodsReducedAmount(String orderCode);

    /**
     * A line's shares: sumPlatformShareAmount, sumSellerShareAmount, thridShareAmount (coupon + promotion each)
     * and actualShareAmount (their sum); zeros when the line has no row.
     */
    Map<String, BigDecimal> selectShareItemAmount(String orderCode, Long soItemId);
}
