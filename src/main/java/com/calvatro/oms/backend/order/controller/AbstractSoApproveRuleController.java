/*
 * Manages approval rules under the soApproveRule path: paged search, lookup, add, update, batch
 * disable, single delete, and Excel export and import. Unlike the sibling controllers, lookup and
 * delete read the id from a JSON body map, and paged search calls the service's listPageWithLike.
 * Add and update check required fields by name before the service call, and update checks a longer
 * list. Import and export share message keys for nine rule columns, and export adds two audit
 * columns.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.core.bean.MapForm;
import com.calvatro.oms.backend.order.model.dto.SoApproveRuleDTO;
import com.calvatro.oms.backend.order.model.vo.SoApproveRuleVO;
import com.calvatro.oms.backend.order.service.SoApproveRuleService;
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

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Api(tags = "审核规则表")
@RequestMapping("soApproveRule")
@RestController
public abstract class AbstractSoApproveRuleController extends BaseController {

    @Resource
    protected SoApproveRuleService service;

    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<SoApproveRuleVO> listPage(@RequestBody PageQueryArgs args) {
        // listPageWithLike is called here instead of listPage; the result is wrapped the same way,
        // as rows plus total.
        PageVO<SoApproveRuleVO> vo = service.listPageWithLike(args);
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    @ApiOperation("查询")
    @PostMapping("/get")
    public ObjectResult<SoApproveRuleVO> getById(@RequestBody Map<String, Long> map) {
    	// Get is a POST whose body is a JSON object, and only its id entry is read; for a body of
    	// {"id": 7}, 7 is passed to the service.
    	Long id = map.get("id");
        return ObjectResult.ok(service.getById(id));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoApproveRuleDTO u) throws Exception {
        notNull(u);
        
        // Besides a non-null body, a new rule must carry name, reasonType and reason; fieldNotNull
        // checks each one by property name.
        fieldNotNull(u, "name");
        fieldNotNull(u, "reasonType");
        fieldNotNull(u, "reason");
        
        return ObjectResult.ok(service.addWithTx(u));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoApproveRuleDTO u) throws Exception {
        notNull(u);
        
        // Update requires the three fields that add requires, plus id to select the rule and
        // priority, which add does not check.
        fieldNotNull(u, "id");
        fieldNotNull(u, "name");
        fieldNotNull(u, "reasonType");
        fieldNotNull(u, "reason");
        fieldNotNull(u, "priority");
        
        service.updateWithTx(u);
        return Result.OK;
    }

    @ApiOperation("批量停用")
    @PostMapping("/batchDisable")
    public Result batchDisable(@RequestBody Long[] idArray) throws Exception {
        notNull(idArray);
        // The whole id array goes to one service call, which disables those rules; no row is
        // deleted here.
        service.batchDisableWithTx(idArray);
        return Result.OK;
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Map<String, Long> map) throws Exception {
        notNull(map);
        // The value is read as Object and then parsed from its text; for {"id": 42}, id.toString()
        // yields "42" and Long.parseLong gives 42. A missing id fails notNull before any parse.
        Object id = map.get("id");
        notNull(id);
        // Only one rule is deleted per request, unlike the array-based delete of the sibling
        // controllers.
        service.deleteWithTx(Long.parseLong(id.toString()));
        return Result.OK;
    }

    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(MapForm data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        notNull(data);
        QueryArgs args = new QueryArgs();
        // Form fields become filters on a QueryArgs with no page bounds, and export calls list,
        // not listPageWithLike.
        args.setFilters(data.getMap());
        List<SoApproveRuleVO> list = service.list(args);
        
        ExcelExportConfig cfg = new ExcelExportConfig();
        // Column auto-sizing is off; headers come from mappingExportFields.
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);

        super.doExport(getName(), list, cfg, req, res);
    }

    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        MultipartFile multipartFile = request.getFile("fileData");
        // A missing fileData part fails with code 070256, and an empty parse result below fails
        // with code 070238.
        if (multipartFile == null) throw OdyExceptionFactory.businessException("070256", new Object[0]);
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            cfg.setAutoMapColName(false);
            // Only the first sheet, at index 0, is parsed, and only the header-to-field pairs from
            // mappingImportFields are applied.
            cfg.withSheetIndexes(new int[] {0});
            mappingImportFields(cfg);

            List<SoApproveRuleDTO> list = doImport(filename, SoApproveRuleDTO.class, cfg, stream);
            if (list.isEmpty()) throw OdyExceptionFactory.businessException("070238", new Object[0]);
            
            service.batchAddWithTx(list);
            return Result.OK;
        } finally {
            // Closing in finally releases the upload stream whether parsing, validation or the
            // batch insert succeeds or throws.
            Closer.close(stream);
        }
    }

    /**
     * Unlike add, import applies no fieldNotNull checks, so rows reach batchAddWithTx with only
     * what the parser filled; priority is not among the mapped columns.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
    	cfg.mapColName(Messages.getMsg("SoApproveRule.code"), "code");
    	cfg.mapColName(Messages.getMsg("SoApproveRule.name"), "name");
    	cfg.mapColName(Messages.getMsg("SoApproveRule.startDate"), "startDate");
    	cfg.mapColName(Messages.getMsg("SoApproveRule.endDate"), "endDate");
    	cfg.mapColName(Messages.getMsg("SoApproveRule.remark"), "remark");
    	cfg.mapColName(Messages.getMsg("SoApproveRule.reasonType"), "reasonType");
    	cfg.mapColName(Messages.getMsg("SoApproveRule.reason"), "reason");
    	cfg.mapColName(Messages.getMsg("SoApproveRule.notifyEmails"), "notifyEmails");
    	cfg.mapColName(Messages.getMsg("SoApproveRule.isDisable"), "isDisable");
    }
    
    /**
     * The order of these calls lists the export columns from code to isDisable, followed by the
     * shared createTime and createUsername columns.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
    	cfg.mapColName("code", Messages.getMsg("SoApproveRule.code"));
    	cfg.mapColName("name", Messages.getMsg("SoApproveRule.name"));
    	cfg.mapColName("startDate", Messages.getMsg("SoApproveRule.startDate"));
    	cfg.mapColName("endDate", Messages.getMsg("SoApproveRule.endDate"));
    	cfg.mapColName("remark", Messages.getMsg("SoApproveRule.remark"));
    	cfg.mapColName("reasonType", Messages.getMsg("SoApproveRule.reasonType"));
    	cfg.mapColName("reason", Messages.getMsg("SoApproveRule.reason"));
    	cfg.mapColName("notifyEmails", Messages.getMsg("SoApproveRule.notifyEmails"));
    	cfg.mapColName("isDisable", Messages.getMsg("SoApproveRule.isDisable"));
        cfg.mapColName("createTime", Messages.getMsg("createTime"));
        cfg.mapColName("createUsername", Messages.getMsg("createUsername"));
    }

    private String getName() {
        return "审核规则表";
    }

}
