/*
 * Exposes REST endpoints under timeoutAlertRuleCon for timeout alert rule conditions, passing
 * lookups, single and batch adds, updates and deletes to the injected TimeoutAlertRuleConService.
 * Export runs a filtered list query and writes the rows to an Excel sheet, and import reads the
 * first sheet of an uploaded workbook into DTOs and saves them in one batch. Header text comes
 * from Messages keys rather than literals, so import and export agree only while both resolve the
 * same keys to the same text. Export also writes two audit columns, createTime and createUsername,
 * that import does not map.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.TimeoutAlertRuleConDTO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertRuleConVO;
import com.calvatro.oms.backend.order.service.TimeoutAlertRuleConService;
import com.calvatro.project.message.Messages;
import com.calvatro.project.model.vo.ListResult;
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
import java.util.Map;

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
 * 超时预警规则条件 Controller基类
 */
@Api(tags = "超时预警规则条件")
@RequestMapping("timeoutAlertRuleCon")
@RestController
public abstract class AbstractTimeoutAlertRuleConController extends BaseController {

    /**
     * Injected by the container; protected so subclasses share the instance the inherited
     * endpoints call.
     */
    @Resource
    protected TimeoutAlertRuleConService service;

    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listPage")
    public PageResult<TimeoutAlertRuleConVO> listPage(@RequestBody PageQueryArgs args) {
        PageVO<TimeoutAlertRuleConVO> vo = this.service.listPage(args);
        return PageResult.ok(vo);
    }

    @ApiOperation(value = "查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/list")
    public ListResult<TimeoutAlertRuleConVO> list(@RequestBody QueryArgs args) {
        List<TimeoutAlertRuleConVO> vo = this.service.list(args);
        return ListResult.ok(vo);
    }

    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<TimeoutAlertRuleConVO> getById(@RequestParam(value = "id") Long id) {
        // The id parameter is required by the annotation's default, so a request without it is
        // rejected during binding and this method never runs.
        return ObjectResult.ok(this.service.getById(id));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid TimeoutAlertRuleConDTO dto) throws Exception {
        this.notNull(dto);
        return ObjectResult.ok(this.service.addWithTx(dto));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid TimeoutAlertRuleConDTO dto) throws Exception {
        this.notNull(dto);
        // Unlike add, update also demands an id in the DTO so the service knows which condition to
        // change.
        this.fieldNotNull(dto, "id");
        this.service.updateWithTx(dto);
        return Result.OK;
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        // All ids go to the service in a single deletesWithTx call rather than one call per id.
        this.notNull(ids);
        this.service.deletesWithTx(ids);
        return Result.OK;
    }

    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(@RequestBody Map<String, Object> data, HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        this.notNull(data);
        QueryArgs args = new QueryArgs();
        // The whole request body becomes the filter map, so export selects the rows /list would
        // return for the same filters, with no paging.
        args.setFilters(data);
        List<TimeoutAlertRuleConVO> list = this.service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        cfg.setAutoSizeColumn(false);
        this.mappingExportFields(cfg);
        // The name passed to doExport comes from getName, a fixed string in this class.
        super.doExport(this.getName(), list, cfg, req, res);
    }

    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {

        // The upload must be the multipart part named fileData; without it the request fails with
        // business code 070256 before any stream is opened.
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256");
        }
        // The stream is opened before the try block, so the finally block closes it whether
        // parsing and saving succeed or throw.
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            cfg.setAutoMapColName(false);
            // Only the first sheet is read, and with automatic header mapping off the explicit map
            // below supplies the header-to-field links.
            cfg.withSheetIndexes(0);
            this.mappingImportFields(cfg);
            List<TimeoutAlertRuleConDTO> list = super.doImport(filename, TimeoutAlertRuleConDTO.class, cfg, stream);
            // Rows are saved in one batchAddWithTx call only after the whole sheet has been
            // parsed.
            this.service.batchAddWithTx(list);
        } finally {
            Closer.close(stream);
        }

        return Result.OK;
    }

    /**
     * Each header is looked up through Messages, so an uploaded sheet must use the text those keys
     * resolve to; the four keys are the same as the first four export columns.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName(Messages.getMsg("TimeoutAlertRuleCon.ruleId"), "ruleId");
        cfg.mapColName(Messages.getMsg("TimeoutAlertRuleCon.variableId"), "variableId");
        cfg.mapColName(Messages.getMsg("TimeoutAlertRuleCon.operator"), "operator");
        cfg.mapColName(Messages.getMsg("TimeoutAlertRuleCon.variableValue"), "variableValue");
    }

    /**
     * Adds createTime and createUsername after the four condition columns; the import map has no
     * entry for these two.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("ruleId", Messages.getMsg("TimeoutAlertRuleCon.ruleId"));
        cfg.mapColName("variableId", Messages.getMsg("TimeoutAlertRuleCon.variableId"));
        cfg.mapColName("operator", Messages.getMsg("TimeoutAlertRuleCon.operator"));
        cfg.mapColName("variableValue", Messages.getMsg("TimeoutAlertRuleCon.variableValue"));
        cfg.mapColName("createTime", Messages.getMsg("createTime"));
        cfg.mapColName("createUsername", Messages.getMsg("createUsername"));
    }

    private String getName() {
        return "超时预警规则条件";
    }

}
