/*
 * Declares how a delivery message, passed as an untyped Object, is stored, and how delivery track
 * logs are fetched through the SOA input and output wrappers.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import java.util.List;

import ody.soa.oms.request.DeliveryTrackLogRequest;
import ody.soa.oms.response.DeliveryTrackLogResponse;

public interface Kd100Service {
    void saveDeliveryMsg(Object deliveryMsg);

    OutputDTO<List<DeliveryTrackLogResponse>> getDeliveryTrackLog(InputDTO<DeliveryTrackLogRequest> deliveryTrackLogRequestInputDTO);
}
