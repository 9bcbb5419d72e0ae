package com.calvatro.oms.backend.order.service;

import java.util.Map;

/**
 * 门店配送监听业务接口
 **/
public interface StoreDeliveryMonitorService {

    /**
     * 监听门店配送状态
     *
     */
    void deliveryMonitor(Map<String, String> dataMap);
}
