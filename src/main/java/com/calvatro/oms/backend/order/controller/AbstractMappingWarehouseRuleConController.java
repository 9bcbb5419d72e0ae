/*
 * Exposes REST endpoints for rule-condition records, each made of a rule id, a variable id, an
 * operator and a variable value. Every handler runs the inherited guard checks, hands the work to
 * the injected MappingWarehouseRuleConService and wraps the outcome in a result object. Export and
 * import move records between the service and spreadsheet files. The two private mapping methods
 * pair localized column headers with the record's property names. The class is abstract, so these
 * handlers are served through a concrete subclass.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.core.bean.MapForm;
import com.calvatro.oms.backend.order.model.dto.MappingWarehouseRuleConDTO;
import com.calvatro.oms.backend.order.model.vo.MappingWarehouseRuleConVO;
import com.calvatro.oms.backend.order.service.MappingWarehouseRuleConService;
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

@Api(tags = "分仓规则条件表")
@RequestMapping("mappingWarehouseRuleCon")
@RestController
public abstract class AbstractMappingWarehouseRuleConController extends BaseController {
    /**
     * Injected by Spring, shared by every handler and visible to subclasses.
     */
    @Resource
    protected MappingWarehouseRuleConService service;

    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<MappingWarehouseRuleConVO> listPage(@RequestBody PageQueryArgs args) {
        // The service does the paging and filtering; only the page's rows and the overall total
        // are copied into the response.
        PageVO<MappingWarehouseRuleConVO> vo = service.listPage(args);
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<MappingWarehouseRuleConVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid MappingWarehouseRuleConDTO u) throws Exception {
        notNull(u);
        return ObjectResult.ok(service.addWithTx(u));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid MappingWarehouseRuleConDTO u) throws Exception {
        notNull(u);
        // Update needs the record's id to locate the row, while add has no such check.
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
    public void export(MapForm data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        notNull(data);
        QueryArgs args = new QueryArgs();
        args.setFilters(data.getMap());
        List<MappingWarehouseRuleConVO> list = service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);
        super.doExport(getName(), list, cfg, req, res);
    }

    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        // The spreadsheet must arrive in the multipart part named fileData; without it a business
        // exception is raised before any stream is opened.
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256");
        }
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        // The finally block closes the upload stream whether parsing, the empty check or the batch
        // insert succeeds or fails.
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            // With automatic header mapping off, only the columns registered in
            // mappingImportFields are read, and only from the first sheet (index 0).
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(0);
            mappingImportFields(cfg);
            List<MappingWarehouseRuleConDTO> list = super.doImport(filename, MappingWarehouseRuleConDTO.class, cfg, stream);
            // A file that parses to no rows is rejected instead of calling the batch insert with
            // nothing.
            if (list.isEmpty()) {
                throw OdyExceptionFactory.businessException("070238");
            }
            service.batchAddWithTx(list);
            return Result.OK;
        } finally {
            Closer.close(stream);
        }
    }

    /**
     * Maps header text to property name. The headers come from Messages, so an uploaded file must
     * use the same localized text those keys resolve to.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName(Messages.getMsg("MappingWarehouseRuleCon.ruleId"), "ruleId");
        cfg.mapColName(Messages.getMsg("MappingWarehouseRuleCon.variableId"), "variableId");
        cfg.mapColName(Messages.getMsg("MappingWarehouseRuleCon.operator"), "operator");
        cfg.mapColName(Messages.getMsg("MappingWarehouseRuleCon.variableValue"), "variableValue");
    }

    /**
     * Maps property name to header text, the reverse of the import mapping. The four condition
     * columns use the same message keys, so an exported file's headers match what import reads.
     * createTime and createUsername are export-only columns.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("ruleId", Messages.getMsg("MappingWarehouseRuleCon.ruleId"));
        cfg.mapColName("variableId", Messages.getMsg("MappingWarehouseRuleCon.variableId"));
        cfg.mapColName("operator", Messages.getMsg("MappingWarehouseRuleCon.operator"));
        cfg.mapColName("variableValue", Messages.getMsg("MappingWarehouseRuleCon.variableValue"));
        cfg.mapColName("createTime", Messages.getMsg("createTime"));
        cfg.mapColName("createUsername", Messages.getMsg("createUsername"));
    }


    /**
     * Name passed to doExport for the exported file.
     */
    private String getName() {
        return "分仓规则条件表";
    }
}
