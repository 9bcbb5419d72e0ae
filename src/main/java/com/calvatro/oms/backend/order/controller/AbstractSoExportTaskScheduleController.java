/*
 * Serves REST endpoints under soExportTaskSchedule for export-task schedule records: paged and
 * plain queries, fetch by id, add, update, delete, and Excel export and import. Each endpoint
 * hands persistence to the injected service and only shapes the request and wraps the result.
 * Export turns the posted JSON map into query filters, lists the matching rows and writes them
 * through the base class's doExport, using columns from mappingExportFields. Import reads the
 * first sheet of the uploaded fileData part, maps its headers through mappingImportFields and
 * batch-adds the parsed DTOs.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.SoExportTaskScheduleDTO;
import com.calvatro.oms.backend.order.model.vo.SoExportTaskScheduleVO;
import com.calvatro.oms.backend.order.service.SoExportTaskScheduleService;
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
 * Abstract, so these endpoints are served through a concrete subclass that inherits the mappings.
 */
@Api(tags = "")
@RequestMapping(value = "soExportTaskSchedule")
@RestController
public abstract class AbstractSoExportTaskScheduleController extends BaseController {

	/**
	 * Protected so that subclasses can call the same service.
	 */
	@Resource
	protected SoExportTaskScheduleService service;

