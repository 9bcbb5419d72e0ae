/*
 * Exposes endpoints under "soErrorNotify" for error notification records: paged listing, lookup by
 * id, add, update and batch delete. Each endpoint checks its input and then makes a single call to
 * the service, and writes use the service's WithTx methods. Add and update bodies go through bean
 * validation before the base class null checks run. Being abstract, the class only serves requests
 * through a concrete subclass.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.SoErrorNotifyDTO;
import com.calvatro.oms.backend.order.model.vo.SoErrorNotifyVO;
import com.calvatro.oms.backend.order.service.SoErrorNotifyService;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "异常事件通知")
@RequestMapping("soErrorNotify")
@RestController
public abstract class AbstractSoErrorNotifyController extends BaseController {
    @Resource
    protected SoErrorNotifyService service;

    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<SoErrorNotifyVO> listPage(@RequestBody PageQueryArgs args) {
        PageVO<SoErrorNotifyVO> vo = service.listPage(args);
        // The whole page object is handed to PageResult.ok, unlike the soError listing, which
        // passes the list and total separately.
        return PageResult.ok(vo);
    }

    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<SoErrorNotifyVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoErrorNotifyDTO u) throws Exception {
        notNull(u);
        // The response carries the Long value that addWithTx returns.
        return ObjectResult.ok(service.addWithTx(u));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoErrorNotifyDTO u) throws Exception {
        notNull(u);
        // Update requires an id in the body, on top of the validation add also uses.
        fieldNotNull(u, "id");
        service.updateWithTx(u);
        return Result.OK;
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        // Ids arrive as a JSON array in the body. A null array is rejected, while an empty array
        // is passed to the service as is.
        notNull(ids);
        service.deletesWithTx(ids);
        return Result.OK;
    }

}
