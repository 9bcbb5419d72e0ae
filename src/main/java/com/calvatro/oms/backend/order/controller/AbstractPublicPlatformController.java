/*
 * Exposes the current domain's platform id, read from EmployeeContainer, as a POST endpoint under
 * public/platform.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.user.client.api.EmployeeContainer;

import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("public/platform")
@RestController
public abstract class AbstractPublicPlatformController extends BaseController {


    @ApiOperation("获取当前platformId")
    @PostMapping("/getPlatformId")
    public ObjectResult<Integer> getPlatformId() {
        // Same source as the platformId in the merchant controller's getUserMerchantInfo response.
        return ObjectResult.ok(EmployeeContainer.getDomainInfo().getPlatformId());
    }
}
