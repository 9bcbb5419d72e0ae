package com.calvatro.oms.backend.order.service;

import java.util.Map;

/**
 * 系统保留渠道
 **/
public interface SysChannelService {

    /**
     * 获取渠道映射
     */
    Map<String, String> mapAll();

}
