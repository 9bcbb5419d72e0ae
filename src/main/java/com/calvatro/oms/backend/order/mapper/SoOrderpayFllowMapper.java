/*
 * Maps SoOrderpayFllowPO records keyed by Long, marked @Primary, and adds one lookup that returns
 * a single view object.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoOrderpayFllowPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderpayFllowVO;
import com.calvatro.project.base.IEntity;
import org.springframework.context.annotation.Primary;

@Primary
public interface SoOrderpayFllowMapper extends BaseJdbcMapper<SoOrderpayFllowPO, Long> {

    /**
     * Only IEntity is declared, so the statement reads its values from the properties of the
     * runtime object passed in.
     */
    SoOrderpayFllowVO selectByOrderCode(IEntity order);
}
