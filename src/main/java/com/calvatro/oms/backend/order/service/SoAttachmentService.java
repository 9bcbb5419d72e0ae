/*
 * Extends the base service for order attachments with a save that takes and returns a
 * SoAttachmentVO, and with a delete by a single Long id.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoAttachmentPO;
import com.calvatro.oms.backend.order.model.vo.SoAttachmentVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoAttachmentService extends IBaseService<Long, SoAttachmentPO, IEntity, SoAttachmentVO, PageQueryArgs, QueryArgs> {

    SoAttachmentVO saveSoAttachmentWithTx(SoAttachmentVO soAttachmentVO);

    void deleteSoAttachmentWithTx(Long id);
}
