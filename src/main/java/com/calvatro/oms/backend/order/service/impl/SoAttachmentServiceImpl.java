/*
 * Spring service for SoAttachment entities. Besides the base operations it inherits from
 * OdyEntityService, it adds an insert that fills fixed defaults and a delete that only flags the
 * row.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.oms.backend.order.mapper.SoAttachmentMapper;
import com.calvatro.oms.backend.order.model.po.SoAttachmentPO;
import com.calvatro.oms.backend.order.model.vo.SoAttachmentVO;
import com.calvatro.oms.backend.order.service.SoAttachmentService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoAttachmentServiceImpl extends OdyEntityService<SoAttachmentPO, SoAttachmentVO, PageQueryArgs, QueryArgs, SoAttachmentMapper> implements SoAttachmentService {

    @Resource
    private SoAttachmentMapper mapper;

    @Override
    public SoAttachmentMapper getMapper() {
        return this.mapper;
    }

    /**
     * Copies the VO into a new PO, applies fixed defaults, inserts it, and then copies the PO back
     * onto the same VO. Any values the insert places on the PO therefore reach the caller, whose
     * object is changed and returned.
     */
    @Override
    public SoAttachmentVO saveSoAttachmentWithTx(SoAttachmentVO soAttachmentVO) {
        SoAttachmentPO soAttachmentPO = new SoAttachmentPO();
        BeanUtils.copyProperties(soAttachmentVO,soAttachmentPO);
        // Overrides whatever parentOrderCode and isAvailable the caller passed: every saved
        // attachment gets "0" and 1.
        soAttachmentPO.setParentOrderCode("0");
        soAttachmentPO.setIsAvailable(1);
        this.mapper.add(new InsertParam(soAttachmentPO));
        BeanUtils.copyProperties(soAttachmentPO,soAttachmentVO);
        return soAttachmentVO;
    }

    @Override
    public void deleteSoAttachmentWithTx(Long id) {
        // Soft delete: sets isDeleted to 1 on the row with this id rather than removing it.
        this.mapper.updateField(new UF("isDeleted", 1).eq("id", id));
    }

}
