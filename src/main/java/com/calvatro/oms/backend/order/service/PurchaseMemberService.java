/*
 * Binds IBaseService to purchase members, with Long keys, PurchaseMemberPO rows, PurchaseMemberVO
 * views and IEntity in the DTO slot; it adds no methods.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.PurchaseMemberPO;
import com.calvatro.oms.backend.order.model.vo.PurchaseMemberVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface PurchaseMemberService extends IBaseService<Long, PurchaseMemberPO, IEntity, PurchaseMemberVO, PageQueryArgs, QueryArgs> {
}
