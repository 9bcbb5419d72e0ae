/*
 * Serves HTTP endpoints under freightRuleCon for freight rule conditions and hands each request to
 * the injected FreightRuleConService. It offers paged and unpaged queries, fetch by id, add,
 * update, delete, Excel export and Excel import, with write endpoints checking input before
 * calling the service. Column headers come from Messages keys shared by the import and export
 * mappings, so a sheet exported in one language is read back under the same key. Export writes two
 * more columns, creation time and creator, that import does not read.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.FreightRuleConDTO;
import com.calvatro.oms.backend.order.model.vo.FreightRuleConVO;
import com.calvatro.oms.backend.order.service.FreightRuleConService;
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
	* <p>
	* FreightRuleConController接口相关服务
	* </p>
	*/
@Api(tags = "运费规则条件")
@RestController
@RequestMapping("freightRuleCon")
public abstract class AbstractFreightRuleConController extends BaseController {

	/**
	 * Injected by the container; every endpoint delegates to this one instance, and subclasses can
	 * reach it.
	 */
	@Resource
	protected FreightRuleConService service;

	@ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
	@PostMapping("/listPage")
	public PageResult<FreightRuleConVO> listPage(@RequestBody PageQueryArgs args) {
		// Page number, page size and filters come in the body; the service's page is wrapped
		// unchanged.
		PageVO<FreightRuleConVO> vo = service.listPage(args);
		return PageResult.ok(vo);
	}

	@ApiOperation(value = "查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
	@PostMapping("/list")
	public ListResult<FreightRuleConVO> list(@RequestBody QueryArgs args) {
		// Takes the same filters as listPage but applies no paging, returning every matching row.
		List<FreightRuleConVO> vo = service.list(args);
		return ListResult.ok(vo);
	}

	@ApiOperation(value = "查询")
	@GetMapping("/get")
	public ObjectResult<FreightRuleConVO> getById(@RequestParam("id") Long id) {
		// The id is a required query parameter, and the service result is wrapped as the payload.
		return ObjectResult.ok(service.getById(id));
	}

	@ApiOperation(value = "添加")
	@PostMapping("/add")
	public ObjectResult<Long> add(@RequestBody @Valid FreightRuleConDTO u) throws Exception {
		// Rejects a null body, then returns the id produced by addWithTx.
		super.notNull(u);
		return ObjectResult.ok(service.addWithTx(u));
	}

	@ApiOperation(value = "修改")
	@PostMapping("/update")
	public Result update(@RequestBody @Valid FreightRuleConDTO u) throws Exception {
		super.notNull(u);
		// Update also needs the id field, which picks the row to change.
		super.fieldNotNull(u,"id");
		service.updateWithTx(u);
		return Result.OK;
	}

	@ApiOperation(value = "删除")
	@PostMapping("/delete")
	public Result delete(@RequestBody Long[] ids) throws Exception {
		super.notNull(ids);
		// Every id is passed to the service in one call.
		service.deletesWithTx(ids);
		return Result.OK;
	}

	@ApiOperation(value = "导出")
	@PostMapping("/export")
	public void export(@RequestBody Map<String, Object> data, HttpServletRequest req, HttpServletResponse res)
				throws Exception {

		super.notNull(data);
		QueryArgs args = new QueryArgs();
		// The whole JSON body is the filter map, so export takes the same rows /list would for
		// those filters.
		args.setFilters(data);

		List<FreightRuleConVO> list = service.list(args);
		ExcelExportConfig cfg = new ExcelExportConfig();
		// Auto-sizing is disabled before the localized header mapping is applied.
		cfg.setAutoSizeColumn(false);
		mappingExportFields(cfg);

		// doExport gets the response and builds the file there; getName gives the fixed title
		// 运费规则条件.
		super.doExport(getName(), list, cfg, req, res);
	}

	@ApiOperation(value = "导入")
	@PostMapping("/import")
	public Result importData(MultipartHttpServletRequest request) throws Exception {
		MultipartFile multipartFile = request.getFile("fileData");
		// A missing fileData part raises a business exception before the stream is opened.
		if (multipartFile == null) {
			throw OdyExceptionFactory.businessException("070256");
		}
		InputStream stream = multipartFile.getInputStream();
		String filename = multipartFile.getOriginalFilename();
		try{
			ExcelParseConfig cfg = new ExcelParseConfig();
			cfg.setAutoMapColName(false);
			// With auto mapping off, only the four headers mapped below bind to fields, and just
			// the first sheet is parsed.
			cfg.withSheetIndexes(0);
			mappingImportFields(cfg);
			List<FreightRuleConDTO> list =
				super.doImport(filename, FreightRuleConDTO.class, cfg, stream);
			// Every parsed row goes to the service in a single batch call.
			service.batchAddWithTx(list);
		}
		finally {
			// Runs whether parsing or the batch add fails, so the upload stream is always
			// released.
			Closer.close(stream);
		}
		return Result.OK;
	}

	private void mappingImportFields(ExcelParseConfig cfg) {
	    // Each header text is looked up from Messages with the same key export uses, so
	    // re-importing an exported sheet matches these four columns.
	    cfg.mapColName(Messages.getMsg("FreightRuleCon.ruleId"), "ruleId");
	    cfg.mapColName(Messages.getMsg("FreightRuleCon.variableId"), "variableId");
	    cfg.mapColName(Messages.getMsg("FreightRuleCon.operator"), "operator");
	    cfg.mapColName(Messages.getMsg("FreightRuleCon.variableValue"), "variableValue");
	}

	private void mappingExportFields(ExcelExportConfig cfg) {
	    // Property name first, localized header second; the first four pairs mirror the import
	    // mapping.
	    cfg.mapColName("ruleId", Messages.getMsg("FreightRuleCon.ruleId"));
	    cfg.mapColName("variableId", Messages.getMsg("FreightRuleCon.variableId"));
	    cfg.mapColName("operator", Messages.getMsg("FreightRuleCon.operator"));
	    cfg.mapColName("variableValue", Messages.getMsg("FreightRuleCon.variableValue"));
	    // These two audit columns use shared keys without the FreightRuleCon prefix and have no
	    // import counterpart.
	    cfg.mapColName("createTime", Messages.getMsg("createTime"));
	    cfg.mapColName("createUsername", Messages.getMsg("createUsername"));
	}

	private String getName() {
		return "运费规则条件";
	}
}
