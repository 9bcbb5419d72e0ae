/*
 * Extends the generic base service for FreightTemplatePO with a check, add, update, delete,
 * default setting, detail assembly, region parsing and a third-party template query.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.FreightTemplatePO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateManageDetailVO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateVO;
import com.calvatro.oms.backend.order.model.vo.RegionVO;
import com.calvatro.oms.backend.order.model.vo.ThirdFreightTemplateVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface FreightTemplateService extends IBaseService<Long, FreightTemplatePO, IEntity, FreightTemplateVO, PageQueryArgs, QueryArgs> {

    /**
     * Validates a FreightTemplateManageDetailVO; it returns nothing, so any outcome is not given
     * back as a value.
     */
    void checkFreightTemplate(FreightTemplateManageDetailVO freightTemplateManageDetailVO);

    /**
     * Returns the new template's Long id.
     */
    Long addFreightTemplateWithTx(FreightTemplateManageDetailVO freightTemplateManageDetailVO);

    /**
     * updateFreightTemplateWithTx, getFreightTemplateDetail and buildFreightTemplateDetailResult
     * declare checked Exception.
     */
    void updateFreightTemplateWithTx(FreightTemplateManageDetailVO freightTemplateManageDetailVO) throws Exception;

    void deleteFreightTemplateWithTx(Long id);

    void updateDefaultFreightTemplateWithTx(Long id);

    FreightTemplateManageDetailVO getFreightTemplateDetail(Long id) throws Exception;

    /**
     * Parses a region string into a RegionVO.
     */
    RegionVO convertRegion(String regionStr);

    List<ThirdFreightTemplateVO> queryThirdFreightTemplate(PageQueryArgs args);

    FreightTemplateManageDetailVO buildFreightTemplateDetailResult(FreightTemplateVO freightTemplateDTO) throws Exception;
}
