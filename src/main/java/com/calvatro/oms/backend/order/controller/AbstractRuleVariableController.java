/*
 * Serves rule-variable link records over HTTP under the ruleVariable path: paged and single
 * lookup, lookup by rule type, add, update, bulk delete, and Excel export and import. Each handler
 * checks its input and then delegates to the one shared service field. Export and import build
 * their column lists from the same message keys, so an exported file carries the variableId and
 * ruleType headers that import expects. The class is abstract, so its mappings take effect through
 * a concrete subclass.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.core.bean.MapForm;
import com.calvatro.oms.backend.order.model.dto.RuleVariableDTO;
import com.calvatro.oms.backend.order.model.vo.RuleVariableVO;
import com.calvatro.oms.backend.order.model.vo.VariableVO;
import com.calvatro.oms.backend.order.service.RuleVariableService;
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

@Api(tags = "变量与规则关系表")
@RequestMapping("ruleVariable")
@RestController
public abstract class AbstractRuleVariableController extends BaseController {

    /**
     * Injected by the container and shared by every handler; protected so subclasses work through
     * the same service.
     */
    @Resource
    protected RuleVariableService service;

    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<RuleVariableVO> listPage(@RequestBody PageQueryArgs args) {
        // The client gets the rows of this page and, through withTotal, the count of matching rows
        // across all pages.
        PageVO<RuleVariableVO> vo = service.listPage(args);
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<RuleVariableVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    @ApiOperation("按类型查询")
    @PostMapping("/listByRuleType")
    public ObjectResult<List<VariableVO>> listByRuleType(@RequestBody Map<String, String> map) {
    	// Only the ruleType entry of the body is read and other keys are ignored; a body without
    	// that key passes null to the service.
    	String ruleType = map.get("ruleType");
    	return ObjectResult.ok(service.listByRuleType(ruleType));
    }
    
    
    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid RuleVariableDTO u) throws Exception {
        // @Valid checks the DTO's constraints during binding, and notNull also rejects a missing
        // body; the Long returned by the service is sent back.
        notNull(u);
        return ObjectResult.ok(service.addWithTx(u));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid RuleVariableDTO u) throws Exception {
        notNull(u);
        // Add needs no id, but an update must name the row it changes, so a DTO without id is
        // refused before the service call.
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
        // Filters come from form fields bound into MapForm, not from a JSON body, and QueryArgs
        // sets no page bounds, so every matching row is exported.
        notNull(data);
        QueryArgs args = new QueryArgs();
        args.setFilters(data.getMap());
        List<RuleVariableVO> list = service.list(args);
        
        ExcelExportConfig cfg = new ExcelExportConfig();
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);

        super.doExport(getName(), list, cfg, req, res);
    }

    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) throw OdyExceptionFactory.businessException("070256", new Object[0]);
        // The stream is opened before the try block, so the finally block closes it on each later
        // path, including a parse failure or the empty-file error.
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            // Automatic column mapping is turned off and only the sheet at index 0 is read, so the
            // headers in mappingImportFields decide which columns become DTO fields.
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(new int[] {0});
            mappingImportFields(cfg);

            List<RuleVariableDTO> list = doImport(filename, RuleVariableDTO.class, cfg, stream);
            // An upload that yields no rows fails with code 070238, so batchAddWithTx never
            // receives an empty list.
            if (list.isEmpty()) throw OdyExceptionFactory.businessException("070238", new Object[0]);
            
            service.batchAddWithTx(list);
            return Result.OK;
        } finally {
            Closer.close(stream);
        }
    }

    /**
     * Maps header text to field, the reverse of the export mapping; createTime and createUsername
     * are written on export but not read back.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName(Messages.getMsg("RuleVariable.variableId"), "variableId");
        cfg.mapColName(Messages.getMsg("RuleVariable.ruleType"), "ruleType");
    }
    
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("variableId", Messages.getMsg("RuleVariable.variableId"));
        cfg.mapColName("ruleType", Messages.getMsg("RuleVariable.ruleType"));
        cfg.mapColName("createTime", Messages.getMsg("createTime"));
        cfg.mapColName("createUsername", Messages.getMsg("createUsername"));
    }

    private String getName() {
        return "变量与规则关系表";
    }

}
