/*
 * Declares the service for `SoPackageItemReissuePO` records with `SoPackageItemReissueVO` views.
 * It adds no methods of its own, so every operation comes from the generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoPackageItemReissuePO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemReissueVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoPackageItemReissueService extends IBaseService<Long, SoPackageItemReissuePO, IEntity, SoPackageItemReissueVO, PageQueryArgs, QueryArgs> {
}
