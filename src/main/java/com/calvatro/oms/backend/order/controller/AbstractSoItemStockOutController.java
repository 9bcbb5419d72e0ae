/*
 * Serves stock-out order line records over REST under the soItemStockOut path: paged and plain
 * queries, lookup by id or by order code, add, update, delete, and Excel export and import. Each
 * endpoint checks its input with the BaseController helpers and hands the work to the injected
 * SoItemStockOutService, whose *WithTx methods do the writes. Export and import use the same five
 * column mappings, held in two private methods that mirror each other. Because of this, a sheet
 * produced by export can be parsed back by import. The class is abstract, so a concrete subclass
 * supplies the registered bean.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.SoItemStockOutDTO;
import com.calvatro.oms.backend.order.model.vo.SoItemStockOutVO;
import com.calvatro.oms.backend.order.service.SoItemStockOutService;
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
 * (SoItem)表控制层
 * </p>
 */
@Api(tags = {"缺货订单列表表行"})
@RequestMapping("soItemStockOut")
@RestController
public abstract class AbstractSoItemStockOutController extends BaseController {

    // Protected so that subclasses can call the same service; it is injected by name through
    // @Resource.
    @Resource
    protected SoItemStockOutService service;

    /**
     * 分页查询
     *
     * @param args 查询参数集合
     * @return 分页结果
     */
    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listPage")
    public PageResult<SoItemStockOutVO> listPage(@RequestBody PageQueryArgs args) {
        // The service applies the filters and paging in args, and the resulting PageVO is wrapped
        // unchanged in a PageResult.
        PageVO<SoItemStockOutVO> vo = service.listPage(args);
        return PageResult.ok(vo);
    }

    /**
     * 查询列表
     *
     * @param args 查询参数集合
     * @return 列表结果
     */
    @ApiOperation(value = "列表查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/list")
    public ListResult<SoItemStockOutVO> list(@RequestBody QueryArgs args) {
        List<SoItemStockOutVO> vo = service.list(args);
        return ListResult.ok(vo);
    }

    /**
     * 查询
     *
     * @param id 数据id
     * @return 查询结果
     */
    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<SoItemStockOutVO> getById(@RequestParam("id") Long id) {
        // Whatever the service returns for the id is wrapped as is; this method does no not-found
        // check.
        return ObjectResult.ok(service.getById(id));
    }

    /**
     * 查询
     *
     * @return 查询结果
     */
    @ApiOperation("查询")
    @GetMapping("/getStockItem")
    public ListResult<SoItemStockOutVO> getStockItem(@RequestParam("orderCode") Long orderCode) {
        // The orderCode query parameter is bound as a Long, so a non-numeric value fails
        // conversion before this method runs.
        return ListResult.ok(service.querySoItemStockList(orderCode));
    }

    /**
     * 添加
     *
     * @param u 保存对象
     * @return 主键
     */
    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoItemStockOutDTO u) throws Exception {
        // Rejects a null body before the service runs; the value returned to the client is the key
        // that addWithTx produces.
        this.notNull(u);

        return ObjectResult.ok(service.addWithTx(u));
    }

    /**
     * 修改
     *
     * @param u 保存对象
     * @return 操作结果
     */
    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoItemStockOutDTO u) throws Exception {
        this.notNull(u);
        // An update without an id is rejected here, so updateWithTx always receives the row it
        // should target.
        this.fieldNotNull(u, "id");

        service.updateWithTx(u);

        return Result.OK;
    }

    /**
     * 删除
     *
     * @param ids 删除id集合
     * @return 删除结果
     */
    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        this.notNull(ids);

        // The whole id array goes to the service in a single call.
        service.deletesWithTx(ids);

        return Result.OK;
    }

    /**
     * 导出excel
     *
     * @throws Exception 导出异常
     */
    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(@RequestBody Map<String, Object> data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        this.notNull(data);

        // The request body map becomes the filters of a non-paged query, so the export holds every
        // matching row rather than one page.
        QueryArgs args = new QueryArgs();
        args.setFilters(data);
        List<SoItemStockOutVO> list = service.list(args);

        ExcelExportConfig cfg = new ExcelExportConfig();
        cfg.setAutoSizeColumn(false);
        // The column mappings must be set on cfg before doExport, because they decide which
        // properties become columns and under which headers.
        mappingExportFields(cfg);
        super.doExport(this.getName(), list, cfg, req, res);
    }

    /**
     * 导入excel
     */
    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        // The upload must be sent in the multipart part named fileData; if that part is absent, a
        // business exception is thrown before any stream is opened.
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256");
        }
        // The stream is opened outside the try block, and the finally block closes it whether
        // parsing or saving fails.
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            // With automatic column naming off and only sheet index 0 selected, only the headers
            // mapped in mappingImportFields are bound, and only from the first sheet.
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(new int[]{0});
            mappingImportFields(cfg);
            List<SoItemStockOutDTO> list = super.doImport(filename, SoItemStockOutDTO.class, cfg, stream);
            // All parsed rows are passed to the service together in one batch call.
            service.batchAddWithTx(list);
            return Result.OK;
        } finally {
            Closer.close(stream);
        }
    }

    /**
     * 映射excel列 => po属性
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        // Header text has to match the file's header cells exactly, and mappingExportFields writes
        // these same texts, so the two methods must be changed together.
        cfg.mapColName("格式：150905xxxxxxxx2657 纯数字 6位日期+8位数字+1校验位+3位用户id", "orderCode");
        cfg.mapColName("订单行id", "soItemId");
        cfg.mapColName("缺货数量", "stockOutAmount");
        cfg.mapColName("是否可用:默认0否;1是", "isAvailable");
        cfg.mapColName("", "versionNo");
    }

    /**
     * 映射excel列 <= po属性
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        // The argument order here is reversed from the import mapping: the property name comes
        // first and the header text second.
        cfg.mapColName("orderCode", "格式：150905xxxxxxxx2657 纯数字 6位日期+8位数字+1校验位+3位用户id");
        cfg.mapColName("soItemId", "订单行id");
        cfg.mapColName("stockOutAmount", "缺货数量");
        cfg.mapColName("isAvailable", "是否可用:默认0否;1是");
        cfg.mapColName("versionNo", "");
    }

    // The value is passed to doExport as the export name.
    private String getName() {
        return "缺货订单列表表行";
    }
}
