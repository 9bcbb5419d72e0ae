package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.jzt.MDTDeliveryStatusDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;

import ody.soa.merchant.response.MerchantDeliveryRuleResponse;
import ody.soa.oms.request.PopSignRequest;

/**
 * 门店配送规则相关业务
 **/
public interface StoreDeliveryRuleService {

    /**
     * 获取门店配送规则
     */
    MerchantDeliveryRuleResponse getStoreDeliveryRuleByStoreId(Long storeId) throws Exception;

    /**
     * 判断是否使用门店自配送或第三方配送
     *
     * @param deliveryRuleResponse 门店配送规则
     * @return false:使用商家中台配送中心的方式，true:至少使用了门店自配或门店设置的其中一种第三方配送
     */
    boolean checkExistDeliveryMode(MerchantDeliveryRuleResponse deliveryRuleResponse);

    /**
     * 钛米店配送单状态变更
     */
    void popStatusChanged(PopSignRequest postSignRequest, MDTDeliveryStatusDTO mdtDeliveryStatusDTO) throws Exception;

    /**
     * 同步配送状态到钛米店
     */
    void syncDeliveryStatus2MDT(SoPO soPO, MDTDeliveryStatusDTO mdtDeliveryStatusDTO, Integer deliveryMode);
}
