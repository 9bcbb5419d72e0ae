/*
 * Extends the generic base service for FreightTemplateItemPO with add, update, bulk add and delete
 * operations on template items.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.DistributionModeItemPO;
import com.calvatro.oms.backend.order.model.po.FreightTemplateItemPO;
import com.calvatro.oms.backend.order.model.vo.DeliverFreightTemplateModifyItemVO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateItemVO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateManageDetailVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;
import java.util.Map;

public interface FreightTemplateItemService extends IBaseService<Long, FreightTemplateItemPO, IEntity, FreightTemplateItemVO, PageQueryArgs, QueryArgs> {

    /**
     * Builds items from a whole FreightTemplateManageDetailVO under an existing freightTemplateId.
     */
    void addFreightTemplateItemWithTx(FreightTemplateManageDetailVO freightTemplateManageDetailVO, Long freightTemplateId);

    /**
     * The avaDistribution map, keyed by String to DistributionModeItemPO, and the merchantId are
     * passed in by the caller, so that lookup happens before this call.
     */
    void updateFreightTemplateItemWithTx(List<DeliverFreightTemplateModifyItemVO> deliverFreightTemplateModifyItemVOS, Long merchantId, Map<String, DistributionModeItemPO> avaDistribution);

    /**
     * Takes the same item list, merchant and map as the update, plus the target freightTemplateId.
     */
    void addFreightTemplateItemsWithTx(List<DeliverFreightTemplateModifyItemVO> deliverFreightTemplateModifyItemVOS, Long freightTemplateId, Long merchantId, Map<String, DistributionModeItemPO> avaDistribution);

    /**
     * Takes only the item VOs; no template or merchant id is passed.
     */
    void deleteFreightTemplateItemWithTx(List<DeliverFreightTemplateModifyItemVO> deliverFreightTemplateModifyItemVOS);
}
