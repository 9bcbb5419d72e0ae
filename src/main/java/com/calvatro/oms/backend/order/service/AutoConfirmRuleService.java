/*
 * Extends the generic base service for AutoConfirmRulePO with a paged like-search, add, update,
 * batch disable, a combined rule-and-con delete, and an auto-confirm check.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.AutoConfirmRuleDTO;
import com.calvatro.oms.backend.order.model.dto.AutoConfirmRuleSoDTO;
import com.calvatro.oms.backend.order.model.po.AutoConfirmRulePO;
import com.calvatro.oms.backend.order.model.vo.AutoConfirmRuleVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface AutoConfirmRuleService extends IBaseService<Long, AutoConfirmRulePO, IEntity, AutoConfirmRuleVO, PageQueryArgs, QueryArgs> {

    PageVO<AutoConfirmRuleVO> listPageWithLike(PageQueryArgs args);

    /**
     * Returns the new Long id. addWithTx, updateWithTx and deleteRuleAndConWithTx all declare
     * checked Exception, so callers must catch or rethrow it.
     */
    Long addWithTx(AutoConfirmRuleDTO autoOrderAllocationRuleDTO) throws Exception;

    void updateWithTx(AutoConfirmRuleDTO autoOrderAllocationRuleDTO) throws Exception;

    /**
     * Evaluates one AutoConfirmRuleSoDTO and answers a plain boolean rather than a result object.
     */
    boolean autoConfirm(AutoConfirmRuleSoDTO soDTO);

    void batchDisableWithTx(Long[] ids);

    void deleteRuleAndConWithTx(Long id) throws Exception;
}
