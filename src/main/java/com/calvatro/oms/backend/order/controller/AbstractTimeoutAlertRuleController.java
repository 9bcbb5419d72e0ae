/*
 * Exposes CRUD, paged and dropdown queries, bulk disabling, and Excel export/import for timeout
 * alert rules over HTTP, and hands every data operation to the injected TimeoutAlertRuleService.
 * Each endpoint runs the inherited precondition checks, calls one service method and wraps the
 * outcome in a Result type. Export and import use mirrored column maps built from the same message
 * keys, so the header text that export writes is the text that import looks for under the same
 * message lookup. An add request that already carries an id is routed through update instead of
 * creating a row.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.TimeoutAlertRuleDTO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertRuleVO;
import com.calvatro.oms.backend.order.service.TimeoutAlertRuleService;
import com.calvatro.project.message.Messages;
import com.calvatro.project.model.vo.ListResult;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.util.WebUtils;
import com.calvatro.util.BeanUtils;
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
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * <p>
 * oms超时预警规则表 前端控制器
 * </p >
 *
 */
@Api(tags = "超时预警规则")
@RequestMapping("timeoutAlertRule")
@RestController
abstract public class AbstractTimeoutAlertRuleController extends BaseController {

    /**
     * Injected by the container and protected, so concrete subclasses use the same service
     * instance.
     */
    @Resource
    protected TimeoutAlertRuleService service;

    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listPage")
    public PageResult<TimeoutAlertRuleVO> listPage(@RequestBody PageQueryArgs args){
    	// The service's PageVO is passed whole to PageResult.ok, whereas the variable controller
    	// unwraps its list and total.
    	PageVO<TimeoutAlertRuleVO> vo = service.listPage(args);
        return PageResult.ok(vo);
    }

    @ApiOperation(value = "查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/list")
    public ListResult<TimeoutAlertRuleVO> list( @RequestBody QueryArgs args){
		List<TimeoutAlertRuleVO> vo = service.list(args);
        return ListResult.ok(vo);
    }

    @ApiOperation("查询")
    @PostMapping("/get")
    public ObjectResult<TimeoutAlertRuleVO> getById(@RequestBody Map<String, Long> map){
        // Both values come from a JSON body rather than query parameters. A key missing from the
        // body yields null from Map.get, and that null is passed to the service as is.
        Long id = map.get("id");
        Long merchantId = map.get("merchantId");
        return ObjectResult.ok(service.getByIdAndMerchantId(id, merchantId));
    }

    @ApiOperation(value = "下拉查询", notes = "?k1=v1&k2=v2")
    @GetMapping("/select")
    public ListResult<Map<String, Object>> select(HttpServletRequest request){
    	// Filters are built from the request's query parameters, with "ut" given to the helper as
    	// a parameter name, so a call such as ?type=1 becomes the filter type=1.
    	Map<String, Object> filters = WebUtils.getParameterMap(request, new String[] { "ut" });
        QueryArgs args = new QueryArgs();
        // Filters are set only when at least one parameter was found, so a bare /select queries
        // with an empty QueryArgs.
        if (filters != null && filters.size() > 0) {
            args.setFilters(filters);
        }
        // Limits the query to code and name. The same field list then selects which getters are
        // copied into each result map, so every dropdown entry has exactly those two keys.
        args.withSelectFields("code", "name");
        List<TimeoutAlertRuleVO> vo = service.list(args);
        return ListResult.ok(BeanUtils.beans2MapsByIncludeGetters(vo, args.getSelectFields()));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid TimeoutAlertRuleDTO u) throws Exception {
        // The same required fields are checked here as in update, except id, so a create and an
        // update are validated alike.
        notNull(u);
        fieldNotNull(u, "name");
        fieldNotNull(u, "type");
        fieldNotNull(u, "watchNode");
        fieldNotNull(u, "merchantId");
        fieldNotNull(u, "merchantName");
        // A DTO that already has an id is treated as an edit. update re-runs the checks, then the
        // caller's own id is returned instead of a newly generated one.
        if (u.getId() != null) {
        	update(u);
            return ObjectResult.ok(u.getId());
        }
		return ObjectResult.ok(service.addWithTx(u));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid TimeoutAlertRuleDTO u) throws Exception {
    	notNull(u);
    	// id is the only field required here but not in add; the other five match add's list.
    	fieldNotNull(u, "id");
    	fieldNotNull(u, "name");
        fieldNotNull(u, "type");
        fieldNotNull(u, "watchNode");
        fieldNotNull(u, "merchantId");
        fieldNotNull(u, "merchantName");
		service.updateWithTx(u);
        return Result.OK;
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
    	notNull(ids);
    	// The whole array goes to the service in one transactional call.
    	service.deletesWithTx(ids);
        return Result.OK;
    }

