/*
 * Binds IBaseService to purchase-member free-pick records, with Long keys,
 * PurchaseMemberFreePickPO rows, PurchaseMemberFreePickVO views and IEntity in the DTO slot; it
 * adds no methods.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.PurchaseMemberFreePickPO;
import com.calvatro.oms.backend.order.model.vo.PurchaseMemberFreePickVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface PurchaseMemberFreePickService extends IBaseService<Long, PurchaseMemberFreePickPO, IEntity, PurchaseMemberFreePickVO, PageQueryArgs, QueryArgs> {
}
