/*
 * Declares the service for package item records. It adds a bulk delete by order codes and an
 * outbound-quantity lookup by order line ids.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import java.util.List;

public interface SoPackageItemService extends IBaseService<Long, SoPackageItemPO, IEntity, SoPackageItemVO, PageQueryArgs, QueryArgs> {

    void deleteByOrderCodeList(List<String> orderCodes);

    /**
     * Returns a flat list of `SoPackageItemVO` rather than a map, so callers must match rows back
     * to line ids themselves.
     */
    List<SoPackageItemVO> listItemOutNum(List<Long> soItemIds);
}