    @ApiOperation("批量停用")
    @PostMapping("/batchDisable")
    public Result batchDisable(@RequestBody Long[] ids) throws Exception {
		notNull(ids);
		service.batchDisableWithTx(ids);
	    return Result.OK;
	}

    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(@RequestBody Map<String,Object> data,
                         HttpServletRequest req,
                         HttpServletResponse res) throws Exception {

        // The posted body is used directly as the filter map, and service.list is unpaged, so
        // every matching rule is exported in one sheet.
        notNull(data);
        QueryArgs args = new QueryArgs();
        args.setFilters(data);
        List<TimeoutAlertRuleVO> list = service.list(args);

        ExcelExportConfig cfg = new ExcelExportConfig();
        // Column auto-sizing is switched off before the column map is applied.
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);
        // getName() supplies the export name passed to the shared doExport helper.
        super.doExport(getName(), list, cfg, req, res);

    }

    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        //接收上传的文件
        MultipartFile multipartFile = request.getFile("fileData");
        // The upload must be a multipart part named fileData; without it a business exception
        // stops the import before any stream is opened.
        if (multipartFile == null) {
        	throw OdyExceptionFactory.businessException("070256");
        }
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            //解析excel
            ExcelParseConfig cfg = new ExcelParseConfig();
            // With automatic column mapping off, only the headers listed in mappingImportFields
            // are bound to DTO properties.
            cfg.setAutoMapColName(false);
            // Only the first sheet (index 0) is parsed.
            cfg.withSheetIndexes(0);
            mappingImportFields(cfg);
            List<TimeoutAlertRuleDTO> list = super.doImport(filename, TimeoutAlertRuleDTO.class, cfg, stream);
            // Parsed rows are saved in one transactional batch call.
            service.batchAddWithTx(list);
        } finally {
            // Runs whether parsing or saving succeeds or throws, so the upload stream is always
            // closed.
            Closer.close(stream);
        }

        return Result.OK;
    }

    /**
     * Maps localized header text (the key) to a DTO property name (the value), the reverse
     * direction of mappingExportFields. The ten columns listed match the export list one for one.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName(Messages.getMsg("TimeoutAlertRule.code"), "code");
        cfg.mapColName(Messages.getMsg("TimeoutAlertRule.name"), "name");
        cfg.mapColName(Messages.getMsg("TimeoutAlertRule.type"), "type");
        cfg.mapColName(Messages.getMsg("TimeoutAlertRule.watchNode"), "watchNode");
        cfg.mapColName(Messages.getMsg("TimeoutAlertRule.startDate"), "startDate");
        cfg.mapColName(Messages.getMsg("TimeoutAlertRule.endDate"), "endDate");
        cfg.mapColName(Messages.getMsg("TimeoutAlertRule.timeoutMinutes"), "timeoutMinutes");
        cfg.mapColName(Messages.getMsg("TimeoutAlertRule.remark"), "remark");
        cfg.mapColName(Messages.getMsg("TimeoutAlertRule.notifyEmails"), "notifyEmails");
        cfg.mapColName(Messages.getMsg("TimeoutAlertRule.isDisable"), "isDisable");
    }

    
    /**
     * Maps a VO property to its localized header, in the same order and over the same ten
     * properties as the import mapping.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("code", Messages.getMsg("TimeoutAlertRule.code"));
        cfg.mapColName("name", Messages.getMsg("TimeoutAlertRule.name"));
        cfg.mapColName("type", Messages.getMsg("TimeoutAlertRule.type"));
        cfg.mapColName("watchNode", Messages.getMsg("TimeoutAlertRule.watchNode"));
        cfg.mapColName("startDate", Messages.getMsg("TimeoutAlertRule.startDate"));
        cfg.mapColName("endDate", Messages.getMsg("TimeoutAlertRule.endDate"));
        cfg.mapColName("timeoutMinutes", Messages.getMsg("TimeoutAlertRule.timeoutMinutes"));
        cfg.mapColName("remark", Messages.getMsg("TimeoutAlertRule.remark"));
        cfg.mapColName("notifyEmails", Messages.getMsg("TimeoutAlertRule.notifyEmails"));
        cfg.mapColName("isDisable", Messages.getMsg("TimeoutAlertRule.isDisable"));

    }

    /**
     * Constant name handed to doExport by export.
     */
    private String getName() {
        return "超时预警规则";
    }
    
}
