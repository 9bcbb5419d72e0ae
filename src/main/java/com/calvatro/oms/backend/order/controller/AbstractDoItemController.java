/*
 * Exposes paged listing, listing, lookup by id, add, update, delete, Excel export and Excel import
 * of DoItem records under the "doItem" path, each handing the work to the injected DoItemService.
 * Read endpoints pass the client's query arguments to the service. Write endpoints first check
 * their input with BaseController's notNull and fieldNotNull helpers and then call the service's
 * WithTx methods. Export and import translate between Chinese column headers and DTO/VO property
 * names through two private mapping methods that hold the same header strings in opposite
 * directions, so a header change must be made in both.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.mybatis.Sort;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.DoItemDTO;
import com.calvatro.oms.backend.order.model.vo.DoItemVO;
import com.calvatro.oms.backend.order.service.DoItemService;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * <p>
 * DOitem表 前端控制器
 * </p>
 *
 */
@Api(tags = "DOitem表")
@RequestMapping("doItem")
@RestController
public abstract class AbstractDoItemController extends BaseController {

    @Resource
    protected DoItemService service;

    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listPage")
    public PageResult<DoItemVO> listPage(@RequestBody PageQueryArgs args) {
        // Adds a sort on lineNo to the client's arguments before querying, so paged results come
        // back ordered by that column whatever filters were sent.
        Sort sort = new Sort("lineNo", true);
        args.withSort(sort);
        PageVO<DoItemVO> vo = service.listForPage(args);
        return PageResult.ok(vo);
    }

