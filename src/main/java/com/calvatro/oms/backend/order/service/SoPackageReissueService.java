package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.po.SoPackageReissuePO;
import com.calvatro.oms.backend.order.model.vo.SoPackageReissueVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

/**
 * Reissue package rows keyed by Long ids.
 */
public interface SoPackageReissueService extends IBaseService<Long, SoPackageReissuePO, IEntity, SoPackageReissueVO, PageQueryArgs, QueryArgs> {

    /**
     * Reissue packages of the args' filters (orderNo, storeIds, phone, sysSource and the package columns),
     * rows start..start+limit-1 with the total count.
     */
    PageVO<SoPackageReissueVO> getPackageReissueList(PageQueryArgs args, int start, int limit);
}
