/*
 * Returns team consultation information for one order under the soOrderTeam path. The endpoint
 * rejects a missing or blank order code with REQUIRED_CODE. Otherwise it queries with an equality
 * filter on orderCode and wraps the single match. The query goes to whichever service
 * HisOrderUtil.getService picks.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.vo.SoOrderTeamVO;
import com.calvatro.oms.backend.order.service.SoOrderTeamService;
import com.calvatro.oms.backend.order.service.his.HisSoOrderTeamService;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.support.base.db.Q;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 团队问诊信息
 */
@Api(tags = {"团队问诊信息"})
@RequestMapping("soOrderTeam")
@RestController
public abstract class AbstractSoOrderTeamController extends BaseController {

    private static final String ORDER_CODE = "orderCode";
    // 逻辑异常:订单号不能为空
    private static final String REQUIRED_CODE = "070061";

    @Resource
    private SoOrderTeamService soOrderTeamService;

    // On every call, HisOrderUtil.getService chooses between the injected default service and the
    // HisSoOrderTeamService type; this controller does not make that choice itself.
    protected SoOrderTeamService getSoOrderTeamService() {
        return HisOrderUtil.getService(soOrderTeamService, HisSoOrderTeamService.class);
    }

    /**
     * 团队问诊信息
     *
     * @return 查询结果
     */
    @ApiOperation("团队问诊信息")
    @PostMapping(value = "/getSoOrderTeam")
    @ResponseBody
    public Result getSoOrderTeam(@RequestBody @Valid SoOrderTeamVO soOrderTeamVO) {

        // isBlank treats null, empty and whitespace-only codes alike, so a code of "  " is
        // rejected just as a missing one is.
        if (soOrderTeamVO == null || StringUtils.isBlank(soOrderTeamVO.getOrderCode())){
            throw OdyExceptionFactory.businessException(REQUIRED_CODE);
        }

        return ObjectResult.ok(getSoOrderTeamService().get(new Q().eq(ORDER_CODE,soOrderTeamVO.getOrderCode())));
    }

}
