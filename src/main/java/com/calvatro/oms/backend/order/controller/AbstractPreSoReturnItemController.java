/*
 * A REST base controller for the line items of channel after-sale orders (PreSoReturnItem). It
 * sends list, get, create, update and delete requests to PreSoReturnItemService and wraps the
 * results. It also provides Excel export and import, which use matching header mappings so that an
 * exported sheet can be imported again.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.PreSoReturnItemDTO;
import com.calvatro.oms.backend.order.model.vo.PreSoReturnItemVO;
import com.calvatro.oms.backend.order.service.PreSoReturnItemService;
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
 * 渠道售后订单明细 Controller
 * </p>
 *
 */
@Api(tags = "渠道售后订单明细")
@RequestMapping("preSoReturnItem")
@RestController
public abstract class AbstractPreSoReturnItemController extends BaseController {

    /**
     * Protected so that concrete subclasses share the one service every endpoint here calls.
     */
    @Resource
    protected PreSoReturnItemService service;

    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping(value = "/listPage")
    public PageResult<PreSoReturnItemVO> listPage(@RequestBody PageQueryArgs args) {
        // Paging and filters both come from the PageQueryArgs body, and the result is wrapped
        // unchanged.
        PageVO<PreSoReturnItemVO> vo = service.listPage(args);
        return PageResult.ok(vo);
    }

    @ApiOperation(value = "列表查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping(value = "/list")
    public ListResult<PreSoReturnItemVO> list(@RequestBody QueryArgs args) {
        // Returns every match with no paging.
        List<PreSoReturnItemVO> vo = service.list(args);
        return ListResult.ok(vo);
    }

    @ApiOperation(value = "查询")
    @GetMapping(value = "/get")
    public ObjectResult<PreSoReturnItemVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    @ApiOperation(value = "添加")
    @PostMapping(value = "/add")
    public ObjectResult<Long> add(@RequestBody @Valid PreSoReturnItemDTO dto) throws Exception {
        notNull(dto);
        // Checks that the DTO is present, then returns the Long produced by addWithTx.
        return ObjectResult.ok(service.addWithTx(dto));
    }

    @ApiOperation(value = "修改")
    @PostMapping(value = "/update")
    public Result update(@RequestBody @Valid PreSoReturnItemDTO dto) throws Exception {
        notNull(dto);
        // An update without an id is refused before updateWithTx runs.
        fieldNotNull(dto, "id");
        service.updateWithTx(dto);
        return Result.OK;
    }

    @ApiOperation(value = "删除")
    @PostMapping(value = "/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        // All ids are deleted through one deletesWithTx call.
        notNull(ids);
        service.deletesWithTx(ids);
        return Result.OK;
    }

    @ApiOperation(value = "导出")
    @PostMapping(value = "/export")
    public void export(@RequestBody Map<String, Object> data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        notNull(data);
        QueryArgs args = new QueryArgs();
        // The request body is used directly as the filter map, and all matches are loaded into
        // memory before doExport writes them.
        args.setFilters(data);
        List<PreSoReturnItemVO> list = service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);
        super.doExport(getName(), list, cfg, req, res);
    }

    @ApiOperation(value = "导入")
    @PostMapping(value = "/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            // A missing fileData part is rejected with a business exception before the stream is
            // opened.
            throw OdyExceptionFactory.businessException("070256");
        }
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();

        // The finally block closes the upload stream whether parsing or insertion throws.
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            // Only mapped headers are bound, and only the first sheet is parsed.
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(0);
            mappingImportFields(cfg);
            List<PreSoReturnItemDTO> list = super.doImport(filename, PreSoReturnItemDTO.class, cfg, stream);
            // All parsed rows are added in a single batch call.
            service.batchAddWithTx(list);
            return Result.OK;
        } finally {
            Closer.close(stream);
        }
    }

    /**
     * Each import header here matches the header mappingExportFields writes for the same property,
     * covering 11 columns.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName("外部退款单号","outRefundId");
        cfg.mapColName("子订单编号","oid");
        cfg.mapColName("商品数量","num");
        cfg.mapColName("商品价格","price");
        cfg.mapColName("交易金额","totalFee");
        cfg.mapColName("退款金额","refundFee");
        cfg.mapColName("商品名称","title");
        cfg.mapColName("商品编码","numIid");
        cfg.mapColName("商品SKU信息","sku");
        cfg.mapColName("扩展信息","extInfo");
        cfg.mapColName("第三方授权ID","applicationAuthId");

    }

    /**
     * Maps item properties to the Chinese headers used in the exported sheet.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("outRefundId","外部退款单号");
        cfg.mapColName("oid","子订单编号");
        cfg.mapColName("num","商品数量");
        cfg.mapColName("price","商品价格");
        cfg.mapColName("totalFee","交易金额");
        cfg.mapColName("refundFee","退款金额");
        cfg.mapColName("title","商品名称");
        cfg.mapColName("numIid","商品编码");
        cfg.mapColName("sku","商品SKU信息");
        cfg.mapColName("extInfo","扩展信息");
        cfg.mapColName("applicationAuthId","第三方授权ID");

    }
    /**
     * Used as the name argument when exporting.
     */
    private String getName(){
        return "渠道售后订单明细";
    }
}
