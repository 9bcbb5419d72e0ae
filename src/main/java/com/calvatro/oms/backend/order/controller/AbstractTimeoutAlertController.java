/*
 * Exposes query-only REST endpoints under timeoutAlert for alert monitoring records, each
 * delegating to the injected TimeoutAlertService. Paged listing calls listPageWithLike, while list
 * and select use the plain list call. countByType returns a count for one rule type, optionally
 * limited by a start creation time, and the controller offers no write, import or export
 * endpoints.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertVO;
import com.calvatro.oms.backend.order.service.TimeoutAlertService;
import com.calvatro.project.model.vo.ListResult;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.util.WebUtils;
import com.calvatro.util.BeanUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 预警监控 Controller基类
 */
@Api(tags = "预警监控")
@RequestMapping("timeoutAlert")
@RestController
public abstract class AbstractTimeoutAlertController extends BaseController {

    /**
     * Injected by the container; protected so subclasses share the instance the inherited
     * endpoints call.
     */
    @Resource
    protected TimeoutAlertService service;

    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listPage")
    public PageResult<TimeoutAlertVO> listPage(@RequestBody PageQueryArgs args) {
        // Paging calls listPageWithLike, a different service method from the one /list uses, so
        // the two endpoints do not share a query path.
        PageVO<TimeoutAlertVO> vo = this.service.listPageWithLike(args);
        return PageResult.ok(vo);
    }

    @ApiOperation(value = "查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/list")
    public ListResult<TimeoutAlertVO> list(@RequestBody QueryArgs args) {
        List<TimeoutAlertVO> vo = this.service.list(args);
        return ListResult.ok(vo);
    }

    @ApiOperation(value = "查询监控数量", notes = "?ruleType=ruleType")
    @GetMapping("/countByType")
    public ObjectResult<Integer> countByType(String ruleType, @RequestParam(required = false) String startCreateTime) {
        Integer count = this.service.countByType(ruleType, startCreateTime);
        return ObjectResult.ok(count);
    }

    @ApiOperation(value = "下拉查询", notes = "?k1=v1&k2=v2")
    @GetMapping("/select")
    public ListResult<Map<String, Object>> select(HttpServletRequest request) {
        // Same select flow as the order type controller: parameters become filters only when the
        // map is non-empty, and each result is cut down to a map of code and name.
        Map<String, Object> filters = WebUtils.getParameterMap(request, "ut");
        QueryArgs args = new QueryArgs();
        if (filters != null && filters.size() > 0) {
            args.setFilters(filters);
        }
        args.withSelectFields("code", "name");
        List<TimeoutAlertVO> vo = this.service.list(args);
        return ListResult.ok(BeanUtils.beans2MapsByIncludeGetters(vo, args.getSelectFields()));
    }

    private String getName() {
        return "预警监控";
    }

}
