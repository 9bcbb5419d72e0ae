/*
 * Extends the base service for channel configs and adds a paged listing that returns
 * SoChannelConfigVO pages from PageQueryArgs.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.po.SoChannelConfigPO;
import com.calvatro.oms.backend.order.model.vo.SoChannelConfigVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoChannelConfigService extends IBaseService<Long, SoChannelConfigPO, IEntity, SoChannelConfigVO, PageQueryArgs, QueryArgs> {

    PageVO<SoChannelConfigVO> listSoChannelConfigPage(PageQueryArgs args);
}
