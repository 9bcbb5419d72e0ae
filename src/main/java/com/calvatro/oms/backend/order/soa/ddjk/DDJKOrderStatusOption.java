/*
 * Declares a SOA service client for "ddjk-mall" that sends an order status update, carried in
 * UpdateDDJKOrderStatusVO, by POST and gets back an untyped ObjectResult.
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.oms.backend.order.model.vo.UpdateDDJKOrderStatusVO;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.soa.client.annotation.SoaServiceClient;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@SoaServiceClient(name = "ddjk-mall")
public interface DDJKOrderStatusOption {

    /**
     * Callers must handle the declared checked Exception, which any implementation may throw when
     * the update call fails.
     */
    @RequestMapping(name="/mall/ody/updateDDJKOrderStatus", method = RequestMethod.POST)
    ObjectResult updateDDJKOrderStatus(UpdateDDJKOrderStatusVO constents) throws Exception;

}
