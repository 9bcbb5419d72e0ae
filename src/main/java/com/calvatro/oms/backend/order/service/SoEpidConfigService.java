/*
 * Binds IBaseService to SoEpidemicConfigPO rows and SoEpidemicConfigVO views, with Long keys and
 * IEntity in the DTO slot; it adds no methods.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoEpidemicConfigPO;
import com.calvatro.oms.backend.order.model.vo.SoEpidemicConfigVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoEpidConfigService extends IBaseService<Long, SoEpidemicConfigPO, IEntity, SoEpidemicConfigVO, PageQueryArgs, QueryArgs> {
}
