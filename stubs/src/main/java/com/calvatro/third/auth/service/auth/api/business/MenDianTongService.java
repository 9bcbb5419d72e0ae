// Stand-in for the store terminal (MenDianTong) client: an order-status update is accepted when it names an order and a status, and is recorded in stub.third_call.
package com.calvatro.third.auth.service.auth.api.business;

import com.calvatro.third.auth.service.auth.api.request.mendiantong.UpdateOrderStatuRequest;
import com.calvatro.third.auth.service.auth.api.response.mendiantong.MenDianTongBaseResponse;
import com.calvatro.third.support.ThirdCallRecorder;
import org.springframework.stereotype.Service;

@Service
public class MenDianTongService {

    private final ThirdCallRecorder recorder;

    public MenDianTongService(ThirdCallRecorder recorder) {
        this.recorder = recorder;
    }

    public MenDianTongBaseResponse updateOrderStatu(UpdateOrderStatuRequest request) {
        MenDianTongBaseResponse response = new MenDianTongBaseResponse();
        boolean valid = request.getOrderCode() != null && request.getOrderStatus() != null;
        response.setSuccess(valid);
        response.setMsg(valid ? "success" : "orderCode and orderStatus are required");
        recorder.record("MENDIANTONG", "updateOrderStatu", request.getOrderCode(), request, response);
        return response;
    }
}
