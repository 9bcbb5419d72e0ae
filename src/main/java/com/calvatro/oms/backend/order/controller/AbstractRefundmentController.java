/*
 * REST CRUD for refund records, delegating to RefundmentService: paged and unpaged queries, lookup
 * by id, add, update, delete by ids, plus Excel export and import. Write handlers check their
 * input with BaseController helpers before calling the service's WithTx methods. Export and import
 * translate between refund field names and Chinese column headers through two private mapping
 * methods that list the same 18 pairs in opposite directions, so a file produced by export uses
 * exactly the headers import expects.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.RefundmentDTO;
import com.calvatro.oms.backend.order.model.vo.RefundmentVO;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.util.SwaggerExtension;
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

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 退款 - 前端控制器
 */
@Api(tags = "退款接口")
@RequestMapping("refundment")
@RestController
@SwaggerExtension
public abstract class AbstractRefundmentController extends BaseController {

    /**
     * Protected, so concrete subclasses can reach the same service instance.
     */
    @Resource
    protected RefundmentService service;

    /**
     * POST /refundment/listPage 退款分页列表查询
     */
    @ApiOperation(value = "退款分页列表查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping(value = "/listPage")
    public PageResult<RefundmentVO> listPage(@RequestBody PageQueryArgs args) {
        // Paging and the free-form filters map in args are interpreted by the service; the
        // controller only wraps the page.
        PageVO<RefundmentVO> vo = service.listPage(args);
        return PageResult.ok(vo);
    }

    /**
     * POST /refundment/list 退款列表查询
     */
    @SwaggerExtension
    @ApiOperation(value = "退款列表查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping(value = "/list")
    public ListResult<RefundmentVO> list(@RequestBody QueryArgs args) {
        List<RefundmentVO> vo = service.list(args);
        return ListResult.ok(vo);
    }

    /**
     * GET /refundment/get 退款查询
     */
    @ApiOperation(value = "退款查询")
    @GetMapping(value = "/get")
    public ObjectResult<RefundmentVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    /**
     * POST /refundment/add 退款添加
     */
    @ApiOperation(value = "退款添加")
    @PostMapping(value = "/add")
    public ObjectResult<Long> add(@RequestBody @Valid RefundmentDTO u) throws Exception {
        // @Valid bean validation on the body runs before this explicit null check.
        this.notNull(u);
        return ObjectResult.ok(service.addWithTx(u));
    }

    /**
     * POST /refundment/update 退款修改
     */
    @ApiOperation(value = "退款修改")
    @PostMapping(value = "/update")
    public Result update(@RequestBody @Valid RefundmentDTO u) throws Exception {
        this.notNull(u);
        // Update also requires the id field, since that identifies the record to change; add has
        // no such check.
        this.fieldNotNull(u, "id");
        service.updateWithTx(u);
        return Result.OK;
    }

    /**
     * POST /refundment/delete 删除
     */
    @ApiOperation(value = "删除")
    @PostMapping(value = "/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        this.notNull(ids);
        // The whole id array is handed over in one service call.
        service.deletesWithTx(ids);
        return Result.OK;
    }

    /**
     * POST /refundment/export 退款导出
     */
    @ApiOperation(value = "退款导出")
    @PostMapping(value = "/export")
    public void export(@RequestBody Map<String, Object> data,
                       HttpServletRequest req,
                       HttpServletResponse res) throws Exception {
        this.notNull(data);
        // The request body becomes the filters of an unpaged query, so the file holds every
        // matching row, the same rows /list would return for those filters.
        QueryArgs args = new QueryArgs();
        args.setFilters(data);
        List<RefundmentVO> list = service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        // Column auto-sizing is off; headers come from mappingExportFields.
        cfg.setAutoSizeColumn(false);
        this.mappingExportFields(cfg);
        super.doExport(this.getName(), list, cfg, req, res);
    }

    /**
     * POST /refundment/import 退款导入
     */
    @ApiOperation(value = "退款导入")
    @PostMapping(value = "/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        // The upload must be sent as the multipart part "fileData"; if it is absent a business
        // exception with code 070256 is thrown before any stream is opened.
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) throw OdyExceptionFactory.businessException("070256", new Object[0]);
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            // Automatic header mapping is off, so only the headers listed in mappingImportFields
            // are bound to fields.
            cfg.setAutoMapColName(false);
            // Only the first sheet (index 0) is parsed.
            cfg.withSheetIndexes(new int[]{0});
            this.mappingImportFields(cfg);
            List<RefundmentDTO> list = super.doImport(filename, RefundmentDTO.class, cfg, stream);
            // Parsed rows are saved in one batch call; nothing is saved if parsing throws.
            service.batchAddWithTx(list);
            return Result.OK;
        } finally {
            // The upload stream is closed in finally, so it is released even when parsing or
            // saving fails.
            Closer.close(new Closeable[]{stream});
        }
    }

    /**
     * Maps each column header to the RefundmentDTO property it fills; header texts match
     * mappingExportFields exactly, so renaming one side alone breaks round-tripping.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName("订单编号", "orderCode");
        cfg.mapColName("退货编码", "returnCode");
        cfg.mapColName("退款编码", "refundmentCode");
        cfg.mapColName("退款金额", "amount");
        cfg.mapColName("退款原始金额（如积分转换前金额）", "originalAmount");
        cfg.mapColName("退款渠道：与订单表的二级支付值一致", "channel");
        cfg.mapColName("申请退款时间", "applyTime");
        cfg.mapColName("退款时间", "refundmentTime");
        cfg.mapColName("退款凭证", "voucher");
        cfg.mapColName("退款状态 1：未退款  2:已退款", "refundmentStatus");
        cfg.mapColName("1:订单取消退款 2:退货退款 3:删除商品 4:换货", "refundmentType");
        cfg.mapColName("是否可用:默认0否;1是", "isAvailable");
        cfg.mapColName("版本号:默认0,每次更新+1", "versionNo");
        cfg.mapColName("创建人MAC地址", "createUsermac");
        cfg.mapColName("最后修改人MAC", "updateUsermac");
        cfg.mapColName("客户端程序的版本号", "clientVersionno");
        cfg.mapColName("支付流水号", "paymentNo");
        cfg.mapColName("礼金卡ID", "accountId");
    }

    /**
     * Maps each RefundmentVO property to the header written for it; the reverse of
     * mappingImportFields.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("orderCode", "订单编号");
        cfg.mapColName("returnCode", "退货编码");
        cfg.mapColName("refundmentCode", "退款编码");
        cfg.mapColName("amount", "退款金额");
        cfg.mapColName("originalAmount", "退款原始金额（如积分转换前金额）");
        cfg.mapColName("channel", "退款渠道：与订单表的二级支付值一致");
        cfg.mapColName("applyTime", "申请退款时间");
        cfg.mapColName("refundmentTime", "退款时间");
        cfg.mapColName("voucher", "退款凭证");
        cfg.mapColName("refundmentStatus", "退款状态 1：未退款  2:已退款");
        cfg.mapColName("refundmentType", "1:订单取消退款 2:退货退款 3:删除商品 4:换货");
        cfg.mapColName("isAvailable", "是否可用:默认0否;1是");
        cfg.mapColName("versionNo", "版本号:默认0,每次更新+1");
        cfg.mapColName("createUsermac", "创建人MAC地址");
        cfg.mapColName("updateUsermac", "最后修改人MAC");
        cfg.mapColName("clientVersionno", "客户端程序的版本号");
        cfg.mapColName("paymentNo", "支付流水号");
        cfg.mapColName("accountId", "礼金卡ID");
    }

    private String getName() {
        return "";
    }

}
