/*
 * Binds IBaseService to delivery rule conditions, with Long keys, SoDeliveryRuleConPO rows,
 * SoDeliveryRuleConVO views and IEntity in the DTO slot; it adds no methods.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoDeliveryRuleConPO;
import com.calvatro.oms.backend.order.model.vo.SoDeliveryRuleConVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoDeliveryRuleConService extends IBaseService<Long, SoDeliveryRuleConPO, IEntity, SoDeliveryRuleConVO, PageQueryArgs, QueryArgs> {
}
