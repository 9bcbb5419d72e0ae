/*
 * Contract that pairs a status code string with its message text.
 */
package com.calvatro.oms.backend.order.service.dto.cfzx;

public interface IErrorCode {
    /**
     * 获取状态对应的 code
     */
    String code();

    /**
     * 获取状态对应的信息
     */
    String getMessage();
}
