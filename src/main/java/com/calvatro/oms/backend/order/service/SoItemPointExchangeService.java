/*
 * Declares the point-exchange service for order lines. It reads and updates an exchanged count
 * keyed by a store product id and a user id.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.enums.SoItemPointExchangeEnum;
import com.calvatro.oms.backend.order.model.po.SoItemPointExchangePO;
import com.calvatro.oms.backend.order.model.vo.SoItemPointExchangeVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoItemPointExchangeService extends IBaseService<Long, SoItemPointExchangePO, IEntity, SoItemPointExchangeVO, PageQueryArgs, QueryArgs> {

    /**
     * `storeMpId` comes first and `userId` second, the reverse of the order in the method name.
     * Swapping two `Long` arguments would still compile.
     */
    SoItemPointExchangeVO getExchangedNumForUserIdAndStoreMpId(Long storeMpId, Long userId);

    /**
     * Takes the same `storeMpId`, `userId` pair, plus a boxed `num` and a
     * `SoItemPointExchangeEnum` value passed through to the update.
     */
    void updateExchangedNumForUserIdAndStoreMpIdWithTx(Long storeMpId, Long userId, Integer num, SoItemPointExchangeEnum spe);
}
