package com.calvatro.oms.backend.order.soa.cfzx.dto;

/**
 * Contract for prescription center error codes: a code string and its message.
 */
public interface CfzxIErrorCode {

    /**
     * 错误码
     *
     * @return code
     */
    String code();

    /**
     * 错误信息
     *
     * @return msg
     */
    String getMessage();
}
