/*
 * Message-template service built on the generic EntityService, adding only an insert default.
 * Every template added singly or in a batch gets isDisable set to 0 before the base class handles
 * it, overwriting any value the caller supplied.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.MsgTemplateMapper;
import com.calvatro.oms.backend.order.model.dto.MsgTemplateDTO;
import com.calvatro.oms.backend.order.model.po.MsgTemplatePO;
import com.calvatro.oms.backend.order.model.vo.MsgTemplateVO;
import com.calvatro.oms.backend.order.service.MsgTemplateService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.EntityService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class MsgTemplateServiceImpl extends EntityService<MsgTemplatePO, MsgTemplateDTO, MsgTemplateVO, PageQueryArgs, QueryArgs, MsgTemplateMapper>
        implements MsgTemplateService {

    @Resource
    private MsgTemplateMapper mapper;

    @Override
    protected MsgTemplatePO beforeAdd(MsgTemplateDTO u) throws Exception {
        // 新增时，默认未禁用
        u.setIsDisable(0);
        // The default is set first so the base conversion to the persisted entity already carries
        // it.
        return super.beforeAdd(u);
    }

    @Override
    protected List<MsgTemplatePO> beforeBatchAdd(List<? extends MsgTemplateDTO> list) throws Exception {
        for (MsgTemplateDTO dto : list) {
            // 批量新增，默认未禁用
            dto.setIsDisable(0);
        }
        // The loop mutates the caller's DTOs in place before the base batch conversion runs.
        return super.beforeBatchAdd(list);
    }

    @Override
    public MsgTemplateMapper getMapper() {
        // Hands the injected mapper to the EntityService base class.
        return this.mapper;
    }
}
