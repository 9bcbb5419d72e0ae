/*
 * Declares logistics operations: a waybill existence check, listing package delivery records for
 * an order code, storing a logistics callback, and track-log queries in two request forms.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.common.model.vo.PackageDevileryVo;
import com.calvatro.oms.backend.common.model.vo.kd.LogisticsCallbackVO;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import java.util.List;

import ody.soa.oms.request.DeliveryTrackLogRequest;
import ody.soa.oms.request.QueryDeliveryTrackLogRequest;
import ody.soa.oms.response.DeliveryTrackLogResponse;

public interface LogisticsCenterService {
    boolean waybillExist(String waybillNo);

    OutputDTO<List<DeliveryTrackLogResponse>> getDeliveryTrackLog(InputDTO<DeliveryTrackLogRequest> deliveryTrackLogRequestInputDTO);

    /**
     * 查询物流信息
     */
    List<PackageDevileryVo> queryLogisticsList(String orderCode);

    /**
     * 保存物流信息至物流中心
     */
    void saveLogisticsMsg(LogisticsCallbackVO logisticsCallbackVO);

    /**
     * Differs from getDeliveryTrackLog only in taking a QueryDeliveryTrackLogRequest; both return
     * DeliveryTrackLogResponse lists inside an OutputDTO.
     */
    OutputDTO<List<DeliveryTrackLogResponse>> queryDeliveryTrackLog(InputDTO<QueryDeliveryTrackLogRequest> deliveryTrackLogRequestInputDTO);
}
