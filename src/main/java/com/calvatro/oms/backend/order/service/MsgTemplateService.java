/*
 * Binds the shared IBaseService contract to message templates, with Long keys, MsgTemplatePO rows,
 * MsgTemplateDTO input and MsgTemplateVO views, plus plain page and list query args; it adds no
 * methods of its own.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.MsgTemplateDTO;
import com.calvatro.oms.backend.order.model.po.MsgTemplatePO;
import com.calvatro.oms.backend.order.model.vo.MsgTemplateVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface MsgTemplateService extends IBaseService<Long, MsgTemplatePO, MsgTemplateDTO, MsgTemplateVO, PageQueryArgs, QueryArgs> {
}
