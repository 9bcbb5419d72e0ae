/*
 * Declares a Feign client for the net-hospital service that fetches disease names linked to goods
 * ids; when the remote call fails, OpenFeign can route to the fallback class, which returns null.
 */
package com.calvatro.oms.backend.order.soa.ycyl;

import com.calvatro.oms.backend.order.model.ycyl.TelemedicineResultModel;
import com.calvatro.oms.backend.order.soa.ycyl.impl.TelemedicineFeignServiceImpl;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(value = "net-hospital", fallback = TelemedicineFeignServiceImpl.class)
public interface TelemedicineFeignService {

    /**
     * 功能描述：根据商品id获取关联疾病名称
     */
    @RequestMapping(value = "/ddapi/external/queryDiseaseBySpuIds", method = RequestMethod.GET)
    TelemedicineResultModel queryDiseaseBySpuIds(@RequestParam String skuIds);
}
