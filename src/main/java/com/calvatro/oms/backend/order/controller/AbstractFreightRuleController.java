/*
 * Serves HTTP endpoints under freightRule for freight rules and hands each to the injected
 * FreightRuleService. Besides paged and unpaged queries, fetch, add, update, delete, Excel export
 * and import, it offers a code-and-name dropdown query, a batch disable and a code generator. Add
 * and update insist on code, name and conList before calling the service, while update also needs
 * an id. Localized headers come from Messages keys shared by the import and export mappings, which
 * list the same five columns.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.FreightRuleDTO;
import com.calvatro.oms.backend.order.model.vo.FreightRuleVO;
import com.calvatro.oms.backend.order.service.FreightRuleService;
import com.calvatro.oms.backend.util.CodeUtils;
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
	* FreightRuleController接口相关服务
	* </p>
	*/
@Api(tags = "运费规则")
@RestController
@RequestMapping("freightRule")
public abstract class AbstractFreightRuleController extends BaseController {

	/**
	 * Injected by the container and shared by every endpoint here and in subclasses.
	 */
	@Resource
	protected FreightRuleService service;

	@ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
	@PostMapping("/listPage")
	public PageResult<FreightRuleVO> listPage(@RequestBody PageQueryArgs args) {
		PageVO<FreightRuleVO> vo = service.listPage(args);
		// Paging and filters arrive in the body; the service page is wrapped unchanged.
		return PageResult.ok(vo);
	}

