// Stand-in for the JiuZhou ERP client: lock state per order number is kept in stub.erp_order_lock and each call is recorded.
package com.calvatro.third.auth.service.auth.api.business;

import com.calvatro.third.auth.service.auth.api.response.jiuzhou.OrderLockResponse;
import com.calvatro.third.support.ThirdCallRecorder;
import org.springframework.stereotype.Service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Service
public class JiuZhouService {

    private final ThirdCallRecorder recorder;

    public JiuZhouService(ThirdCallRecorder recorder) {
        this.recorder = recorder;
    }

    public OrderLockResponse lockOrder(String orderNumber) {
        recorder.jdbc().update("INSERT INTO erp_order_lock (order_number, locked, remark) VALUES (?, 1, NULL)"
                + " ON DUPLICATE KEY UPDATE locked = 1, remark = NULL", orderNumber);
        OrderLockResponse response = response(0, "success");
        recorder.record("JIUZHOU", "lockOrder", orderNumber, Collections.singletonMap("orderNumber", orderNumber), response);
        return response;
    }

    public OrderLockResponse unLockOrder(String orderNumber, Integer cancelStatus, String remark) {
        int updated = recorder.jdbc().update("UPDATE erp_order_lock SET locked = 0, remark = ? WHERE order_number = ? AND locked = 1",
                remark, orderNumber);
        OrderLockResponse response = updated > 0 ? response(0, "success") : response(1, "order " + orderNumber + " is not locked");
        Map<String, Object> request = new HashMap<>();
        request.put("orderNumber", orderNumber);
        request.put("cancelStatus", cancelStatus);
        request.put("remark", remark);
        recorder.record("JIUZHOU", "unLockOrder", orderNumber, request, response);
        return response;
    }

    private static OrderLockResponse response(int code, String msg) {
        OrderLockResponse response = new OrderLockResponse();
        response.setCode(code);
        response.setStatus(code);
        response.setMsg(msg);
        return response;
    }
}
