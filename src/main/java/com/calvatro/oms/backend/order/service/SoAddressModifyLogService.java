/*
 * Declares the service for address-change logs. It stores requested shipping-address changes for
 * an order or pre-order as log rows. It also copies a logged change into a pre-order's recipient
 * data and applies a logged change to the order. It extends the generic base service, keyed by
 * Long, over the log entity and view types.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.SoAddressModifyLogPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoAddressModifyLogVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import ody.soa.oms.request.ModifyOrderAddressRequest;

public interface SoAddressModifyLogService extends IBaseService<Long, SoAddressModifyLogPO, IEntity, SoAddressModifyLogVO, PageQueryArgs, QueryArgs> {

    /**
     * 保存修改订单地址日志
     */
    Long insertAddressWithTx(SoPO soPO, PreSoPO preSoPO, String orderCode, ModifyOrderAddressRequest data);

    /**
     * 修改预订单中地址信息
     * @param preSoPO 预订单信息
     * @param soAddressModifyLogPO 地址修改日志信息
     */
    void updatePreSoAddress(PreSoPO preSoPO, SoAddressModifyLogPO soAddressModifyLogPO);

    /**
     * 修改订单发货地址
     */
    void changeAddressWithTx(SoAddressModifyLogPO soAddressModifyLogPO) throws Exception;
}
