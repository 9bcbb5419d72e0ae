/*
 * Serves REST endpoints under soInvoiceConfig for order invoicing configuration records, which
 * hold a rule code, a merchant, allowed hours, forbidden days, app channels and a disable flag.
 * The endpoints cover queries, fetch by id, add, update, delete, code generation, and Excel export
 * and import. Each endpoint hands the work to the injected service and wraps the result. Export
 * and import go through the base class's doExport and doImport, using two column-mapping methods
 * that mirror each other.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.SoInvoiceConfigDTO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceConfigVO;
import com.calvatro.oms.backend.order.service.SoInvoiceConfigService;
import com.calvatro.oms.backend.util.CodeUtils;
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
 * Abstract, so the endpoints are served through a concrete subclass.
 */
@Api(tags = "订单开票配置")
@RequestMapping(value = "soInvoiceConfig")
@RestController
public abstract class AbstractSoInvoiceConfigController extends BaseController {

	@Resource
	protected SoInvoiceConfigService service;

	@ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}") 
	@PostMapping("/listPage")
	public PageResult<SoInvoiceConfigVO> listPage(@RequestBody PageQueryArgs args) {
		// appChannels holds comma-separated channel codes, so it is registered as a like key
		// before the query runs. The plain list endpoint does not register it, so there the filter
		// is passed on unchanged.
		args.getConverter().withLikeKeys("appChannels");
		return PageResult.ok(service.listPage(args));
	}

	@ApiOperation(value = "查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}") 
	@PostMapping("/list")
	public ListResult<SoInvoiceConfigVO> list(@RequestBody QueryArgs args) {
		List<SoInvoiceConfigVO> vo = service.list(args);
		return ListResult.ok(vo);
	}

	@ApiOperation("查询")
	@GetMapping(value = "/get")
	public ObjectResult<SoInvoiceConfigVO> getById(@RequestParam("id") Long id) {
		// The record is looked up by the id query parameter and wrapped as returned by the
		// service.
		return ObjectResult.ok(service.getById(id));
	}

	@ApiOperation("添加")
	@PostMapping(value = "/add")
	public ObjectResult<Long> add(@RequestBody @Valid SoInvoiceConfigDTO dto) throws Exception {
		notNull(dto);
		return ObjectResult.ok(service.addWithTx(dto));
	}
	
	@ApiOperation("修改")
	@PostMapping(value = "/update")
	public Result update(@RequestBody @Valid SoInvoiceConfigDTO dto) throws Exception {
		notNull(dto);
		// An update needs the id to find its row, so the base class's fieldNotNull checks it
		// before updateWithTx.
		fieldNotNull(dto, "id");
		service.updateWithTx(dto);
		return Result.OK;
    }
	
	@ApiOperation("删除")
	@PostMapping(value = "/delete")
	public Result delete(@RequestBody Long[] ids) throws Exception {
		notNull(ids);
		// Every id in the posted array, for example [5,9], goes to one deletesWithTx call.
		service.deletesWithTx(ids);
		return Result.OK;
    }

	@ApiOperation("创建一个编码")
	@GetMapping(value = "/createCode")
	public ObjectResult<String> createCode( ) throws Exception {
		// Returns a newly generated rule code without saving anything. A client can put it in the
		// code field of a later add.
		return ObjectResult.ok(CodeUtils.generateSoInvoiceConfigCode());
	}
	
	@ApiOperation("导出")
	@PostMapping(value = "/export")
	public void export(@RequestBody Map<String,Object> data, HttpServletRequest req, HttpServletResponse res) throws Exception {
		notNull(data);
		
		QueryArgs args = new QueryArgs();
		// Each key in the posted map becomes a filter on the list query. No like key is set here,
		// unlike listPage.
		args.setFilters(data);
		List<SoInvoiceConfigVO> list = service.list(args);

		ExcelExportConfig cfg = new ExcelExportConfig();
		// Auto-sizing is off, so the exporter's default column widths are used.
		cfg.setAutoSizeColumn(false);
		mappingExportFields(cfg);

		super.doExport(getName(), list, cfg, req, res);
	}

	@ApiOperation("导入")
	@PostMapping(value = "/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
		//1 校验
		MultipartFile multipartFile = request.getFile("fileData");
		if (multipartFile == null) {
			// A request without a fileData part fails with business error code 070256 before any
			// stream is read.
			throw OdyExceptionFactory.businessException("070256");
		}

		//2 解析
		InputStream stream = multipartFile.getInputStream();
		String filename = multipartFile.getOriginalFilename();
		// The stream is opened before the try block, so the finally block closes it even when
		// parsing or saving throws.
		try{
			ExcelParseConfig cfg = new ExcelParseConfig();
			cfg.setAutoMapColName(false);// 是否从标题解析字段名称
			cfg.withSheetIndexes(new int[]{0});// 只解析第一个sheet页
			mappingImportFields(cfg);

			// With auto-mapping off, only the headers listed in mappingImportFields are used to
			// match columns in the first sheet.
			List<SoInvoiceConfigDTO> list = super.doImport(filename, SoInvoiceConfigDTO.class, cfg, stream);

			//3 保存
			service.batchAddWithTx(list);
			return Result.OK;
		}finally {
			// This close runs on success and on any exception from doImport or batchAddWithTx.
			Closer.close(stream);
		}
    }

	/**
	 * Header titles must match these keys. Per its title, isDisable takes 0 for usable and 1 for
	 * disabled, and appChannels takes several codes separated by commas.
	 */
	private void mappingImportFields(ExcelParseConfig cfg){
		cfg.mapColName("规则编码","code");
		cfg.mapColName("商家id","merchantId");
		cfg.mapColName("商家名称","merchantName");
		cfg.mapColName("允许开票小时","allowHours");
		cfg.mapColName("不允许开票天数","forbiddenDays");
		cfg.mapColName("应用渠道编码,多个逗号分隔","appChannels");
		cfg.mapColName("是否可用:默认0，0可用，1停用","isDisable");
	}

	/**
	 * These titles are the same strings that mappingImportFields expects, so an exported sheet's
	 * headers line up with the import mapping.
	 */
	private void mappingExportFields(ExcelExportConfig cfg) {
		cfg.mapColName("code", "规则编码");
		cfg.mapColName("merchantId", "商家id");
		cfg.mapColName("merchantName", "商家名称");
		cfg.mapColName("allowHours", "允许开票小时");
		cfg.mapColName("forbiddenDays", "不允许开票天数");
		cfg.mapColName("appChannels", "应用渠道编码,多个逗号分隔");
		cfg.mapColName("isDisable", "是否可用:默认0，0可用，1停用");
	}
	/**
	 * Name passed to doExport for the exported file.
	 */
	private String getName() {
		return "订单开票配置";
	}
}
