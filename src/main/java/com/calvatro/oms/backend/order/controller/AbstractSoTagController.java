/*
 * Serves the order tag records under the soTag path as an abstract Spring REST controller. It
 * offers a paged list, lookup by id, add, update, batch delete, Excel export and Excel import, and
 * each of these delegates to SoTagService. Column titles come from Messages keys, so import
 * headers and export titles use the same message texts. Export takes its filters from a MapForm
 * bound from request parameters. Import rejects a workbook that parses to no rows and inserts all
 * other rows in one batch call.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.core.bean.MapForm;
import com.calvatro.oms.backend.order.model.dto.SoTagDTO;
import com.calvatro.oms.backend.order.model.vo.SoTagVO;
import com.calvatro.oms.backend.order.service.SoTagService;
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

import java.io.InputStream;
import java.util.List;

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
 * 订单标签表 控制器基类
 */
@Api(tags = "订单标签表")
@RequestMapping(value = "soTag")
@RestController
public abstract class AbstractSoTagController extends BaseController {

    /**
     * Protected so concrete subclasses share the injected service.
     */
    @Resource
    protected SoTagService service;

    /**
     * 分页查询
     */
    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<SoTagVO> listPage(@RequestBody PageQueryArgs args) {
        PageVO<SoTagVO> vo = service.listPage(args);
        // The PageVO is unpacked: its list becomes the result body and its total is attached
        // through withTotal.
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    /**
     * 查询
     */
    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<SoTagVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    /**
     * 添加
     */
    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoTagDTO u) throws Exception {
        notNull(u);
        // The Long that addWithTx returns becomes the response value, after notNull has checked
        // the body.
        return ObjectResult.ok(service.addWithTx(u));
    }

    /**
     * 修改
     */
    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoTagDTO u) throws Exception {
        notNull(u);
        // An update must carry id; the check runs before updateWithTx.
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
        // All ids go to one deletesWithTx call.
        service.deletesWithTx(ids);
        return Result.OK;
    }

    /**
     * 导出
     */
    @ApiOperation("导出")
    @PostMapping(value = "/export")
    public void export(MapForm data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        // MapForm has no @RequestBody, so Spring binds it from request parameters rather than from
        // a JSON body; its map becomes the filter set below.
        notNull(data);
        QueryArgs args = new QueryArgs();
        args.setFilters(data.getMap());
        List<SoTagVO> list = service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        // Auto column sizing is off, and only the columns in mappingExportFields are written.
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);
        super.doExport(getName(), list, cfg, req, res);
    }

    /**
     * 导入
     */
    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256");
        }
        // The stream is opened before the try, so the finally block always closes it, even when
        // the empty check or the insert throws.
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            // Headers are matched only through mappingImportFields, and only sheet index 0 is
            // read.
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(new int[]{0});
            mappingImportFields(cfg);
            List<SoTagDTO> list = super.doImport(filename, SoTagDTO.class, cfg, stream);
            // An upload that parses to no rows fails with a business exception, so batchAddWithTx
            // is never called with an empty list.
            if (list.isEmpty()) {
                throw OdyExceptionFactory.businessException("070238");
            }
            service.batchAddWithTx(list);
            return Result.OK;
        } finally {
            Closer.close(stream);
        }
    }

    /**
     * Uses the same message keys as the export titles, so the orderCode and tag columns of an
     * exported sheet carry the headers this mapping expects.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName(Messages.getMsg("SoTag.orderCode"), "orderCode"); //订单编号
        cfg.mapColName(Messages.getMsg("SoTag.tag"), "tag"); //标签
    }

    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("orderCode", Messages.getMsg("SoTag.orderCode")); //订单编号
        cfg.mapColName("tag", Messages.getMsg("SoTag.tag")); //标签
        // createTime and createUsername use shared keys without the SoTag prefix and appear only
        // on export; the import mapping has no entry for them.
        cfg.mapColName("createTime", Messages.getMsg("createTime")); //创建时间
        cfg.mapColName("createUsername", Messages.getMsg("createUsername")); //创建者
    }

    private String getName() {
        return "订单标签表";
    }
}
