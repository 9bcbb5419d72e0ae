/*
 * Binds IBaseService to order coupons, with Long keys, SoCouponPO rows, SoCouponVO views and
 * IEntity in the DTO slot; it adds no methods.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoCouponPO;
import com.calvatro.oms.backend.order.model.vo.SoCouponVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoCouponService extends IBaseService<Long, SoCouponPO, IEntity, SoCouponVO, PageQueryArgs, QueryArgs> {
}
