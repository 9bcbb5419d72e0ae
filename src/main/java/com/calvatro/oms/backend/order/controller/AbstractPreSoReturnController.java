/*
 * A REST base controller for channel after-sale order records (PreSoReturn). It passes requests to
 * PreSoReturnService and wraps what it returns in PageResult, ListResult, ObjectResult or Result.
 * Create, update, delete and reprocess calls go through the service's WithTx methods. There are
 * three export routes. export and batchExportPost load every matching row and write Excel through
 * BaseController.doExport, each with its own column map. exportData instead asks DataExporter for
 * an export task. Import reads the first sheet of an uploaded workbook through explicit
 * header-to-property mappings and batch-inserts the rows.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.PreSoReturnDTO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.model.vo.PreSoReturnVO;
import com.calvatro.oms.backend.order.service.PreSoReturnService;
import com.calvatro.oms.backend.order.support.data.expt.PreSoReturnExportHandler;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.model.vo.ListResult;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.util.date.DateUtils;
import com.calvatro.util.excel.exporter.ExcelExportConfig;
import com.calvatro.util.excel.parser.ExcelParseConfig;
import com.calvatro.util.io.Closer;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.InputStream;
import java.util.Date;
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
 * 渠道售后订单 Controller
 * </p>
 *
 */
@Api(tags = "渠道售后订单")
@RequestMapping("preSoReturn")
@RestController
public abstract class AbstractPreSoReturnController extends BaseController {

    /**
     * Protected so that concrete subclasses can reach the same service that every endpoint here
     * delegates to.
     */
    @Resource
    protected PreSoReturnService service;
    @Resource
    private DataExporter dataExporter;
    @Resource
    private PreSoReturnExportHandler preSoReturnExportHandler;

    private static volatile boolean syncOrderFlag = false;

    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping(value = "/listPage")
    public PageResult<PreSoReturnVO> listPage(@RequestBody PageQueryArgs args) {
        // The PageQueryArgs body carries both paging and the filters map shown in the notes
        // example, and the service applies them.
        PageVO<PreSoReturnVO> vo = service.listPage(args);
        return PageResult.ok(vo);
    }

