/*
 * Declares the service for SoRxTemplatePO records, keyed by Long and viewed as SoRxTemplateVO. On
 * top of IBaseService it adds a paged listing, a save and a status change.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.SoRxTemplateDTO;
import com.calvatro.oms.backend.order.model.dto.SoRxTemplateStatusSaveDTO;
import com.calvatro.oms.backend.order.model.po.SoRxTemplatePO;
import com.calvatro.oms.backend.order.model.vo.SoRxTemplateVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoRxTemplateService extends IBaseService<Long, SoRxTemplatePO, IEntity, SoRxTemplateVO, PageQueryArgs, QueryArgs> {

    PageVO<SoRxTemplateVO> rxTemplateListPage(PageQueryArgs args);

    /**
     * Takes a SoRxTemplateDTO rather than the PO, and returns nothing to the caller.
     */
    void saveRxtemplate(SoRxTemplateDTO dto);

    /**
     * The status change takes its own DTO type, SoRxTemplateStatusSaveDTO, kept apart from the
     * full save DTO.
     */
    void changeRxtemplateStatus(SoRxTemplateStatusSaveDTO dto);
}