    @ApiOperation(value = "查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/list")
    public ListResult<DoItemVO> list(@RequestBody PageQueryArgs args) {
        // No sort is added here, unlike listPage, so row order is whatever service.list returns
        // for these arguments.
        List<DoItemVO> vo = service.list(args);
        return ListResult.ok(vo);
    }

    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<DoItemVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid DoItemDTO u) throws Exception {
        // @Valid bean validation runs on the body before this line; notNull then checks that the
        // deserialized DTO itself is present.
        notNull(u);
        return ObjectResult.ok(service.addWithTx(u));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid DoItemDTO u) throws Exception {
        notNull(u);
        // An update must name the row it changes, so the id property is required here even though
        // add accepts a DTO without one.
        fieldNotNull(u, "id");
        service.updateWithTx(u);
        return Result.OK;
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        // The body is a bare JSON array of ids, for example [3,7], and all of them go to one
        // deletesWithTx call.
        notNull(ids);
        service.deletesWithTx(ids);
        return Result.OK;
    }

    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(@RequestBody Map<String,Object> data,
    HttpServletRequest req, HttpServletResponse res) throws Exception {
        notNull(data);
        // A plain QueryArgs with the request map as its filters and no paging set, so every row
        // matching the filters is exported into one file.
        QueryArgs args= new QueryArgs();
        args.setFilters(data);
        List<DoItemVO> list=service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        // Turns off automatic column sizing for the generated sheet.
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);
        // getName supplies the name handed to BaseController's doExport along with the rows and
        // column mapping.
        super.doExport(getName(), list, cfg, req, res);
    }

    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        MultipartFile multipartFile = request.getFile("fileData");
        // A request without a "fileData" part is rejected with the business exception for code
        // 070256, passing no message arguments, before any stream is opened.
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256", new Object[0]);
        }
        // The stream is opened outside the try, so the finally block below closes it whether
        // parsing or the batch insert succeeds or throws.
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            // With automatic header mapping turned off, only the headers listed in
            // mappingImportFields are bound to DoItemDTO properties.
            cfg.setAutoMapColName(false);
            // Only the first sheet, index 0, is parsed; any other sheets in the workbook are
            // ignored.
            cfg.withSheetIndexes(new int[]{0});
            mappingImportFields(cfg);
            List<DoItemDTO> list = super.doImport(filename, DoItemDTO.class, cfg, stream);
            // All parsed rows go to one batchAddWithTx call instead of being inserted one at a
            // time.
            service.batchAddWithTx(list);
            return Result.OK;
        } finally {
            Closer.close(new Closeable[]{stream});
        }
    }

    /**
     * Maps header text to DoItemDTO property names; header text is written exactly as it must
     * appear in the sheet, including trailing spaces such as the one in "do 编码 ".
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
           cfg.mapColName("do 编码 ", "doCode");
           cfg.mapColName("订单code ", "orderCode");
           cfg.mapColName("用户id ", "userId");
           cfg.mapColName("商家id ", "merchantId");
           cfg.mapColName("产品id ", "productId");
           cfg.mapColName("商品id ", "mpId");
           cfg.mapColName("仓库id ", "warehouseId");
           cfg.mapColName("商品总金额 ", "productItemAmount");
           cfg.mapColName("商品销售单价 ", "productPriceSale");
           cfg.mapColName("商品购买数量 ", "productItemNum");
           cfg.mapColName("产品中文名 ", "productCname");
           cfg.mapColName("产品英文名 ", "productEname");
           cfg.mapColName("产品图片url ", "productPicPath");
           cfg.mapColName("产品信息版本号 ", "productVersionNo");
           cfg.mapColName("商品原始价 ", "productPriceOriginal");
           cfg.mapColName("商品市场价 ", "productPriceMarket");
           cfg.mapColName("商品销售价 ", "productPriceSale");
           cfg.mapColName("是否需要等货 ", "virtualStockStatus");
           cfg.mapColName("未发货数量", "undeliveredNum");
           cfg.mapColName("绑定的so_item_id ", "soItemId");
           cfg.mapColName("是否可用:默认0否;1是", "isAvailable");
           cfg.mapColName("版本号:默认0,每次更新+1", "versionNo");
           cfg.mapColName("创建人mac地址", "createUsermac");
           cfg.mapColName("最后修改人mac", "updateUsermac");
           cfg.mapColName("客户端程序的版本号", "clientVersionno");
           cfg.mapColName("商品销售类型 1普通、2海购、3精品、4赠品", "productSaleType");
           cfg.mapColName("商品编码", "code");
           cfg.mapColName("第三方商品编码", "thirdMerchantProductCode");
           cfg.mapColName("计件单位", "unit");
           cfg.mapColName("删除的商品数量", "productDelNum");
           cfg.mapColName("货号", "artNo");
           cfg.mapColName("条码", "barCode");
           cfg.mapColName("规格", "standard");
    }

    /**
     * Same header strings as mappingImportFields in the opposite order: the property name comes
     * first and the column title second.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
           cfg.mapColName("doCode", "do 编码 ");
           cfg.mapColName("orderCode", "订单code ");
           cfg.mapColName("userId", "用户id ");
           cfg.mapColName("merchantId", "商家id ");
           cfg.mapColName("productId", "产品id ");
           cfg.mapColName("mpId", "商品id ");
           cfg.mapColName("warehouseId", "仓库id ");
           cfg.mapColName("productItemAmount", "商品总金额 ");
           cfg.mapColName("productPriceSale", "商品销售单价 ");
           cfg.mapColName("productItemNum", "商品购买数量 ");
           cfg.mapColName("productCname", "产品中文名 ");
           cfg.mapColName("productEname", "产品英文名 ");
           cfg.mapColName("productPicPath", "产品图片url ");
           cfg.mapColName("productVersionNo", "产品信息版本号 ");
           cfg.mapColName("productPriceOriginal", "商品原始价 ");
           cfg.mapColName("productPriceMarket", "商品市场价 ");
           cfg.mapColName("productPriceSale", "商品销售价 ");
           cfg.mapColName("virtualStockStatus", "是否需要等货 ");
           cfg.mapColName("undeliveredNum", "未发货数量");
           cfg.mapColName("soItemId", "绑定的so_item_id ");
           cfg.mapColName("isAvailable", "是否可用:默认0否;1是");
           cfg.mapColName("versionNo", "版本号:默认0,每次更新+1");
           cfg.mapColName("createUsermac", "创建人mac地址");
           cfg.mapColName("updateUsermac", "最后修改人mac");
           cfg.mapColName("clientVersionno", "客户端程序的版本号");
           cfg.mapColName("productSaleType", "商品销售类型 1普通、2海购、3精品、4赠品");
           cfg.mapColName("code", "商品编码");
           cfg.mapColName("thirdMerchantProductCode", "第三方商品编码");
           cfg.mapColName("unit", "计件单位");
           cfg.mapColName("productDelNum", "删除的商品数量");
           cfg.mapColName("artNo", "货号");
           cfg.mapColName("barCode", "条码");
           cfg.mapColName("standard", "规格");
    }

    /**
     * Name of the exported table, used by doExport.
     */
    private String getName() {
        return "交货单明细表";
    }
}