	@ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}") 
	@PostMapping("/listPage")
	public PageResult<SoExportTaskScheduleVO> listPage(@RequestBody PageQueryArgs args) {
		// The args carry the filter map in the body shape shown in the notes, and the service
		// builds the page from them.
		PageVO<SoExportTaskScheduleVO> vo = service.listForPage(args);
		return PageResult.ok(vo);
	}

	@ApiOperation(value = "查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}") 
	@PostMapping("/list")
	public ListResult<SoExportTaskScheduleVO> list(@RequestBody QueryArgs args) {
		List<SoExportTaskScheduleVO> vo = service.list(args);
		return ListResult.ok(vo);
	}

	@ApiOperation("查询")
	@GetMapping(value = "/get")
	public ObjectResult<SoExportTaskScheduleVO> getById(@RequestParam("id") Long id) {
		return ObjectResult.ok(service.getById(id));
	}

	@ApiOperation("添加")
	@PostMapping(value = "/add")
	public ObjectResult<Long> add(@RequestBody @Valid SoExportTaskScheduleDTO dto) throws Exception {
		// The service's addWithTx returns the new record's id, which is passed back to the caller.
		notNull(dto);
		return ObjectResult.ok(service.addWithTx(dto));
	}
	
	@ApiOperation("修改")
	@PostMapping(value = "/update")
	public Result update(@RequestBody @Valid SoExportTaskScheduleDTO dto) throws Exception {
		notNull(dto);
		// An update needs the id to find the row, so a DTO without one is checked by the base
		// class's fieldNotNull before any transaction starts.
		fieldNotNull(dto, "id");
		service.updateWithTx(dto);
		return Result.OK;
    }
	
	@ApiOperation("删除")
	@PostMapping(value = "/delete")
	public Result delete(@RequestBody Long[] ids) throws Exception {
		notNull(ids);
		// The ids arrive as a bare JSON array such as [3,7], and all of them go to one
		// deletesWithTx call.
		service.deletesWithTx(ids);
		return Result.OK;
    }

	@ApiOperation("导出")
	@PostMapping(value = "/export")
	public void export(@RequestBody Map<String,Object> data, HttpServletRequest req, HttpServletResponse res) throws Exception {
		notNull(data);
		
		// The whole posted map becomes the filter map, so a body of {"taskStatus":4} lists only
		// the rows that the service matches on that status.
		QueryArgs args = new QueryArgs();
		args.setFilters(data);
		List<SoExportTaskScheduleVO> list = service.list(args);

		ExcelExportConfig cfg = new ExcelExportConfig();
		// Column auto-sizing is turned off, so the exporter's default widths are used.
		cfg.setAutoSizeColumn(false);
		mappingExportFields(cfg);

		// The name, the rows and the column mapping go to the shared base export, which writes the
		// file to the response.
		super.doExport(getName(), list, cfg, req, res);
	}

	@ApiOperation("导入")
	@PostMapping(value = "/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
		//1 校验
		MultipartFile multipartFile = request.getFile("fileData");
		if (multipartFile == null) {
			// A request without a fileData part is rejected with business error code 070256 before
			// any stream is opened.
			throw OdyExceptionFactory.businessException("070256");
		}

		//2 解析
		InputStream stream = multipartFile.getInputStream();
		String filename = multipartFile.getOriginalFilename();
		// The stream is opened before the try block, so the finally block closes it whether
		// parsing or saving fails.
		try{
			ExcelParseConfig cfg = new ExcelParseConfig();
			cfg.setAutoMapColName(false);// 是否从标题解析字段名称
			cfg.withSheetIndexes(new int[]{0});// 只解析第一个sheet页
			// Because auto-mapping is off, the headers in the sheet must match the keys given in
			// mappingImportFields.
			mappingImportFields(cfg);

			// Rows from the first sheet are parsed into DTOs of the given class.
			List<SoExportTaskScheduleDTO> list = super.doImport(filename, SoExportTaskScheduleDTO.class, cfg, stream);

			//3 保存
			service.batchAddWithTx(list);
			return Result.OK;
		}finally {
			// This close runs even when doImport or batchAddWithTx throws.
			Closer.close(stream);
		}
    }

	/**
	 * Maps each Excel header title to a DTO property. The titles are the same strings that
	 * mappingExportFields writes, so an exported file's headers line up with this mapping.
	 */
	private void mappingImportFields(ExcelParseConfig cfg){
		cfg.mapColName("操作类型 1-导入, 2- 导出","taskActionType");
		cfg.mapColName("任务类型 1：平台订单导出；2：商家订单导出；3：仅退款订单导出；4：售后订单导出；5：发货导出；6：发货历史导出   字典 task_type","taskType");
		cfg.mapColName("任务状态 1：创建；2：进行中；3：失败；4：成功；5：失效","taskStatus");
		cfg.mapColName("操作人用户id","userId");
		cfg.mapColName("操作人用户名","userName");
		cfg.mapColName("操作人所属商家","merchantId");
		cfg.mapColName("查询条件，以json格式保存","filterRecord");
		cfg.mapColName("开始时间","startTime");
		cfg.mapColName("完成时间","finishTime");
		cfg.mapColName("记录总数","totalCount");
		cfg.mapColName("成功记录数","successCount");
		cfg.mapColName("文件名","fileName");
		cfg.mapColName("文件保存路径","filePath");
		cfg.mapColName("金山云文件key","fileObjKey");
		cfg.mapColName("日志保存路径","logPath");
		cfg.mapColName("金山云日志key","logObjKey");
		cfg.mapColName("是否可用:默认0否;1是","isAvailable");
		cfg.mapColName("版本号:默认0,每次更新+1","versionNo");
		cfg.mapColName("创建人MAC地址","createUsermac");
		cfg.mapColName("最后修改人MAC","updateUsermac");
		cfg.mapColName("客户端程序的版本号","clientVersionno");
	}

	/**
	 * This is the reverse of mappingImportFields, mapping each property name to its header title.
	 * A field added to only one of the two methods breaks the export-then-import round trip for
	 * that column.
	 */
	private void mappingExportFields(ExcelExportConfig cfg) {
		cfg.mapColName("taskActionType", "操作类型 1-导入, 2- 导出");
		cfg.mapColName("taskType", "任务类型 1：平台订单导出；2：商家订单导出；3：仅退款订单导出；4：售后订单导出；5：发货导出；6：发货历史导出   字典 task_type");
		cfg.mapColName("taskStatus", "任务状态 1：创建；2：进行中；3：失败；4：成功；5：失效");
		cfg.mapColName("userId", "操作人用户id");
		cfg.mapColName("userName", "操作人用户名");
		cfg.mapColName("merchantId", "操作人所属商家");
		cfg.mapColName("filterRecord", "查询条件，以json格式保存");
		cfg.mapColName("startTime", "开始时间");
		cfg.mapColName("finishTime", "完成时间");
		cfg.mapColName("totalCount", "记录总数");
		cfg.mapColName("successCount", "成功记录数");
		cfg.mapColName("fileName", "文件名");
		cfg.mapColName("filePath", "文件保存路径");
		cfg.mapColName("fileObjKey", "金山云文件key");
		cfg.mapColName("logPath", "日志保存路径");
		cfg.mapColName("logObjKey", "金山云日志key");
		cfg.mapColName("isAvailable", "是否可用:默认0否;1是");
		cfg.mapColName("versionNo", "版本号:默认0,每次更新+1");
		cfg.mapColName("createUsermac", "创建人MAC地址");
		cfg.mapColName("updateUsermac", "最后修改人MAC");
		cfg.mapColName("clientVersionno", "客户端程序的版本号");
	}
	/**
	 * Supplies the export name that is passed to doExport.
	 */
	private String getName() {
		return "";
	}
}
