/*
 * Extends the generic base service for DataAuthPO keyed by Long, adding a lookup of one user's
 * data authorities.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.DataAuthPO;
import com.calvatro.oms.backend.order.model.vo.DataAuthVO;
import com.calvatro.oms.backend.order.model.vo.UserDataAuth;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface DataAuthService extends IBaseService<Long, DataAuthPO, IEntity, DataAuthVO, PageQueryArgs, QueryArgs> {

    /**
     * Takes the user id and returns a list of UserDataAuth entries rather than raw records.
     */
    List<UserDataAuth> listUserAuths(Long userId);
}
