package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SoItemDTO;
import com.calvatro.oms.backend.order.model.po.SoItemRelationPO;
import com.calvatro.oms.backend.order.model.vo.SoItemRelationVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import java.util.List;

/**
 * Combined-product relation rows keyed by Long ids. splitCombineProducts returns SoItemDTO lines,
 * not relation rows.
 */
public interface SoItemRelationService extends IBaseService<Long, SoItemRelationPO, IEntity, SoItemRelationVO, PageQueryArgs, QueryArgs> {

    /**
     * The member lines of the given combined products (store product ids): one per member, relationMpId = the
     * combined product, productItemNum = members per set, product fields from the product centre.
     */
    List<SoItemDTO> splitCombineProducts(List<Long> combineStoreMpIds);
}
