/*
 * Serves order trace codes over REST under the soTraceCode path with paged and single lookups,
 * add, update and delete. Each endpoint passes straight through to the injected
 * SoTraceCodeService, and all three writes use its WithTx methods.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.SoTraceCodeDTO;
import com.calvatro.oms.backend.order.model.vo.SoTraceCodeVO;
import com.calvatro.oms.backend.order.service.SoTraceCodeService;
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

@Api(description = "订单追溯码表")
@RequestMapping("soTraceCode")
@RestController
public abstract class AbstractSoTraceCodeController extends BaseController {

    /**
     * Protected, so subclasses of this abstract controller reach the same service.
     */
    @Resource
    protected SoTraceCodeService service;



    @ApiOperation(value = "分页查询",
            notes = "{filters:{\"key1\":value1, \"key2\":[value2]},sort:[{field:\"createTime\",asc:false}],page:1,limit:10}")
    @PostMapping("/listPage")
    public PageResult<SoTraceCodeVO> listPage(@RequestBody PageQueryArgs args){
        PageVO<SoTraceCodeVO> vo = service.listPage(args);
        // The whole PageVO is handed to PageResult.ok, rather than its list and total set
        // separately.
        return PageResult.ok(vo);
    }

    @ApiOperation(value = "查询")
    @GetMapping("/getById")
    public ObjectResult<SoTraceCodeVO> getById(@RequestParam("id") Long id){
        SoTraceCodeVO vo = service.getById(id);
        return ObjectResult.ok(vo);
    }

    @ApiOperation(value = "添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoTraceCodeDTO dto) throws Exception{
        notNull(dto);
        // The Long from addWithTx is returned wrapped, without further checks.
        return ObjectResult.ok(service.addWithTx(dto));
    }

    @ApiOperation(value = "修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoTraceCodeDTO dto) throws Exception{
        notNull(dto);
        // Update requires the id field so that the DTO names the existing trace code; add has no
        // such check.
        fieldNotNull(dto,"id");
        service.updateWithTx(dto);
        return Result.OK;
    }

    @ApiOperation(value = "删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception{
        notNull(ids);
        // The ids go to the service in one transactional call; an empty array is not rejected
        // here.
        service.deletesWithTx(ids);
        return Result.OK;
    }
}
