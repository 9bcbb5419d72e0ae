/*
 * Declares the service for `SoInfoPO` records with `SoInfoVo` views. It adds a bulk delete by
 * order codes and an O2O check on a system source string.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoInfoPO;
import com.calvatro.oms.backend.order.model.vo.SoInfoVo;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface SoInfoService extends IBaseService<Long, SoInfoPO, IEntity, SoInfoVo, PageQueryArgs, QueryArgs> {

    /**
     * Returns a boxed `Integer`, like the other order-code bulk deletes in this package that
     * return a value.
     */
    Integer deleteByOrderCodeList(List<String> orderCodeDelete);

    /**
     * Decides from the `sysSource` string alone; no order object is passed in.
     */
    boolean isO2OOrder(String sysSource);
}
