package com.calvatro.oms.backend.order.service;

/**
 * api新增订单，商家回调日志
 *
 */
public interface SyncCallBackLogService {

    /**
     * 新增商家回调日志
     *
     * @param param   请求参数，响应结果
     * @param url     接口地址
     * @param content 回调内容
     */
    void create(String param, String url, String content);

}