	@ApiOperation(value = "查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
	@PostMapping("/list")
	public ListResult<FreightRuleVO> list(@RequestBody QueryArgs args) {
		List<FreightRuleVO> vo = service.list(args);
		// Same filter format as listPage with no paging, so every matching row is returned.
		return ListResult.ok(vo);
	}

	@ApiOperation(value = "查询")
	@PostMapping("/get")
	public ObjectResult<FreightRuleVO> getById(@RequestBody FreightRuleDTO dto) {
		// Unlike the sibling controllers, the id comes from a DTO in a POST body; only its id is
		// read, and a body without one passes null to the service.
		return ObjectResult.ok(service.getById(dto.getId()));
	}

	@ApiOperation(value = "下拉查询", notes = "?k1=v1&k2=v2")
	@GetMapping("/select")
	public ListResult<Map<String, Object>> select(HttpServletRequest request) {
		// Builds the filter map from the URL query parameters, passing ut as the helper's second
		// argument.
		Map<String, Object> filters = WebUtils.getParameterMap(request, new String[]{"ut"});

		QueryArgs args = new QueryArgs();
		// Filters are set only when present, so a bare request lists without any filter.
		if (filters != null && filters.size() > 0) {
			args.setFilters(filters);
		}

		// Limits the query to code and name; the same field list later shapes the output maps.
		args.withSelectFields("code", "name");
		List<FreightRuleVO> vo = service.list(args);
		// Each row is turned into a map built from the selected getters, so the response carries
		// only code and name per entry.
		return ListResult.ok(BeanUtils.beans2MapsByIncludeGetters(vo, args.getSelectFields()));
	}

	@ApiOperation(value = "添加")
	@PostMapping("/add")
	public ObjectResult<Long> add(@RequestBody @Valid FreightRuleDTO u) throws Exception {
		super.notNull(u);
		// A new rule must carry code, name and its condition list before the service is called.
		super.fieldNotNull(u,"code");
		super.fieldNotNull(u,"name");
		super.fieldNotNull(u,"conList");
		return ObjectResult.ok(service.addWithTx(u));
	}

	@ApiOperation(value = "修改")
	@PostMapping("/update")
	public Result update(@RequestBody @Valid FreightRuleDTO u) throws Exception {
		super.notNull(u);
		// Update adds the id to the same three required fields as add.
		super.fieldNotNull(u,"id");
		super.fieldNotNull(u,"code");
		super.fieldNotNull(u,"name");
		super.fieldNotNull(u,"conList");
		service.updateWithTx(u);
		return Result.OK;
	}

	@ApiOperation(value = "批量停用")
	@PostMapping("/batchDisable")
	public Result batchDisable(@RequestBody Long[] ids) throws Exception{
		super.notNull(ids);
		// All ids go to the service in one call, so many rules are disabled by one request.
		service.batchDisableWithTx(ids);
		return Result.OK;
	}

	@ApiOperation(value = "删除")
	@PostMapping("/delete")
	public Result delete(@RequestBody Long[] ids) throws Exception {
		super.notNull(ids);
		service.deletesWithTx(ids);
		return Result.OK;
	}

	@ApiOperation(value = "导出")
	@PostMapping("/export")
	public void export(@RequestBody Map<String, Object> data, HttpServletRequest req, HttpServletResponse res)
				throws Exception {

		super.notNull(data);
		QueryArgs args = new QueryArgs();
		// The whole JSON body is used as the filter map, with no paging.
		args.setFilters(data);

		List<FreightRuleVO> list = service.list(args);
		ExcelExportConfig cfg = new ExcelExportConfig();
		// Auto-sizing is disabled before the header mapping is applied.
		cfg.setAutoSizeColumn(false);
		mappingExportFields(cfg);

		// doExport gets the response and builds the file there; getName gives the fixed title
		// 运费规则.
		super.doExport(getName(), list, cfg, req, res);
	}

	@ApiOperation(value = "创建一个编码")
	@GetMapping("/createCode")
	public ObjectResult<String> createCode() throws Exception{
		// Returns the value from CodeUtils.generateFreightRuleCode; add still needs code in the
		// body, so a client must send it back.
		return ObjectResult.ok(CodeUtils.generateFreightRuleCode());
	}

	@ApiOperation(value = "导入")
	@PostMapping("/import")
	public Result importData(MultipartHttpServletRequest request) throws Exception {
		MultipartFile multipartFile = request.getFile("fileData");
		if (multipartFile == null) {
			// A missing fileData part raises a business exception before any stream is opened.
			throw OdyExceptionFactory.businessException("070256");
		}
		InputStream stream = multipartFile.getInputStream();
		String filename = multipartFile.getOriginalFilename();
		try{
			ExcelParseConfig cfg = new ExcelParseConfig();
			cfg.setAutoMapColName(false);
			// With auto mapping off, only the five mapped headers bind to fields, and just the
			// first sheet is parsed.
			cfg.withSheetIndexes(0);
			mappingImportFields(cfg);
			List<FreightRuleDTO> list =
				super.doImport(filename, FreightRuleDTO.class, cfg, stream);
			// Parsed rows go straight to batchAddWithTx; the code, name and conList checks in add
			// are not run here, and no sheet column maps to conList.
			service.batchAddWithTx(list);
		}
		finally {
			// Runs on success or failure, so the upload stream is always released.
			Closer.close(stream);
		}
		return Result.OK;
	}

	private void mappingImportFields(ExcelParseConfig cfg) {
	    // Header text is read from Messages under the same key export uses, so an exported sheet's
	    // five columns match on import.
	    cfg.mapColName(Messages.getMsg("FreightRule.code"), "code");
	    cfg.mapColName(Messages.getMsg("FreightRule.name"), "name");
	    cfg.mapColName(Messages.getMsg("FreightRule.startDate"), "startDate");
	    cfg.mapColName(Messages.getMsg("FreightRule.endDate"), "endDate");
	    cfg.mapColName(Messages.getMsg("FreightRule.isDisable"), "isDisable");
	}

	private void mappingExportFields(ExcelExportConfig cfg) {
	    // Property name first and localized header second, pairing exactly with the five import
	    // mappings.
	    cfg.mapColName("code", Messages.getMsg("FreightRule.code"));
	    cfg.mapColName("name", Messages.getMsg("FreightRule.name"));
	    cfg.mapColName("startDate", Messages.getMsg("FreightRule.startDate"));
	    cfg.mapColName("endDate", Messages.getMsg("FreightRule.endDate"));
	    cfg.mapColName("isDisable", Messages.getMsg("FreightRule.isDisable"));
	}

	private String getName() {
		return "运费规则";
	}
}
