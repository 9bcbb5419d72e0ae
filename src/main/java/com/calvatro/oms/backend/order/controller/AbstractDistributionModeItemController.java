/*
 * Serves REST endpoints for distribution mode item records and passes each request to
 * DistributionModeItemService. Two paged listings return rows in different shapes, and the
 * remaining endpoints cover lookup, add, update and delete. Spreadsheet export and import go
 * through BaseController's doExport and doImport. The column headings for those come from two
 * private mapping methods, which must stay mirror images so that an exported sheet can be imported
 * again. An update also removes one Redis cache key, so later readers of that key rebuild it from
 * the updated rows. The class is abstract, so a concrete subclass is what Spring registers.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.DistributionModeItemDTO;
import com.calvatro.oms.backend.order.model.vo.DistributionModeItemVO;
import com.calvatro.oms.backend.order.model.vo.DistributionModeItemsVO;
import com.calvatro.oms.backend.order.service.DistributionModeItemService;
import com.calvatro.project.model.vo.ListResult;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.excel.exporter.ExcelExportConfig;
import com.calvatro.util.excel.parser.ExcelParseConfig;
import com.calvatro.util.io.Closer;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.Closeable;
import java.io.InputStream;
import java.util.ArrayList;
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

@Api(tags = "配送方式表")
@RequestMapping("distributionModeItem")
@RestController
public abstract class AbstractDistributionModeItemController  extends BaseController {

    /**
     * Shared by every endpoint in this class; Spring injects it by resource name.
     */
    @Resource
    protected DistributionModeItemService service;

    /**
     * Used only by update, which removes the cached distribution mode entry after a write.
     */
    @Resource
    RedisCacheProxy redisCacheProxy;

    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}" )
    @PostMapping("/lists")
    public PageResult<DistributionModeItemsVO> listPages(@RequestBody PageQueryArgs args) {
        // The service returns DistributionModeItemVO rows; the loop below re-wraps them as
        // DistributionModeItemsVO before returning.
        PageVO<DistributionModeItemVO> vo = service.listPage(args);

        // Only the converted list and the source total are copied into this new page; its other
        // page fields keep their defaults.
        PageVO<DistributionModeItemsVO> vos=new PageVO<>();
        List<DistributionModeItemsVO> list =new ArrayList<>();
        for(DistributionModeItemVO distributionModeItemVO :vo.getList()){
            DistributionModeItemsVO distributionModeItemsVO=new DistributionModeItemsVO();
            // Copies every property whose name matches in both classes; the next line fills
            // shipPingName, which has no same-named source property and would otherwise stay
            // unset.
            BeanUtils.copyProperties(distributionModeItemVO,distributionModeItemsVO);
            distributionModeItemsVO.setShipPingName(distributionModeItemVO.getDistributionMode());
            list.add(distributionModeItemsVO);
        }
        vos.setList(list);
        // The total comes from the service page, not from list.size(). For example, a page of 3
        // rows out of 42 matches reports total 42.
        return PageResult.ok(vos).withTotal(vo.getTotal());
    }

    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("listPage")
    public PageResult<DistributionModeItemVO> listPage(@RequestBody PageQueryArgs args) {
        // This variant uses the service query that matches distribution mode with LIKE. It returns
        // the plain VO rows, not the converted shape.
        PageVO<DistributionModeItemVO> vo = service.getListPageWithLikeDistributionMode(args);
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    @ApiOperation(value = "修改")
    @PostMapping("update")
    public Result update(@RequestBody @Valid DistributionModeItemDTO u) throws Exception {
        notNull(u);
        // Rejects the request unless isAvailable is set, on top of the bean validation triggered
        // by @Valid.
        fieldNotNull(u,"isAvailable");
        DistributionModeItemVO vo = service.getById(u.getId());
        service.updateWithTx(u);
        // Runs only after updateWithTx returns, so a failed update leaves the cache untouched. A
        // successful one drops the key so the next read reloads it.
        redisCacheProxy.remove("freight_distribution_mode_item");
        return Result.OK;
    }

    @ApiOperation(value = "查询全部配送方式", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}" )
    @PostMapping("/list")
    public ListResult<DistributionModeItemsVO> list(@RequestBody QueryArgs args) {
        // Returns the unpaged result of the filters with no conversion step, unlike listPages.
        return ListResult.ok(service.list(args));
    }

    @ApiOperation(value = "查询")
    @GetMapping("/get")
    public ObjectResult<DistributionModeItemVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    @ApiOperation(value = "添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid DistributionModeItemDTO u) throws Exception {
        notNull(u);
        // Returns the id that addWithTx produces for the new row.
        return ObjectResult.ok(service.addWithTx(u));
    }

    @ApiOperation(value = "删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        notNull(ids);
        service.deletesWithTx(ids);
        return Result.OK;
    }


    @ApiOperation(value = "导出")
    @PostMapping("/export")
    public void export(@RequestBody Map<String, Object> data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        notNull(data);
        QueryArgs args = new QueryArgs();
        // The whole request body becomes the filter map, so every key the client sends is passed
        // to service.list.
        args.setFilters(data);
        List<DistributionModeItemVO> list = service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        // Column auto-sizing is turned off; column headings come from mappingExportFields.
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);
        // getName supplies the name doExport uses for the output.
        super.doExport(getName(), list, cfg, req, res);
    }

    @ApiOperation(value = "导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            // A request without a "fileData" part fails with a business exception before any
            // stream is opened.
            throw OdyExceptionFactory.businessException("070256");
        }
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            // With auto-mapping off, only headings registered in mappingImportFields are read into
            // DTO properties.
            cfg.setAutoMapColName(false);
            // Only the first sheet (index 0) is parsed.
            cfg.withSheetIndexes(0);
            mappingImportFields(cfg);
            List<DistributionModeItemDTO> list = super.doImport(filename, DistributionModeItemDTO.class, cfg, stream);
            // All parsed rows go to the service in one batch call.
            service.batchAddWithTx(list);
        } finally {
            // The finally block closes the upload stream even when parsing or the batch insert
            // throws.
            Closer.close(stream);
        }
        return Result.OK;
    }


    /**
     * Maps each sheet heading to a DistributionModeItemDTO property; the headings must match
     * mappingExportFields exactly for round-tripping.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
		cfg.mapColName("商家id","merchantIdDel");
		cfg.mapColName("配送方式code","shippingCode");
		cfg.mapColName("配送方式","distributionMode");
		cfg.mapColName("0:平台默认配送方式1:商家配送方式","isDefaultDel");
		cfg.mapColName("是否可用:默认0否;1是","isAvailable");
		cfg.mapColName("版本号:默认0,每次更新+1","versionNo");
		cfg.mapColName("创建人MAC地址","createUsermac");
		cfg.mapColName("最后修改人MAC","updateUsermac");
		cfg.mapColName("客户端程序的版本号","clientVersionno");
    }

    /**
     * Inverse of mappingImportFields: property name to heading, for the same nine properties.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
		cfg.mapColName("merchantIdDel","商家id");
		cfg.mapColName("shippingCode","配送方式code");
		cfg.mapColName("distributionMode","配送方式");
		cfg.mapColName("isDefaultDel","0:平台默认配送方式1:商家配送方式");
		cfg.mapColName("isAvailable","是否可用:默认0否;1是");
		cfg.mapColName("versionNo","版本号:默认0,每次更新+1");
		cfg.mapColName("createUsermac","创建人MAC地址");
		cfg.mapColName("updateUsermac","最后修改人MAC");
		cfg.mapColName("clientVersionno","客户端程序的版本号");
    }

    private String getName() {
        return "配送方式表";
    }


}
