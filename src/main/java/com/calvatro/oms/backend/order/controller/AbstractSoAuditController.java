/*
 * REST endpoints under "soAudit" manage order audit records through SoAuditService. A separate
 * endpoint asks SoOrdonnanceCheckService for a check result. The two review endpoints require a
 * status. When it is missing they return an error Result carrying a localized message instead of
 * throwing, and both then make the same updateStatusWithTx call. Export and import follow the same
 * flow as the other order controllers. Here, however, column headers are looked up through
 * Messages keys rather than fixed texts, so the sheet layout follows the message bundle.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.core.bean.MapForm;
import com.calvatro.oms.backend.order.model.dto.SoAuditDTO;
import com.calvatro.oms.backend.order.model.dto.SoOrdonnanceCheckDTO;
import com.calvatro.oms.backend.order.model.vo.SoAuditVO;
import com.calvatro.oms.backend.order.service.SoAuditService;
import com.calvatro.oms.backend.order.service.SoOrdonnanceCheckService;
import com.calvatro.project.message.Messages;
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
import java.util.Locale;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Api(tags = "订单审核列表")
@RequestMapping(value = "soAudit")
@RestController
public abstract class AbstractSoAuditController extends BaseController {
    /**
     * Service for audit CRUD, status review, export and import.
     */
    @Resource
    protected SoAuditService service;

    /**
     * Used only by orderAuditResult.
     */
    @Resource
    protected SoOrdonnanceCheckService soOrdonnanceCheckService;

    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<SoAuditVO> listPage(@RequestBody PageQueryArgs args) {
        // listForPage is unpacked into its list and total, and PageResult is built from both.
        PageVO<SoAuditVO> vo = this.service.listForPage(args);
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<SoAuditVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(this.service.getById(id));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoAuditDTO u) throws Exception {
        notNull(u);
        // The response carries the Long value returned by addWithTx rather than the DTO.
        return ObjectResult.ok(this.service.addWithTx(u));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoAuditDTO u) throws Exception {
        this.notNull(u);
        this.fieldNotNull(u, "id");
        this.service.updateWithTx(u);
        return Result.OK;
    }

    @ApiOperation("审核")
    @PostMapping("/review")
    public Result review(@RequestBody SoAuditDTO u) throws Exception {
        this.notNull(u);
        // A null status produces an error Result instead of an exception. The message locale
        // defaults to Simplified Chinese and switches to US only when SystemContext reports
        // exactly "en_US". For example, "en_GB", "en" or a blank value all get the Chinese
        // message.
        if (u.getStatus() == null) {
            Locale l = Locale.SIMPLIFIED_CHINESE;
            String lan = SystemContext.getLocale();
            if (StringUtils.isNotBlank(lan) && "en_US".equals(lan)) {
                l = Locale.US;
            }
            String msg = Messages.getMsg("order_audit.not_empty", l,null);
            logger.info("当前系统语言：" + lan);
            return Result.error(msg);
        }

        // Same service call as reviewByOrderCodes. The two endpoints differ only in their
        // validation.
        this.service.updateStatusWithTx(u);
        return Result.OK;
    }

    @ApiOperation("审核")
    @PostMapping("/reviewByOrderCodes")
    public Result reviewByOrderCodes(@RequestBody SoAuditDTO u) throws Exception {
        this.notNull(u);
        // orderCodes must be set here, while review has no field check before its status test.
        this.fieldNotNull(u, "orderCodes");
        if (u.getStatus() == null) {
            Locale l = Locale.SIMPLIFIED_CHINESE;
            String lan = SystemContext.getLocale();
            if (StringUtils.isNotBlank(lan) && "en_US".equals(lan)) {
                l = Locale.US;
            }
            String msg = Messages.getMsg("order_audit.not_empty", l,null);
            logger.info("当前系统语言：" + lan);
            return Result.error(msg);
        }

        this.service.updateStatusWithTx(u);
        return Result.OK;
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        // Ids arrive as a JSON array body and are removed in one transactional call.
        notNull(ids);
        this.service.deletesWithTx(ids);
        return Result.OK;
    }

    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(MapForm data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        notNull(data);

        QueryArgs args = new QueryArgs();
        args.setFilters(data.getMap());
        List<SoAuditVO> list = this.service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);
        super.doExport(getName(), list, cfg, req, res);
    }

    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256");
        }
        // The stream is opened before the try block. The finally block closes it whether the parse
        // or the batch insert succeeds or throws, even though the return sits inside the try.
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(new int[]{0});
            mappingImportFields(cfg);
            List<SoAuditDTO> list = super.doImport(filename, SoAuditDTO.class, cfg, stream);
            this.service.batchAddWithTx(list);
            return Result.OK;
        } finally {
            Closer.close(new Closeable[]{stream});
        }
    }

    /**
     * Header texts are resolved from message keys at call time. An uploaded sheet's headers must
     * match the texts the bundle gives for these keys.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName(Messages.getMsg("SoAudit.orderCode"), "orderCode");
        cfg.mapColName(Messages.getMsg("SoAudit.status"), "status");
        cfg.mapColName(Messages.getMsg("SoAudit.reason"), "reason");
        cfg.mapColName(Messages.getMsg("SoAudit.reasonType"), "reasonType");
        cfg.mapColName(Messages.getMsg("SoAudit.notifyEmails"), "notifyEmails");
    }

    /**
     * Export adds createTime and createUsername. mappingImportFields does not map these two
     * columns, so they are left out when a sheet is imported.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("orderCode", Messages.getMsg("SoAudit.orderCode"));
        cfg.mapColName("status", Messages.getMsg("SoAudit.status"));
        cfg.mapColName("reason", Messages.getMsg("SoAudit.reason"));
        cfg.mapColName("reasonType", Messages.getMsg("SoAudit.reasonType"));
        cfg.mapColName("notifyEmails", Messages.getMsg("SoAudit.notifyEmails"));
        cfg.mapColName("createTime", Messages.getMsg("createTime"));
        cfg.mapColName("createUsername", Messages.getMsg("createUsername"));
    }

    /**
     * Fixed display name handed to doExport.
     */
    private String getName() {
        return "订单审核列表";
    }

    @ApiOperation("处方审核结果")
    @PostMapping("/orderAuditResult")
    public Result orderAuditResult(@RequestBody @Valid SoOrdonnanceCheckDTO dto) throws Exception {
        // The null check logs the (null) DTO and fails with business error 070061.
        if(dto == null){
            logger.info("AbstractSoAuditController---orderAuditResult-----soDTO:"+dto);
            throw OdyExceptionFactory.businessException("070061");
        }

        // Returns an ObjectResult wrapping the check result, although the method's declared type
        // is Result.
        return ObjectResult.ok(soOrdonnanceCheckService.getSoOrdonnanceCheckByCheckType(dto));
    }

}