    @ApiOperation(value = "列表查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping(value = "/list")
    public ListResult<PreSoReturnVO> list(@RequestBody QueryArgs args) {
        // Same filters as listPage but with no paging, so every matching row is returned in one
        // list.
        List<PreSoReturnVO> vo = service.list(args);
        return ListResult.ok(vo);
    }

    @ApiOperation(value = "查询")
    @GetMapping(value = "/get")
    public ObjectResult<PreSoReturnVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    @ApiOperation(value = "添加")
    @PostMapping(value = "/add")
    public ObjectResult<Long> add(@RequestBody @Valid PreSoReturnDTO dto) throws Exception {
        // The DTO is checked for presence before the transactional insert, and the Long returned
        // by addWithTx is sent back to the caller.
        notNull(dto);
        return ObjectResult.ok(service.addWithTx(dto));
    }

    @ApiOperation(value = "修改")
    @PostMapping(value = "/update")
    public Result update(@RequestBody @Valid PreSoReturnDTO dto) throws Exception {
        notNull(dto);
        // A DTO without an id is rejected here, before updateWithTx is called.
        fieldNotNull(dto, "id");
        service.updateWithTx(dto);
        return Result.OK;
    }
    @ApiOperation(value = "删除")
    @PostMapping(value = "/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        // The whole array of ids goes to a single deletesWithTx call.
        notNull(ids);
        service.deletesWithTx(ids);
        return Result.OK;
    }

    @ApiOperation(value = "批量重处理", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping(value = "/batchReHandle")
    public Result batchReHandle(@RequestBody List<PreSoReturnPO> inputList){
        // Every posted record has isHandled forced to 0, whatever value it arrived with. Only the
        // field name isHandled is passed to the batch update. For example, posting
        // [{id:5,isHandled:1}] sends id 5 with isHandled 0.
        for (PreSoReturnPO preSoReturnPO : inputList) {
            preSoReturnPO.setIsHandled(0);
        }
        try {
            service.batchUpdateFieldsByIdWithTx(inputList,"isHandled");
        } catch (Exception e) {
            // A failed update is logged and then rethrown, so the caller does not receive Result.OK.
            OdyExceptionFactory.log(e);
            logger.error(e.getMessage(),e);
            // The method declares no checked exceptions, so a checked one is wrapped in
            // RuntimeException, while runtime exceptions are rethrown unchanged.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
        return Result.OK;
    }


    @ApiOperation(value = "重处理", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping(value = "/reHandle")
    public Result reHandle(@RequestBody PreSoReturnPO preSoReturnPO){
        // This is the single-record form of batchReHandle: isHandled is set to 0 and only that
        // field name is given to the update.
        preSoReturnPO.setIsHandled(0);
        try {
            service.updateFieldsByIdWithTx(preSoReturnPO,"isHandled");
        } catch (Exception e) {
            // Failure is logged and rethrown; Result.OK is returned only on success.
            OdyExceptionFactory.log(e);
            logger.error(e.getMessage(),e);
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
        return Result.OK;
    }

    @ApiOperation(value = "导出")
    @PostMapping(value = "/export")
    public void export(@RequestBody Map<String, Object> data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        notNull(data);
        // The whole request body becomes the filter map, and there is no paging, so every matching
        // row is loaded before the sheet is written.
        QueryArgs args = new QueryArgs();
        args.setFilters(data);
        List<PreSoReturnVO> list = service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        cfg.setAutoSizeColumn(false);
        // Maps the 19 entity properties to Chinese column headers, in the same order as
        // mappingImportFields.
        mappingExportFields(cfg);
        super.doExport(getName(), list, cfg, req, res);
    }

    @ApiOperation(value = "外部售后单导出")
    @PostMapping(value = "/exportData")
    public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The file name is the Chinese title followed by a 14-digit yyyyMMddHHmmss timestamp and
        // .xlsx.
        DataExportParam param = new DataExportParam("渠道售后订单_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        param.setParameters(args.getFilters());
        // The handler's export type selects the export job, and the returned context holds the
        // created task under the key "task", which is cast to DataTask.
        ExportContext ctx = dataExporter.exportData(preSoReturnExportHandler.getExportType(), param);
        DataTask task = (DataTask) ctx.get("task");
        return ObjectResult.ok(task);
    }

    @ApiOperation(value = "外部售后单导出")
    @PostMapping(value = "/batchExportPost")
    public void batchExportPost(@RequestParam Map<String, Object> data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Filters come from request parameters, not a JSON body, so every value arrives as a form
        // parameter.
        QueryArgs args = new QueryArgs();
        args.setFilters(data);
        List<PreSoReturnVO> list = service.list(args);
        for (PreSoReturnVO preSoReturnVO : list) {
            // isHandled values 0 and 1 are turned into HANDLE_STATUS dictionary text for the
            // isHandledText column; any other value leaves that text unset.
            if(preSoReturnVO.getIsHandled().intValue() == 0){
                preSoReturnVO.setIsHandledText(OrderDictUtils.getCodeName("HANDLE_STATUS",0));
            }
            if(preSoReturnVO.getIsHandled().intValue() == 1){
                preSoReturnVO.setIsHandledText(OrderDictUtils.getCodeName("HANDLE_STATUS",1));
            }
        }
        ExcelExportConfig cfg = new ExcelExportConfig();
        cfg.setAutoSizeColumn(false);
        // Uses the narrower eight-column layout, which shows isHandledText instead of the raw
        // isHandled value.
        mappingOutOrderExportFields(cfg);
        super.doExport(getName(), list, cfg, req, res);
    }

    @ApiOperation(value = "导入")
    @PostMapping(value = "/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        // The workbook must be sent as the multipart part named fileData; without it a business
        // exception is thrown before any parsing.
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256");
        }
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();

        // The finally block closes the stream whether parsing or the batch insert fails.
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            // With auto-mapping off, only the headers listed in mappingImportFields are bound to
            // DTO properties, and only sheet index 0 is read.
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(0);
            mappingImportFields(cfg);
            List<PreSoReturnDTO> list = super.doImport(filename, PreSoReturnDTO.class, cfg, stream);
            // All parsed rows go to the service in one batchAddWithTx call.
            service.batchAddWithTx(list);
            return Result.OK;
        } finally {
            Closer.close(stream);
        }
    }

    /**
     * The headers here are the same ones mappingExportFields writes, so a file produced by /export
     * can be read back by /import.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName("外部退款单号","outRefundId");
        cfg.mapColName("交易单号","outTid");
        cfg.mapColName("子订单号","outOid");
        cfg.mapColName("订单总金额","totalFee");
        cfg.mapColName("退款申请时间","created");
        cfg.mapColName("退款金额","refundFee");
        cfg.mapColName("物流公司名称","companyName");
        cfg.mapColName("快递单号/运单号","sid");
        cfg.mapColName("退款原因","reason");
        cfg.mapColName("扩展信息","extInfo");
        cfg.mapColName("第三方授权ID","applicationAuthId");
        cfg.mapColName("异常发生时间","errorTime");
        cfg.mapColName("异常详细信息","errorRemark");
        cfg.mapColName("处理时间","handleTime");
        cfg.mapColName("是否处理","isHandled");
        cfg.mapColName("买家是否需要退货","hasGoodReturn");
        cfg.mapColName("售后类型","type");
        cfg.mapColName("退款说明","outDesc");
        cfg.mapColName("附件属性","picUrls");
    }

    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("outRefundId","外部退款单号");
        cfg.mapColName("outTid","交易单号");
        cfg.mapColName("outOid","子订单号");
        cfg.mapColName("totalFee","订单总金额");
        cfg.mapColName("created","退款申请时间");
        cfg.mapColName("refundFee","退款金额");
        cfg.mapColName("companyName","物流公司名称");
        cfg.mapColName("sid","快递单号/运单号");
        cfg.mapColName("reason","退款原因");
        cfg.mapColName("extInfo","扩展信息");
        cfg.mapColName("applicationAuthId","第三方授权ID");
        cfg.mapColName("errorTime","异常发生时间");
        cfg.mapColName("errorRemark","异常详细信息");
        cfg.mapColName("handleTime","处理时间");
        cfg.mapColName("isHandled","是否处理");
        cfg.mapColName("hasGoodReturn","买家是否需要退货");
        cfg.mapColName("type","售后类型");
        cfg.mapColName("outDesc","退款说明");
        cfg.mapColName("picUrls","附件属性");
    }


    /**
     * Both outTid and outRefundId get headers that differ from the other export, and createTime
     * appears only in this layout.
     */
    private void mappingOutOrderExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("outTid","外部订单号");
        cfg.mapColName("outRefundId","外部售后单号");
        cfg.mapColName("created","申请退款时间");
        cfg.mapColName("errorTime","异常发生时间");
        cfg.mapColName("errorRemark","异常原因");
        cfg.mapColName("isHandledText","处理状态");
        cfg.mapColName("handleTime","处理时间");
        cfg.mapColName("createTime","接收订单时间");
    }


    /**
     * Passed as the name argument to both doExport calls.
     */
    private String getName(){
        return "渠道售后订单";
    }
}
