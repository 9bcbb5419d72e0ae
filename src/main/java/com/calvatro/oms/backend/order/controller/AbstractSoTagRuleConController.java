/*
 * Serves the conditions of tagging rules under the soTagRuleCon path as an abstract Spring REST
 * controller backed by SoTagRuleConService. Each condition row links a ruleId and a variableId
 * with an operator and a comparison value. The handlers cover a paged list, lookup by id, add,
 * update, batch delete, Excel export and Excel import, each delegating to the service and wrapping
 * the reply in a result object. Spreadsheet titles come from SoTagRuleCon message keys, so an
 * exported sheet's four condition columns carry the headers that import maps back to DTO fields.
 * Import parses only the first sheet, rejects an empty result, then inserts all rows in one batch.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.core.bean.MapForm;
import com.calvatro.oms.backend.order.model.dto.SoTagRuleConDTO;
import com.calvatro.oms.backend.order.model.vo.SoTagRuleConVO;
import com.calvatro.oms.backend.order.service.SoTagRuleConService;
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
 * 打标规则条件表 控制器基类
 */
@Api(tags = "打标规则条件表")
@RequestMapping(value = "soTagRuleCon")
@RestController
public abstract class AbstractSoTagRuleConController extends BaseController {

    /**
     * Protected so concrete subclasses can call the same service.
     */
    @Resource
    protected SoTagRuleConService service;

    /**
     * 分页查询
     */
    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<SoTagRuleConVO> listPage(@RequestBody PageQueryArgs args) {
        PageVO<SoTagRuleConVO> vo = service.listPage(args);
        // The service's PageVO is unpacked into a PageResult: its list becomes the body and its
        // total is set through withTotal.
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    /**
     * 查询
     */
    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<SoTagRuleConVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    /**
     * 添加
     */
    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoTagRuleConDTO u) throws Exception {
        notNull(u);
        // notNull checks the body first; the Long from addWithTx is returned as the result value.
        return ObjectResult.ok(service.addWithTx(u));
    }

    /**
     * 修改
     */
    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoTagRuleConDTO u) throws Exception {
        notNull(u);
        // Updates need the id field, and fieldNotNull checks it before the service write.
        fieldNotNull(u, "id");
        service.updateWithTx(u);
        return Result.OK;
    }


    /**
     * 删除
     */
    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        notNull(ids);
        // The full id array is passed to one deletesWithTx call.
        service.deletesWithTx(ids);
        return Result.OK;
    }

    /**
     * 导出
     */
    @ApiOperation("导出")
    @PostMapping(value = "/export")
    public void export(MapForm data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        notNull(data);
        QueryArgs args = new QueryArgs();
        // MapForm is bound from request parameters, not a JSON body, since it has no @RequestBody;
        // its map is used as the query filters with no paging.
        args.setFilters(data.getMap());
        List<SoTagRuleConVO> list = service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        // Auto column sizing is off; only the columns from mappingExportFields are written.
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);
        super.doExport(getName(), list, cfg, req, res);
    }

    /**
     * 导入
     */
    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256");
        }
        // The stream is opened before the try, so the finally block closes it whether the parse,
        // the empty check or the insert fails.
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            // Automatic header mapping is off, so columns are matched only through
            // mappingImportFields, and only sheet index 0 is parsed.
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(new int[]{0});
            mappingImportFields(cfg);
            List<SoTagRuleConDTO> list = super.doImport(filename, SoTagRuleConDTO.class, cfg, stream);
            // A sheet that yields no rows is rejected with a business exception before
            // batchAddWithTx runs.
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
     * Maps each localized header text to a SoTagRuleConDTO field; these four keys match the first
     * four export titles, so an exported sheet can be re-imported by header.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName(Messages.getMsg("SoTagRuleCon.ruleId"), "ruleId"); //规则id
        cfg.mapColName(Messages.getMsg("SoTagRuleCon.variableId"), "variableId"); //变量id
        cfg.mapColName(Messages.getMsg("SoTagRuleCon.operator"), "operator"); //操作符
        cfg.mapColName(Messages.getMsg("SoTagRuleCon.variableValue"), "variableValue"); //比较值
    }

    /**
     * Property name first, column title second, the reverse of the import mapping.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("ruleId", Messages.getMsg("SoTagRuleCon.ruleId")); //规则id
        cfg.mapColName("variableId", Messages.getMsg("SoTagRuleCon.variableId")); //变量id
        cfg.mapColName("operator", Messages.getMsg("SoTagRuleCon.operator")); //操作符
        cfg.mapColName("variableValue", Messages.getMsg("SoTagRuleCon.variableValue")); //比较值
        // The creation time and creator columns use shared keys without the SoTagRuleCon prefix
        // and are written only on export.
        cfg.mapColName("createTime", Messages.getMsg("createTime")); //创建时间
        cfg.mapColName("createUsername", Messages.getMsg("createUsername")); //创建者
    }

    /**
     * The base name that export passes to doExport.
     */
    private String getName() {
        return "打标规则条件表";
    }
}
