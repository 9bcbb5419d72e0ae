/*
 * Offers create, read, update and delete for approval rule conditions under the soApproveRuleCon
 * path, plus Excel export of filtered rows and Excel import of new rows. Each condition row links
 * a ruleId and a variableId with an operator and a variableValue, and these four columns are what
 * import reads. Every handler hands its checked input to the shared service field, and each write
 * goes through a service method named WithTx. Import runs in a fixed order: fetch the fileData
 * part, open its stream, configure the parser, parse, reject an empty result, batch add, then
 * close the stream.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.core.bean.MapForm;
import com.calvatro.oms.backend.order.model.dto.SoApproveRuleConDTO;
import com.calvatro.oms.backend.order.model.vo.SoApproveRuleConVO;
import com.calvatro.oms.backend.order.service.SoApproveRuleConService;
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

@Api(tags = "审核规则条件表")
@RequestMapping("soApproveRuleCon")
@RestController
public abstract class AbstractSoApproveRuleConController extends BaseController {

    @Resource
    protected SoApproveRuleConService service;

    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<SoApproveRuleConVO> listPage(@RequestBody PageQueryArgs args) {
        PageVO<SoApproveRuleConVO> vo = service.listPage(args);
        // The page rows and the overall total travel together, so a caller can page without a
        // second count request.
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<SoApproveRuleConVO> getById(@RequestParam("id") Long id) {
        // The id comes from the query string and reaches the service without a null check here.
        return ObjectResult.ok(service.getById(id));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoApproveRuleConDTO u) throws Exception {
        // Only a null body is rejected at this point; field-level rules come from the constraints
        // on the DTO checked by @Valid.
        notNull(u);
        return ObjectResult.ok(service.addWithTx(u));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoApproveRuleConDTO u) throws Exception {
        notNull(u);
        // An id is required here because update changes an existing condition instead of creating
        // one.
        fieldNotNull(u, "id");
        service.updateWithTx(u);
        return Result.OK;
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        notNull(ids);
        // All ids go to the service in one call.
        service.deletesWithTx(ids);
        return Result.OK;
    }

    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(MapForm data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        notNull(data);
        QueryArgs args = new QueryArgs();
        // Every form field becomes a filter with no paging, so the export holds all matching
        // conditions, not one page.
        args.setFilters(data.getMap());
        List<SoApproveRuleConVO> list = service.list(args);
        
        ExcelExportConfig cfg = new ExcelExportConfig();
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);

        // The fixed name from getName is handed to doExport in BaseController together with the
        // request and response.
        super.doExport(getName(), list, cfg, req, res);
    }

    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        MultipartFile multipartFile = request.getFile("fileData");
        // A request without a fileData part fails with code 070256 before any stream is opened.
        if (multipartFile == null) throw OdyExceptionFactory.businessException("070256", new Object[0]);
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(new int[] {0});
            mappingImportFields(cfg);

            List<SoApproveRuleConDTO> list = doImport(filename, SoApproveRuleConDTO.class, cfg, stream);
            // A file with no parsed rows fails with code 070238 inside the try block, so the
            // stream is still closed.
            if (list.isEmpty()) throw OdyExceptionFactory.businessException("070238", new Object[0]);
            
            service.batchAddWithTx(list);
            return Result.OK;
        } finally {
            Closer.close(stream);
        }
    }

    /**
     * Each header is found by its localized message text, so the uploaded sheet must use the same
     * header wording that export writes for these keys.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName(Messages.getMsg("SoApproveRuleCon.ruleId"), "ruleId");
        cfg.mapColName(Messages.getMsg("SoApproveRuleCon.variableId"), "variableId");
        cfg.mapColName(Messages.getMsg("SoApproveRuleCon.operator"), "operator");
        cfg.mapColName(Messages.getMsg("SoApproveRuleCon.variableValue"), "variableValue");
    }
    
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("ruleId", Messages.getMsg("SoApproveRuleCon.ruleId"));
        cfg.mapColName("variableId", Messages.getMsg("SoApproveRuleCon.variableId"));
        cfg.mapColName("operator", Messages.getMsg("SoApproveRuleCon.operator"));
        cfg.mapColName("variableValue", Messages.getMsg("SoApproveRuleCon.variableValue"));
        cfg.mapColName("createTime", Messages.getMsg("createTime"));
        // The two audit columns use shared keys without the SoApproveRuleCon prefix and are
        // export-only.
        cfg.mapColName("createUsername", Messages.getMsg("createUsername"));
    }

    private String getName() {
        return "审核规则条件表";
    }

}
