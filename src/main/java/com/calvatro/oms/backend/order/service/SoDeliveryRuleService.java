/*
 * Extends the base service for delivery rules, bound with SoDeliveryRuleDTO in the DTO slot. It
 * adds item rule matching for an order, a per-store page listing, and a delete that covers a rule
 * together with its conditions.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.SoDeliveryRuleDTO;
import com.calvatro.oms.backend.order.model.po.SoDeliveryRulePO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoDeliveryQueryVO;
import com.calvatro.oms.backend.order.model.vo.SoDeliveryRuleVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface SoDeliveryRuleService extends IBaseService<Long, SoDeliveryRulePO, SoDeliveryRuleDTO, SoDeliveryRuleVO, PageQueryArgs, QueryArgs> {

    /**
     * The match result comes back as a single String, not as a rule object.
     */
    String matchDeliverRuleItem(List<SoItemPO> soItemList, SoPO so);

    PageVO<SoDeliveryRuleVO> listByStoreWithPage(SoDeliveryQueryVO dto);

    void deleteRuleAndConWithTx(Long id) throws Exception;
}
