/*
 * REST endpoints under "soAutoConfig" manage automatic order configuration rows through
 * SoAutoConfigService: paged list, lookup by id, add, update and delete. Before saving, add and
 * update require two minute fields when the return type matches ReturnConstant.RETURN_TYPE_RR.
 * Update also clears certain auto-reject minute fields for type 3 according to autoRejectStatus.
 * Update and delete log the operator's id and name from SessionHelper once the service call
 * returns.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.model.dto.SoAutoConfigDTO;
import com.calvatro.oms.backend.order.model.vo.SoAutoConfigVO;
import com.calvatro.oms.backend.order.service.SoAutoConfigService;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.support.session.SessionHelper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.Objects;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "订单自动配置")
@RequestMapping(value = "soAutoConfig")
@RestController
public abstract class AbstractSoAutoConfigController extends BaseController {
    /**
     * Injected service that every endpoint in this controller delegates to.
     */
    @Resource
    protected SoAutoConfigService service;

    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listPage")
    public PageResult<SoAutoConfigVO> list(@RequestBody PageQueryArgs args) {
        notNull(args);
        PageVO<SoAutoConfigVO> vo = this.service.listSoAutoConfigPage(args);
        return PageResult.ok(vo);
    }

    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<SoAutoConfigVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(this.service.getById(id));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoAutoConfigDTO u) throws Exception {
        notNull(u);
        String returnType = u.getReturnType();
        // RETURN_TYPE_RR is appended to "" so it can be compared with the String returnType.
        // Objects.equals makes a null returnType fail the test, so the minute fields are required
        // only for that one return type.
        if (Objects.equals(returnType, ReturnConstant.RETURN_TYPE_RR + "")) {
            fieldNotNull(u, "returnLogisticsMinutes");
            fieldNotNull(u, "automaticInspectionMinutes");
        }
        return ObjectResult.ok(this.service.addWithTx(u));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoAutoConfigDTO u) throws Exception {
        notNull(u);
        fieldNotNull(u, "id");
        String returnType = u.getReturnType();
        // type is an Integer compared with Objects.equals, so a null type never matches 3 and
        // skips both clearing branches below.
        Integer type = u.getType();
        if (Objects.equals(returnType, ReturnConstant.RETURN_TYPE_RR + "")) {
            fieldNotNull(u, "returnLogisticsMinutes");
            fieldNotNull(u, "automaticInspectionMinutes");
        }
        //是否物流停留时长自动拒签配置  1启用，0 不启用
        if (Objects.equals(type, 3) && Objects.equals(u.getAutoRejectStatus(), 1)) {
            // Cleared to an empty string rather than null. This happens only when type is 3 and
            // autoRejectStatus is 1.
            u.setTriggerAfterMinutes("");
        }
        //不启用则将物流签收自动拒签退货申请时长、物流未签收自动拒签退货申请时长值置为空
        if (Objects.equals(type, 3) && Objects.equals(u.getAutoRejectStatus(), 0)) {
            // For example, type 3 with autoRejectStatus 0 blanks these two fields and leaves
            // triggerAfterMinutes unchanged. Any other status, including null, leaves all three
            // fields as sent.
            u.setSignRejectMinutes("");
            u.setNotSignRejectMinutes("");
        }
        this.service.updateWithTx(u);
        // Logged after updateWithTx returns, so an update that throws is not logged.
        logger.info("修改订单自动配置成功，操作人ID：{}，操作人名称：{}，数据行ID：{}", SessionHelper.getUserId(), SessionHelper.getUsername(), u.getId());
        return Result.OK;
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        notNull(ids);
        this.service.deletesWithTx(ids);
        // Arrays.toString puts the ids in the log as a list such as "[1, 2]".
        logger.info("删除订单自动配置成功，操作人ID：{}，操作人名称：{}，数据行ID：{}", SessionHelper.getUserId(), SessionHelper.getUsername(), Arrays.toString(ids));
        return Result.OK;
    }


}
