/*
 * Generic base service over MerchantFreightTemplatePO keyed by Long. It adds no methods, so every
 * operation is inherited from IBaseService.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.MerchantFreightTemplatePO;
import com.calvatro.oms.backend.order.model.vo.MerchantFreightTemplateVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface MerchantFreightTemplateService extends IBaseService<Long, MerchantFreightTemplatePO, IEntity, MerchantFreightTemplateVO, PageQueryArgs, QueryArgs> {
}
