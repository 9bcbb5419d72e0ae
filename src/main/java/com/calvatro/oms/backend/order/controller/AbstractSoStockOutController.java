/*
 * Serves the stock-out order header endpoints under the soStockOut path as an abstract Spring REST
 * controller that concrete subclasses extend. Each handler checks its input where needed,
 * delegates to SoStockOutService and wraps the outcome in a PageResult, ListResult, ObjectResult
 * or Result. There are two export paths: /export builds the workbook inside the request from
 * service.list, while /exportData hands the filters to the injected DataExporter and returns the
 * DataTask it creates. Import parses only the first sheet of an uploaded workbook and inserts the
 * parsed rows in one batch service call.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.SoStockOutDTO;
import com.calvatro.oms.backend.order.model.dto.SoStockOutQueryArgs;
import com.calvatro.oms.backend.order.model.vo.SoStockOutVO;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoItemStockOutService;
import com.calvatro.oms.backend.order.service.SoStockOutService;
import com.calvatro.oms.backend.order.support.data.expt.SoStockOutExportHandler;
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
 * 缺货订单列表表头 控制器基类
 */
@Api(tags = "缺货订单列表表头")
@RequestMapping(value = "soStockOut")
@RestController
public abstract class AbstractSoStockOutController extends BaseController {

    /**
     * Protected so concrete subclasses can reach the same injected service beans.
     */
    @Resource
    protected SoStockOutService service;
    @Resource
    protected SoItemStockOutService soItemStockOutService;
    @Resource
    protected SoErrorService soErrorService;

    /**
     * Private, and used only by exportData; the handler supplies the export type that is passed to
     * this exporter.
     */
    @Resource
    private DataExporter dataExporter;
    @Resource
    private SoStockOutExportHandler soStockOutExportHandler;

    /**
     * 分页查询
     */
    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listPage")
    public PageResult<SoStockOutVO> listPage(@RequestBody PageQueryArgs args) {
        // The service applies paging and filters from args, and the whole PageVO goes to
        // PageResult.ok; the tag controllers instead unpack list and total.
        PageVO<SoStockOutVO> vo = service.listPage(args);
        return PageResult.ok(vo);
    }

    /**
     * 分页查询
     */
    @ApiOperation("分页查询")
    @PostMapping("/listSoStockPage")
    public PageResult<SoStockOutVO> listSoStockPage(@RequestBody SoStockOutQueryArgs args) {
    	// Takes the typed SoStockOutQueryArgs instead of a generic filter map; the service already
    	// returns a finished PageResult, so it is passed through unchanged.
    	PageResult<SoStockOutVO> soStockOutVOPageResult = service.querySoStockOutList(args);
        return soStockOutVOPageResult;
    }


    /**
     * 列表查询
     */
    @ApiOperation(value = "列表查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/list")
    public ListResult<SoStockOutVO> list(@RequestBody QueryArgs args) {
        // No paging arguments are passed, so the size of the reply depends only on how narrow the
        // filters are.
        List<SoStockOutVO> vo = service.list(args);
        return ListResult.ok(vo);
    }

    /**
     * 查询
     */
    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<SoStockOutVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    /**
     * 添加
     */
    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoStockOutDTO u) throws Exception {
        // The inherited notNull runs on the body before any write, and the Long that addWithTx
        // returns becomes the response value.
        notNull(u);
        return ObjectResult.ok(service.addWithTx(u));
    }

    /**
     * 修改
     */
    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoStockOutDTO u) throws Exception {
        notNull(u);
        // An update needs the id field present; fieldNotNull checks it before updateWithTx is
        // reached.
        fieldNotNull(u, "id");
        service.updateWithTx(u);
        return Result.OK;
    }


    /**
     * 删除
     */
    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        notNull(ids);
        // The whole id array goes to a single deletesWithTx call rather than one call per id.
        service.deletesWithTx(ids);
        return Result.OK;
    }

    /**
     * 导出
     */
    @ApiOperation("导出")
    @PostMapping(value = "/export")
    public void export(@RequestBody Map<String, Object> data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        notNull(data);
        // The raw request body becomes the filter map of a fresh QueryArgs, so this export filters
        // the same way as /list and is not paged.
        QueryArgs args = new QueryArgs();
        args.setFilters(data);
        List<SoStockOutVO> list = service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        // Auto column sizing is off; the columns and their titles come only from
        // mappingExportFields.
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);
        // getName() supplies the base name that doExport receives together with the rows and the
        // config.
        super.doExport(getName(), list, cfg, req, res);
    }

    /**
     * 缺货订单明细导出
     */
    @ApiOperation("缺货订单明细导出")
    @PostMapping(value = "/exportData")
    public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args, HttpServletRequest request,HttpServletResponse response) throws Exception {
        // The file name is the fixed prefix, the current time as yyyyMMddHHmmss and .xlsx; a call
        // at 09:03:07 gives a name whose digits end in 090307 just before .xlsx.
        DataExportParam param = new DataExportParam("缺货订单明细_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        // Only the filters of args are forwarded to the exporter; other QueryArgs fields such as
        // sorting are not copied into the parameters.
        param.setParameters(args.getFilters());
        ExportContext ctx = dataExporter.exportData(soStockOutExportHandler.getExportType(), param);
        // The export context holds the created task under the key "task"; the cast expects a
        // DataTask there, and that task is what the caller receives.
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);
    }

    /**
     * 导入
     */
    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        MultipartFile multipartFile = request.getFile("fileData");
        // A request with no part named fileData is rejected with a business exception before any
        // stream is opened.
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256");
        }
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        // The stream is opened before the try, so the finally block closes it through Closer
        // whether parsing or the insert succeeds or throws.
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            // With automatic header mapping off, headers are matched through mappingImportFields,
            // and only sheet index 0 is parsed.
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(new int[]{0});
            mappingImportFields(cfg);
            List<SoStockOutDTO> list = super.doImport(filename, SoStockOutDTO.class, cfg, stream);
            // All parsed rows go to one batchAddWithTx call.
            service.batchAddWithTx(list);
            return Result.OK;
        } finally {
            Closer.close(stream);
        }
    }

    /**
     * Maps spreadsheet header text, the first argument, to a SoStockOutDTO field name, the second;
     * the order here is the reverse of the export mapping.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName("格式：150905xxxxxxxx2657 纯数字 6位日期+8位数字+1校验位+3位用户id", "orderCode");// 订单编号
        cfg.mapColName("是否可用:默认0否;1是", "isAvailable");// 当前数据是否有效 0:无效数据 1:有效数据
        cfg.mapColName("", "versionNo");// 版本号
    }

    /**
     * Property name first and column title second; these six properties are read from each
     * SoStockOutVO in the list.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("code", "商品编码");
        cfg.mapColName("productCname", "商品名称");
        cfg.mapColName("artNo", "货号");
        cfg.mapColName("barCode", "条形码");
        cfg.mapColName("standard", "规格属性");
        cfg.mapColName("stockOutAmount", "缺货数量");
    }

    /**
     * The base name that export passes to doExport.
     */
    private String getName() {
        return "缺货订单列表表头";
    }
}
