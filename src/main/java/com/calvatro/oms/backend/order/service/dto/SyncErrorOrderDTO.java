/*
 * Groups per-order failure entries, each pairing an order code with a message; Lombok's @Data
 * generates the accessors.
 */
package com.calvatro.oms.backend.order.service.dto;

import java.util.List;

import lombok.Data;

@Data
public class SyncErrorOrderDTO {
    List<ErrorOrderInfo> errorOrderList;

    @Data
    public static class ErrorOrderInfo {
        private String orderCode;
        private String failMsg;
    }
}
