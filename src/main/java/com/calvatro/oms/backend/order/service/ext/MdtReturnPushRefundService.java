package com.calvatro.oms.backend.order.service.ext;

import com.calvatro.oms.backend.order.model.po.SoReturnPO;

/**
 *  推送退款信息给门店通
 */
public interface MdtReturnPushRefundService {

    /**
     * 推送售后工单到门店通
     * @param orderCode
     * @param returnCode
     * @throws Exception
     */
    public void postSalePush(String orderCode,String returnCode) throws Exception;

    /**
     * 推送售后工单到门店通
     * @param returnPO
     * @param returnCode
     * @throws Exception
     */
    public void postSalePush(SoReturnPO returnPO,String returnCode) throws Exception;
}
