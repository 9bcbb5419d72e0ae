/*
 * REST endpoints under "soAttachment" manage order attachment records and hand each operation to
 * the injected SoAttachmentService. The endpoints cover paged and unpaged queries, lookup by id,
 * add, update and delete. Export takes the request body as query filters, loads every matching
 * row, renames properties to column headers and streams a workbook through the base controller's
 * doExport. Import reads the first sheet of the uploaded "fileData" part, maps headers back to DTO
 * properties and inserts all rows in one batch call. The import and export mappings use the same
 * nine header texts, so an exported sheet can be read back in.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.SoAttachmentDTO;
import com.calvatro.oms.backend.order.model.vo.SoAttachmentVO;
import com.calvatro.oms.backend.order.service.SoAttachmentService;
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

import java.io.Closeable;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Api(tags = "订单附件")
@RequestMapping(value = "soAttachment")
@RestController
public abstract class AbstractSoAttachmentController extends BaseController {
    @Resource
    protected SoAttachmentService service;

    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listPage")
    public PageResult<SoAttachmentVO> listPage(@RequestBody PageQueryArgs args) {
        // The whole PageVO is passed to PageResult.ok, so paging totals come from the service
        // result unchanged.
        PageVO<SoAttachmentVO> vo = service.listPage(args);
        return PageResult.ok(vo);
    }

    @ApiOperation(value = "查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/list")
    public ListResult<SoAttachmentVO> list(@RequestBody QueryArgs args) {
        List<SoAttachmentVO> vo = service.list(args);
        return ListResult.ok(vo);
    }

    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<SoAttachmentVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(this.service.getById(id));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<SoAttachmentVO> add(@RequestBody @Valid SoAttachmentVO u) throws Exception {
        // Spring's StringUtils.isEmpty is true only for null or "", so a blank value such as "  "
        // passes this check. All three of orderCode, name and path must be present before anything
        // is saved.
        if (!StringUtils.isEmpty(u.getOrderCode()) && !StringUtils.isEmpty(u.getName()) && !StringUtils.isEmpty(u.getPath())) {
            this.service.saveSoAttachmentWithTx(u);
            // Returns the same VO object that was passed to the service, not a fresh reload from
            // storage.
            return ObjectResult.ok(u);
        } else {
            // A missing orderCode, name or path gives business error 070061, the same code that
            // delete uses for a missing id.
            throw OdyExceptionFactory.businessException("070061");
        }
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoAttachmentDTO u) throws Exception {
        // The base-class checks on the body and on its id run before the transactional update.
        notNull(u);
        fieldNotNull(u, "id");
        this.service.updateWithTx(u);
        return Result.OK;
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody SoAttachmentDTO soAttachmentDTO) throws Exception {
        // Only the id is read from the DTO. Its other fields are ignored by delete.
        if (soAttachmentDTO.getId() == null) {
            throw OdyExceptionFactory.businessException("070061");
        } else {
            this.service.deleteSoAttachmentWithTx(soAttachmentDTO.getId());
            return Result.OK;
        }
    }

    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(@RequestBody Map<String, Object> data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        notNull(data);
        // The body map becomes the filters as-is, with no paging, so export returns every row the
        // filters match.
        QueryArgs args = new QueryArgs();
        args.setFilters(data);
        List<SoAttachmentVO> list = this.service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        cfg.setAutoSizeColumn(false);
        // Maps property names to the header texts written in the sheet. importData maps the same
        // texts the other way.
        this.mappingExportFields(cfg);
        // getName() supplies the export's display name.
        super.doExport(this.getName(), list, cfg, req, res);
    }

    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        MultipartFile multipartFile = request.getFile("fileData");
        // The upload must be a multipart part named "fileData". Without it the request fails with
        // business error 070256 before any stream is opened.
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256");
        } else {
            InputStream stream = multipartFile.getInputStream();
            String filename = multipartFile.getOriginalFilename();

            // Set only when parse and insert both succeed. If either throws, the exception
            // propagates after the finally block has closed the stream.
            Result result;
            try {
                ExcelParseConfig cfg = new ExcelParseConfig();
                // Auto mapping of column names is off and only sheet index 0 is read, so only the
                // headers listed in mappingImportFields are bound.
                cfg.setAutoMapColName(false);
                cfg.withSheetIndexes(new int[]{0});
                this.mappingImportFields(cfg);
                List<SoAttachmentDTO> list = super.doImport(filename, SoAttachmentDTO.class, cfg, stream);
                // All parsed rows go to the service in one batch call.
                this.service.batchAddWithTx(list);
                result = Result.OK;
            } finally {
                Closer.close(new Closeable[]{stream});
            }

            return result;
        }
    }

    /**
     * Maps each header text to a SoAttachmentDTO property. It is the exact inverse of
     * mappingExportFields.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName("订单编号", "orderCode");
        cfg.mapColName("父单编号", "parentOrderCode");
        cfg.mapColName("附件名称", "name");
        cfg.mapColName("附件路径", "path");
        cfg.mapColName("是否可用:默认0否;1是", "isAvailable");
        cfg.mapColName("版本号:默认0,每次更新+1", "versionNo");
        cfg.mapColName("创建人MAC地址", "createUsermac");
        cfg.mapColName("最后修改人MAC", "updateUsermac");
        cfg.mapColName("客户端程序的版本号", "clientVersionno");
    }

    /**
     * Maps SoAttachmentVO properties to the same header texts that mappingImportFields reads.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("orderCode", "订单编号");
        cfg.mapColName("parentOrderCode", "父单编号");
        cfg.mapColName("name", "附件名称");
        cfg.mapColName("path", "附件路径");
        cfg.mapColName("isAvailable", "是否可用:默认0否;1是");
        cfg.mapColName("versionNo", "版本号:默认0,每次更新+1");
        cfg.mapColName("createUsermac", "创建人MAC地址");
        cfg.mapColName("updateUsermac", "最后修改人MAC");
        cfg.mapColName("clientVersionno", "客户端程序的版本号");
    }

    /**
     * Fixed display name passed to doExport for the exported workbook.
     */
    private String getName() {
        return "订单附件";
    }
}
