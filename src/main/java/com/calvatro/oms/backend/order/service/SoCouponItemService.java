/*
 * Binds IBaseService to order coupon items, with Long keys, SoCouponItemPO rows, SoCouponItemVO
 * views and IEntity in the DTO slot; it adds no methods.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoCouponItemPO;
import com.calvatro.oms.backend.order.model.vo.SoCouponItemVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoCouponItemService extends IBaseService<Long, SoCouponItemPO, IEntity, SoCouponItemVO, PageQueryArgs, QueryArgs> {
}
