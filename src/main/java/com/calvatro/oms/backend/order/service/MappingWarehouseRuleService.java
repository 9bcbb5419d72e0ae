/*
 * Extends the generic base service for warehouse mapping rules. It adds batch disabling by ids,
 * paged listing with a like-style match, and deletion of a rule together with its conditions. It
 * also adds listing store warehouses for a merchant and choosing a mapping rule for an order from
 * its header and item list.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.MappingWarehouseRuleDTO;
import com.calvatro.oms.backend.order.model.po.MappingWarehouseRulePO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.MappingWarehouseRuleVO;
import com.calvatro.oms.backend.order.model.vo.StoreWarehouseVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface MappingWarehouseRuleService extends IBaseService<Long, MappingWarehouseRulePO, MappingWarehouseRuleDTO, MappingWarehouseRuleVO, PageQueryArgs, QueryArgs> {
    void batchDisableWithTx(Long[] ids);

    /**
     * 映射仓库
     */
    MappingWarehouseRuleVO mappingWarehouse(SoPO so, List<SoItemPO> soItemList);

    PageVO<MappingWarehouseRuleVO> listPageWithLike(PageQueryArgs pageArgs);

    /**
     * 删除策略以及策略条件
     */
    void deleteRuleAndConWithTx(Long ruleId) throws Exception;

    List<StoreWarehouseVO> listWarehouseByMerchantId(Long merchantId);
}
