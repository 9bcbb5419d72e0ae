package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.po.SoAutoConfigPO;
import com.calvatro.oms.backend.order.model.vo.SoAutoConfigVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import java.util.List;
import java.util.Map;

/**
 * getSoAutoConfig takes type as a primitive int, so it is never null. returnType and sysSource can
 * be null.
 */
public interface SoAutoConfigService extends IBaseService<Long, SoAutoConfigPO, IEntity, SoAutoConfigVO, PageQueryArgs, QueryArgs> {

    PageVO<SoAutoConfigVO> listSoAutoConfigPage(PageQueryArgs args);

    /**
     * The first config of the type whose settings fit the return type and channel.
     */
    SoAutoConfigPO getSoAutoConfig(int type, Integer returnType, String sysSource);

    /**
     * The auto-reject after-sale config (type 3, autoRejectStatus 1) that fits the return type and channel.
     */
    SoAutoConfigPO getReturnRejectBySysSource(Integer returnType, String sysSource);

    /**
     * The first config every key of matchMap fits: the config property of that name equals the value or, when
     * comma separated, lists it; a key the config has no property for, or (blankMatchesAll) a blank setting, fits any value.
     */
    SoAutoConfigPO matchAny(Map<String, Object> matchMap, List<SoAutoConfigPO> configs, boolean blankMatchesAll);
}
