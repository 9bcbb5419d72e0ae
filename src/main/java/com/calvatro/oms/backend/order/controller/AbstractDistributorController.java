/*
 * Exposes one POST endpoint under "distributor" that passes query filters to
 * DistributorService.list and wraps the rows in a ListResult; a concrete subclass supplies the
 * registered bean.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.vo.DistributorVO;
import com.calvatro.oms.backend.order.service.DistributorService;
import com.calvatro.project.model.vo.ListResult;
import com.calvatro.project.query.QueryArgs;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "物流商Controller")
@RequestMapping("distributor")
@RestController
public abstract class AbstractDistributorController extends BaseController {

    @Resource
    protected DistributorService service;

    /**
     * The filters in args go straight to the service. Whatever list it returns, empty or not, is
     * wrapped unchanged.
     */
    @ApiOperation(value = "获取物流商数据", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listData")
    public ListResult<DistributorVO> listData(@RequestBody QueryArgs args) throws Exception {
        List<DistributorVO> rslt = service.list(args);
        return ListResult.ok(rslt);
    }
}
