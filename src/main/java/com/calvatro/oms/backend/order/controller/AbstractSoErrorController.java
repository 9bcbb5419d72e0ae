/*
 * Exposes endpoints under "soError" for order error records: paged listing, lookup by id, marking
 * records handled or pending, a direct Excel download, a background export task and an Excel
 * upload. The upload batch-inserts the parsed rows. Every write goes through a service method
 * ending in WithTx. Spreadsheet headers on both import and export come from Messages lookups under
 * "SoError." keys, so an uploaded sheet's headers have to match the current message texts. Being
 * abstract, the class only becomes an active controller through a concrete subclass.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.core.bean.MapForm;
import com.calvatro.oms.backend.order.model.dto.SoErrorDTO;
import com.calvatro.oms.backend.order.model.vo.SoErrorVO;
import com.calvatro.oms.backend.order.model.vo.SoSoErrorVo;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.support.data.expt.SoErrorExportHandler;
import com.calvatro.project.message.Messages;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.date.DateFormat;
import com.calvatro.util.date.DateUtils;
import com.calvatro.util.date.TimeInterval;
import com.calvatro.util.excel.exporter.ExcelExportConfig;
import com.calvatro.util.excel.parser.ExcelParseConfig;
import com.calvatro.util.io.Closer;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Api(tags = "订单异常列表")
@RequestMapping("soError")
@RestController
public abstract class AbstractSoErrorController extends BaseController {
    @Resource
    protected SoErrorService service;
    @Resource
    private DataExporter dataExporter;

    @Resource
    private SoErrorExportHandler soErrorExportHandler;


    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<SoSoErrorVo> listPage(@RequestBody PageQueryArgs args) {
        // The service returns a page object, and its list and total are copied into the result
        // separately.
        PageVO<SoSoErrorVo> vo = service.listSoSoError(args);
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<SoErrorVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    // ****************************************************************************************
    // * 异常列表
    // ****************************************************************************************
    @ApiOperation("标记为已处理")
    @PostMapping("/handle")
    public Result handleIt(@RequestBody SoErrorDTO u) throws Exception {
        // Only the body and its ids field are checked here. Which records change, and to what
        // status, is left to handleItWithTx.
        notNull(u);
        fieldNotNull(u, "ids");
        service.handleItWithTx(u);
        return Result.OK;
    }

    @ApiOperation("标记为待处理")
    @PostMapping("/unhandle")
    public Result unhandleIt(@RequestBody SoErrorDTO u) throws Exception {
        // Only id is required. Status is forced to 0, and the remark time and remark user are
        // stamped with now and the session user. Any values the client sent for these three fields
        // are overwritten before the update.
        notNull(u);
        fieldNotNull(u, "id");
        u.setStatus(0);
        u.setRemarkTime(new Date());
        u.setRemarkUser(SessionHelper.getUsername());
        service.updateWithTx(u);

        return Result.OK;
    }


    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(MapForm data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        notNull(data);
        // Form fields become the filter map unchanged. Unlike exportData, date strings here are
        // not converted to Date values.
        QueryArgs args = new QueryArgs();
        args.setFilters(data.getMap());

        ExcelExportConfig cfg = new ExcelExportConfig();
        // Column autosizing is switched off and the sheet window size is set to 1 before the
        // column mapping is added. The config is then handed to the base class export together
        // with the service's full export list.
        cfg.setAutoSizeColumn(false);
        cfg.withSheetRandomAccessWindowSize(1);
        mappingExportFields(cfg);

        // The localized "SoError" message text supplies the export name.
        super.doExport(getName(), service.listExport(args), cfg, req, res);
    }

    @ApiOperation("异常订单列表导出")
    @PostMapping("/exportData")
    public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The file name is the fixed prefix plus a 14-digit timestamp in the yyyyMMddHHmmss
        // pattern, followed by ".xlsx".
        DataExportParam param = new DataExportParam("异常订单列表_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss")
                + ".xlsx");
        // Three ranges (error time, order creation time, remark time) follow one rule. A key that
        // is absent stays absent. A key that is present but blank is kept with a null value. A
        // start value is parsed with DateFormat.tryParse and stored as a Date in place of the
        // string.
        if (args.getFilters().containsKey("errorTimeStart")) {
            String startTimeStr = args.get("errorTimeStart", String.class);
            Date startTime = StringUtils.isNotBlank(startTimeStr) ? DateFormat.tryParse(startTimeStr) : null;
            args.getFilters().put("errorTimeStart", startTime);
        }
        // An end value is parsed the same way, then replaced by getTo of the day interval that
        // newDayInterval builds from that date with offset 0, rather than by the parsed date
        // itself.
        if (args.getFilters().containsKey("errorTimeEnd")) {
            String finishTimeStr = args.get("errorTimeEnd", String.class);
            Date finishTime = StringUtils.isNotBlank(finishTimeStr) ? TimeInterval.newDayInterval(
                    DateFormat.tryParse(finishTimeStr), 0).getTo() : null;
            args.getFilters().put("errorTimeEnd", finishTime);
        }
        // Same start rule as for error time, applied to the order creation range.
        if (args.getFilters().containsKey("orderCreateTimeStart")) {
            String createTimeStart = args.get("orderCreateTimeStart", String.class);
            Date startTime = StringUtils.isNotBlank(createTimeStart) ? DateFormat.tryParse(createTimeStart) : null;
            args.getFilters().put("orderCreateTimeStart", startTime);
        }
        // Same end rule, applied to the order creation range.
        if (args.getFilters().containsKey("orderCreateTimeEnd")) {
            String errorTimeEnd = args.get("orderCreateTimeEnd", String.class);
            Date finishTime = StringUtils.isNotBlank(errorTimeEnd) ? TimeInterval.newDayInterval(
                    DateFormat.tryParse(errorTimeEnd), 0).getTo() : null;
            args.getFilters().put("orderCreateTimeEnd", finishTime);
        }
        // Same start and end handling as above, for the remark time range.
        if (args.getFilters().containsKey("remarkTimeStart")) {
            String remarkTimeStart = args.get("remarkTimeStart", String.class);
            Date startTime = StringUtils.isNotBlank(remarkTimeStart) ? DateFormat.tryParse(remarkTimeStart) : null;
            args.getFilters().put("remarkTimeStart", startTime);
        }
        if (args.getFilters().containsKey("remarkTimeEnd")) {
            String remarkTimeEnd = args.get("remarkTimeEnd", String.class);
            Date finishTime = StringUtils.isNotBlank(remarkTimeEnd) ? TimeInterval.newDayInterval(
                    DateFormat.tryParse(remarkTimeEnd), 0).getTo() : null;
            args.getFilters().put("remarkTimeEnd", finishTime);
        }
        // The converted filter map becomes the export parameters. The export runs under the
        // handler's export type, and the DataTask stored under "task" in the returned context is
        // sent back instead of file content.
        param.setParameters(args.getFilters());

        ExportContext ctx = dataExporter.exportData(soErrorExportHandler.getExportType(), param);

        DataTask t = ctx.get("task");
        return ObjectResult.ok(t);
    }


    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        // The upload must use the multipart part name "fileData". Without it, business error
        // 070256 is thrown before any stream is opened.
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256");
        }
        // The stream is opened outside the try, and the finally block closes it on every later
        // path, including parse failures and the empty-sheet error.
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();

        try {
            // Automatic column-name mapping is off, so only the headers registered by
            // mappingImportFields are used, and only sheet index 0 is read.
            ExcelParseConfig cfg = new ExcelParseConfig();
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(0);
            mappingImportFields(cfg);
            List<SoErrorDTO> list = super.doImport(filename, SoErrorDTO.class, cfg, stream);
            // An upload that parses to no rows fails with 070238 and nothing is inserted.
            if (list.isEmpty())
                throw OdyExceptionFactory.businessException("070238");
            // All parsed rows are inserted through a single service call.
            service.batchAddWithTx(list);
            return Result.OK;
        } finally {
            Closer.close(stream);
        }
    }

    /**
     * Registers eight mappings in the direction header text to property. This is the reverse
     * argument order of mappingExportFields. Import reads raw values such as errorType,
     * errorReason and status into SoErrorDTO.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName(Messages.getMsg("SoError.orderCode"), "orderCode");

        cfg.mapColName(Messages.getMsg("SoError.errorType"), "errorType");

        cfg.mapColName(Messages.getMsg("SoError.errorReason"), "errorReason");

        cfg.mapColName(Messages.getMsg("SoError.errorRemark"), "errorRemark");

        cfg.mapColName(Messages.getMsg("SoError.remark"), "remark");

        cfg.mapColName(Messages.getMsg("SoError.remarkUser"), "remarkUser");

        cfg.mapColName(Messages.getMsg("SoError.status"), "status");

        cfg.mapColName(Messages.getMsg("SoError.changeStatusDate"), "changeStatusDate");
    }

    /**
     * Registers 17 mappings in the direction property to header text. Coded fields are exported
     * through their Str display properties (soTypeStr, errorTypeStr, typeStr, errorReasonStr,
     * statusStr, goodReceiverAddressStr), not through the raw values that import reads.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("orderCode", Messages.getMsg("SoError.orderCode"));

        cfg.mapColName("soTypeStr", Messages.getMsg("SoError.soType"));

        cfg.mapColName("soUserName", Messages.getMsg("SoError.soCreateUsername"));

        cfg.mapColName("goodReceiverName", Messages.getMsg("SoError.goodReceiverName"));

        cfg.mapColName("goodReceiverMobile", Messages.getMsg("SoError.goodReceiverMobile"));

        cfg.mapColName("goodReceiverAddressStr", Messages.getMsg("SoError.goodReceiverAddress"));

        cfg.mapColName("orderCreateTime", Messages.getMsg("SoError.orderCreateTime"));

        cfg.mapColName("errorTypeStr", Messages.getMsg("SoError.errorType"));

        cfg.mapColName("createTime", Messages.getMsg("SoError.createTime"));

        cfg.mapColName("typeStr", Messages.getMsg("SoError.type"));

        cfg.mapColName("errorReasonStr", Messages.getMsg("SoError.errorReason"));

        cfg.mapColName("errorRemark", Messages.getMsg("SoError.errorRemark"));

        cfg.mapColName("statusStr", Messages.getMsg("SoError.status"));

        cfg.mapColName("remarkTime", Messages.getMsg("SoError.remarkTime"));

        cfg.mapColName("remark", Messages.getMsg("SoError.remark"));

        cfg.mapColName("merchantName", Messages.getMsg("SoError.merchantName"));

        cfg.mapColName("storeName", Messages.getMsg("SoError.storeName"));

    }

    /**
     * Uses the same "SoError" message that names the export as the prefix key of all column
     * headers.
     */
    private String getName() {
        return Messages.getMsg("SoError");
    }
}
