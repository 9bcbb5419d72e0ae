/*
 * Exposes REST endpoints under soType that hand order type queries, creates, updates, deletes,
 * Excel export and Excel import to the injected SoTypeService and wrap each result in the
 * project's result types. The controller itself only builds QueryArgs, runs the base-class
 * argument checks and sets up Excel column maps; all data work happens in the service field.
 * Export and import use mirror-image maps over the same seven fields and identical header strings,
 * so a sheet written by export carries the headers import looks for. The class is abstract, so its
 * endpoints are served through a concrete subclass.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.SoTypeDTO;
import com.calvatro.oms.backend.order.model.vo.SoTypeVO;
import com.calvatro.oms.backend.order.service.SoTypeService;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 订单类型表 Controller基类
 */
@Api(tags = "")
@RequestMapping("soType")
@RestController
public abstract class AbstractSoTypeController extends BaseController {

    /**
     * Injected by the container; protected so subclasses reach the same service instance the
     * inherited endpoints use.
     */
    @Resource
    protected SoTypeService service;

    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listPage")
    public PageResult<SoTypeVO> listPage(@RequestBody PageQueryArgs args) {
        // The service returns a ready PageVO, so it is wrapped whole without unpacking list and
        // total.
        PageVO<SoTypeVO> vo = this.service.listPage(args);
        return PageResult.ok(vo);
    }

    @ApiOperation(value = "查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/list")
    public ListResult<SoTypeVO> list(@RequestBody QueryArgs args) {
        List<SoTypeVO> vo = this.service.list(args);
        return ListResult.ok(vo);
    }

    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<SoTypeVO> getById(@RequestParam(value = "id") Long id) {
        // The id parameter is required by the annotation's default, so a request without it is
        // rejected during binding and this method never runs.
        return ObjectResult.ok(this.service.getById(id));
    }

    @ApiOperation(value = "下拉查询", notes = "?k1=v1&k2=v2")
    @GetMapping("/select")
    public ListResult<Map<String, Object>> select(HttpServletRequest request) {
        Map<String, Object> filters = WebUtils.getParameterMap(request, "ut");
        QueryArgs args = new QueryArgs();
        // A null or empty map leaves the filters of the new QueryArgs untouched instead of setting
        // an empty map, so the query runs unfiltered.
        if (filters != null && filters.size() > 0) {
            args.setFilters(filters);
        }
        // The same field list is used twice: it narrows the query and then picks which getters
        // fill each result map, so every row becomes a map with just code and name.
        args.withSelectFields("code", "name");
        List<SoTypeVO> vo = this.service.list(args);
        return ListResult.ok(BeanUtils.beans2MapsByIncludeGetters(vo, args.getSelectFields()));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoTypeDTO dto) throws Exception {
        // The base-class check runs before the transactional service call, and the Long that
        // addWithTx returns is sent back as the result.
        this.notNull(dto);
        return ObjectResult.ok(this.service.addWithTx(dto));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoTypeDTO dto) throws Exception {
        this.notNull(dto);
        // Unlike add, update also demands an id in the DTO, since the service needs to know which
        // record to change.
        this.fieldNotNull(dto, "id");
        this.service.updateWithTx(dto);
        return Result.OK;
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        this.notNull(ids);
        // All ids go to the service in a single deletesWithTx call rather than one call per id.
        this.service.deletesWithTx(ids);
        return Result.OK;
    }

    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(@RequestBody Map<String, Object> data, HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        this.notNull(data);
        // The whole request body becomes the filter map, so export picks the rows that /list would
        // for the same filters, with no paging.
        QueryArgs args = new QueryArgs();
        args.setFilters(data);
        List<SoTypeVO> list = this.service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        // Column auto-sizing is turned off before the header map is applied.
        cfg.setAutoSizeColumn(false);
        this.mappingExportFields(cfg);
        super.doExport(this.getName(), list, cfg, req, res);
    }

    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {

        // The upload must be the multipart part named fileData; without it the request fails with
        // business code 070256 before any stream is opened.
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256");
        }
        // The stream is opened before the try block, so the finally block closes it whether
        // parsing and saving succeed or throw.
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            cfg.setAutoMapColName(false);
            // Only the first sheet is read, and with automatic header mapping off the explicit map
            // below supplies the header-to-field links.
            cfg.withSheetIndexes(0);
            this.mappingImportFields(cfg);
            List<SoTypeDTO> list = super.doImport(filename, SoTypeDTO.class, cfg, stream);
            // Rows are saved in one batchAddWithTx call only after the whole sheet has been
            // parsed.
            this.service.batchAddWithTx(list);
        } finally {
            Closer.close(stream);
        }

        return Result.OK;
    }

    /**
     * Maps sheet header text to SoTypeDTO property names; the strings mirror mappingExportFields
     * exactly, so both methods must change together when a column is added or renamed.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName("订单类型编码", "code");
        cfg.mapColName("订单类型", "name");
        cfg.mapColName("do创建规则 1.自动 2.人工 3.不创建", "doRule");
        cfg.mapColName("是否可用:默认0否;1是", "isAvailable");
        cfg.mapColName("创建人MAC地址", "createUsermac");
        cfg.mapColName("最后修改人MAC", "updateUsermac");
        cfg.mapColName("客户端程序的版本号", "clientVersionno");
    }

    /**
     * The reverse direction, property name to header text, over the same seven fields in the same
     * order as the import map.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("code", "订单类型编码");
        cfg.mapColName("name", "订单类型");
        cfg.mapColName("doRule", "do创建规则 1.自动 2.人工 3.不创建");
        cfg.mapColName("isAvailable", "是否可用:默认0否;1是");
        cfg.mapColName("createUsermac", "创建人MAC地址");
        cfg.mapColName("updateUsermac", "最后修改人MAC");
        cfg.mapColName("clientVersionno", "客户端程序的版本号");
    }

    private String getName() {
        return "";
    }

}
