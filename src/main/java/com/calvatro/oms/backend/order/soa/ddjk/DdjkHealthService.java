/*
 * Declares a Feign client for the ddjk-service-health service with two calls. A POST pushes an
 * electronic-prescription order status as a JSON body. A GET fetches prescription details by an
 * online prescription code passed as a query parameter. Both return ReturnResult, and
 * DdjkHealthServiceFallBackImpl answers when a call fails.
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.oms.backend.order.soa.ddjk.query.OrderStatusParam;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;

import io.swagger.annotations.ApiOperation;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(value = "ddjk-service-health",fallback = DdjkHealthServiceFallBackImpl.class)
public interface DdjkHealthService {


    @RequestMapping(value ="/health/prescription/online/callback/prescriptionOrder",method = RequestMethod.POST)
    @ApiOperation(value = "中台推送电子处方订单状态给青禾", notes = "中台推送电子处方订单状态给青禾")
    ReturnResult syncElecOrderStatus(@RequestBody OrderStatusParam orderStatusParam);

    @RequestMapping(value ="/health/prescription/online/infoByCodeMedical",method = RequestMethod.GET)
    @ApiOperation(value = "根据处方单id查询电子处方详情", notes = "根据处方单id查询电子处方详情")
    ReturnResult getPrescriptionInfoByCode(@RequestParam(value = "prescriptionOnlineCode")String prescriptionOnlineCode);

}
