/*
 * Serves paged lookup, single fetch, create, update, delete, and Excel export/import of variables
 * over HTTP, passing each operation to the injected VariableService. Every endpoint validates its
 * input with the inherited checks and wraps the service result in a Result type. Export filters
 * come from form parameters bound into a MapForm rather than from a JSON body. Import reads only
 * the name and operator columns, while export also writes createTime and createUsername, so an
 * exported sheet carries two columns that import ignores.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.core.bean.MapForm;
import com.calvatro.oms.backend.order.model.dto.VariableDTO;
import com.calvatro.oms.backend.order.model.vo.VariableVO;
import com.calvatro.oms.backend.order.service.VariableService;
import com.calvatro.project.message.Messages;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.util.excel.exporter.ExcelExportConfig;
import com.calvatro.util.excel.parser.ExcelParseConfig;
import com.calvatro.util.io.Closer;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.InputStream;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * <p>
 * 变量表 前端控制器
 * </p>
 *
 */
@Api(tags = {"变量表"})
@RequestMapping("variable")
@RestController
abstract public class AbstractVariableController extends BaseController {

    // Injected by the container; protected so concrete subclasses share it.
    @Resource
    protected VariableService service;

    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<VariableVO> listPage(@RequestBody PageQueryArgs args) {
        PageVO<VariableVO> vo = service.listPage(args);
        // Rebuilds the page result from the PageVO's row list and total count instead of passing
        // the PageVO through.
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<VariableVO> getById(@RequestParam("id") Long id) {
        // Unlike the timeout-rule controller, this lookup is a GET keyed only by the id query
        // parameter, with no merchant id.
        return ObjectResult.ok(service.getById(id));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid VariableDTO u) throws Exception {
        notNull(u);
        // Only the null check runs here; field rules rely on the @Valid annotation on the DTO, and
        // the service returns the new id.
        return ObjectResult.ok(service.addWithTx(u));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid VariableDTO u) throws Exception {
        notNull(u);
        // id is required so the service knows which row to change.
        fieldNotNull(u, "id");
        service.updateWithTx(u);
        return Result.OK;
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        notNull(ids);
        service.deletesWithTx(ids);
        return Result.OK;
    }

    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(MapForm data,
                         HttpServletRequest req,
                         HttpServletResponse res) throws Exception {

        // MapForm has no @RequestBody, so it is bound from request parameters; its map becomes the
        // filters of an unpaged list query.
        notNull(data);
        QueryArgs args = new QueryArgs();
        args.setFilters(data.getMap());
        List<VariableVO> list = service.list(args);

        ExcelExportConfig cfg = new ExcelExportConfig();
        // Auto-sizing is disabled before the four-column mapping is applied.
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);
        super.doExport(getName(), list, cfg, req, res);

    }

    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        //接收上传的文件
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            // A missing fileData part ends the request before any stream is opened.
            throw OdyExceptionFactory.businessException("070256");
        }
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(0);
            mappingImportFields(cfg);
            List<VariableDTO> list = super.doImport(filename, VariableDTO.class, cfg, stream);
            // A sheet that parses to no rows is rejected with a business exception. This happens
            // inside the try, so the finally block still closes the stream.
            if (list.isEmpty()) {
                throw OdyExceptionFactory.businessException("070238");
            }
            service.batchAddWithTx(list);
        } finally {
            Closer.close(stream);
        }
        return Result.OK;
    }

    // Maps localized header text to DTO properties; only name and operator are read from the
    // sheet.
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName(Messages.getMsg("Variable.name"), "name");
        cfg.mapColName(Messages.getMsg("Variable.operator"), "operator");
    }

    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("name", Messages.getMsg("Variable.name"));
        cfg.mapColName("operator", Messages.getMsg("Variable.operator"));
        // The audit columns use shared message keys without the Variable. prefix, and import has
        // no mapping for them.
        cfg.mapColName("createTime", Messages.getMsg("createTime"));
        cfg.mapColName("createUsername", Messages.getMsg("createUsername"));
    }

    // Constant passed to doExport as the export name.
    private String getName() {
        return "变量表";
    }
}
