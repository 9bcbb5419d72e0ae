/*
 * Manages the attachments of an order under the soAttach path: list the attachments for one order
 * code, add one attachment, or delete several by id. There is no update, single lookup, paging, or
 * Excel handling, and every call goes through the shared service field.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.SoAttachDTO;
import com.calvatro.oms.backend.order.model.vo.SoAttachVO;
import com.calvatro.oms.backend.order.service.SoAttachService;
import com.calvatro.project.model.vo.ListResult;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.support.base.db.Q;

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

@Api(tags = "订单附件表")
@RequestMapping("soAttach")
@RestController
public abstract class AbstractSoAttachController extends BaseController {

    @Resource
    protected SoAttachService service;

    @ApiOperation("查询")
    @GetMapping("/list")
    public ListResult<SoAttachVO> list(@RequestParam("orderCode") String orderCode) {
        // Builds a query with one equality condition on orderCode, so all attachments of that
        // order come back in a single list, without paging or a total.
        return ListResult.ok(service.list(new Q().eq("orderCode", orderCode)));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoAttachDTO u) throws Exception {
        notNull(u);
        // Only a null body is refused here; @Valid applies the DTO's own constraints, and the
        // service returns the new row's id.
        return ObjectResult.ok(service.addWithTx(u));
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        notNull(ids);
        // Every id in the array goes to a single service call; a null array fails notNull first.
        service.deletesWithTx(ids);
        return Result.OK;
    }

}
