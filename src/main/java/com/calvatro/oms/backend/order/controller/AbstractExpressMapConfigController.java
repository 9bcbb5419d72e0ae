/*
 * Serves HTTP endpoints under expressMapConfig and hands each request to the injected
 * ExpressMapConfigService for paged lookup, fetch by id, add, update, delete, Excel export and
 * Excel import. Write endpoints check their input with the BaseController helpers before calling a
 * service method, then wrap the outcome in a Result type. Export and import use one set of Chinese
 * column headers, kept in two private mapping methods that mirror each other so an exported sheet
 * can be read back.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.ExpressMapConfigDTO;
import com.calvatro.oms.backend.order.model.vo.ExpressMapConfigVO;
import com.calvatro.oms.backend.order.service.ExpressMapConfigService;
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
	* ExpressMapConfigController接口相关服务
	* </p>
	*/
@Api(tags = "")
@RestController
@RequestMapping("expressMapConfig")
public abstract class AbstractExpressMapConfigController extends BaseController {

	/**
	 * Injected by the container; every endpoint delegates to this one instance, and it is
	 * protected so subclasses can use it too.
	 */
	@Resource
	protected ExpressMapConfigService service;

	@ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
	@PostMapping("/listPage")
	public PageResult<ExpressMapConfigVO> listPage(@RequestBody PageQueryArgs args) {
		// Page number, page size and filters all travel in the request body; PageResult.ok wraps
		// the service's page unchanged.
		PageVO<ExpressMapConfigVO> vo = service.listPage(args);
		return PageResult.ok(vo);
	}

	@ApiOperation(value = "查询")
	@GetMapping("/get")
	public ObjectResult<ExpressMapConfigVO> getById(@RequestParam("id") Long id) {
		// The id is a required query parameter; whatever the service returns for it becomes the
		// payload.
		return ObjectResult.ok(service.getById(id));
	}

	@ApiOperation(value = "添加")
	@PostMapping("/add")
	public ObjectResult<Long> add(@RequestBody @Valid ExpressMapConfigDTO u) throws Exception {
		// Rejects a null body before the add; the id returned by addWithTx is sent back as the
		// payload.
		super.notNull(u);
		return ObjectResult.ok(service.addWithTx(u));
	}

	@ApiOperation(value = "修改")
	@PostMapping("/update")
	public Result update(@RequestBody @Valid ExpressMapConfigDTO u) throws Exception {
		super.notNull(u);
		// Unlike add, update also requires the id field, since it picks the row to change.
		super.fieldNotNull(u,"id");
		service.updateWithTx(u);
		return Result.OK;
	}

	@ApiOperation(value = "删除")
	@PostMapping("/delete")
	public Result delete(@RequestBody Long[] ids) throws Exception {
		super.notNull(ids);
		// All ids go to the service in one call, so a multi-row delete is a single request.
		service.deletesWithTx(ids);
		return Result.OK;
	}

	@ApiOperation(value = "导出")
	@PostMapping("/export")
	public void export(@RequestBody Map<String, Object> data, HttpServletRequest req, HttpServletResponse res)
				throws Exception {

		super.notNull(data);
		// The whole JSON body becomes the filter map, so export picks the same rows a filtered
		// query would, with no paging.
		QueryArgs args = new QueryArgs();
		args.setFilters(data);

		List<ExpressMapConfigVO> list = service.list(args);
		ExcelExportConfig cfg = new ExcelExportConfig();
		// Column auto-sizing is turned off before the header mapping is applied.
		cfg.setAutoSizeColumn(false);
		mappingExportFields(cfg);

		// doExport receives the response and builds the workbook there, so this method returns
		// nothing; getName supplies the name argument.
		super.doExport(getName(), list, cfg, req, res);
	}

	@ApiOperation(value = "导入")
	@PostMapping("/import")
	public Result importData(MultipartHttpServletRequest request) throws Exception {
		MultipartFile multipartFile = request.getFile("fileData");
		// A request without a fileData part fails with a business exception before any stream is
		// opened.
		if (multipartFile == null) {
			throw OdyExceptionFactory.businessException("070256");
		}
		InputStream stream = multipartFile.getInputStream();
		String filename = multipartFile.getOriginalFilename();
		try{
			ExcelParseConfig cfg = new ExcelParseConfig();
			// Auto mapping is off, so the explicit header mapping set below decides which columns
			// bind to which DTO fields; only the first sheet, index 0, is parsed.
			cfg.setAutoMapColName(false);
			cfg.withSheetIndexes(0);
			mappingImportFields(cfg);
			List<ExpressMapConfigDTO> list =
				super.doImport(filename, ExpressMapConfigDTO.class, cfg, stream);
			// All parsed rows go to the service in one batch call.
			service.batchAddWithTx(list);
		}
		finally {
			// Closing in finally releases the upload stream whether parsing or the batch add
			// throws.
			Closer.close(stream);
		}
		return Result.OK;
	}

	private void mappingImportFields(ExcelParseConfig cfg) {
	    // Keys are sheet header texts and values are DTO property names; each header must match
	    // the export text exactly for a round trip.
	    cfg.mapColName("公司类别 0普通", "deliveryType");
	    cfg.mapColName("快递公司id", "expressCompanyId");
	    cfg.mapColName("快递公司名称", "expressCompanyName");
	    cfg.mapColName("本地快递公司id", "deliveryCompanyId");
	    cfg.mapColName("本地快递公司名称", "deliveryCompanyName");
	    cfg.mapColName("是否可用:默认0否;1是", "isAvailable");
	    cfg.mapColName("版本号:默认0,每次更新+1", "versionNo");
	    cfg.mapColName("创建人MAC地址", "createUsermac");
	    cfg.mapColName("最后修改人MAC", "updateUsermac");
	    cfg.mapColName("客户端程序的版本号", "clientVersionno");
	    cfg.mapColName("来源系统", "sourceSystem");
	}

	private void mappingExportFields(ExcelExportConfig cfg) {
	    // Reverse of the import mapping, with property name first and header text second, covering
	    // the same eleven pairs in the same order.
	    cfg.mapColName("deliveryType", "公司类别 0普通");
	    cfg.mapColName("expressCompanyId", "快递公司id");
	    cfg.mapColName("expressCompanyName", "快递公司名称");
	    cfg.mapColName("deliveryCompanyId", "本地快递公司id");
	    cfg.mapColName("deliveryCompanyName", "本地快递公司名称");
	    cfg.mapColName("isAvailable", "是否可用:默认0否;1是");
	    cfg.mapColName("versionNo", "版本号:默认0,每次更新+1");
	    cfg.mapColName("createUsermac", "创建人MAC地址");
	    cfg.mapColName("updateUsermac", "最后修改人MAC");
	    cfg.mapColName("clientVersionno", "客户端程序的版本号");
	    cfg.mapColName("sourceSystem", "来源系统");
	}

	private String getName() {
		return "";
	}
}
