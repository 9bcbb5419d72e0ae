/*
 * REST endpoints under the soPackageItem path that read, write, export and import package item
 * rows. The paged listing adds a computed line amount to each row, and when the page is empty it
 * falls back to reissue items, copying each one into the same row type. Reads and export go
 * through getService(), while add, update, delete and import call the injected service field
 * directly. The import and export column maps mirror each other, so a file exported here carries
 * the header texts the import expects. The class is abstract, so it serves only through a concrete
 * subclass.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.db.mybatis.Sort;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.SoPackageItemDTO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemReissueVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemVO;
import com.calvatro.oms.backend.order.service.SoPackageItemReissueService;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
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
import java.math.BigDecimal;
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

@Api(tags = {"包裹表明细"})
@RequestMapping(value = "soPackageItem")
@RestController
public abstract class AbstractSoPackageItemController extends BaseController {
    
    // Field-injected by name or type through @Resource; every endpoint depends on these three
    // services being present.
    @Resource
    protected SoPackageItemService service;
    @Resource
    protected SoPackageService packageService;
    @Resource
    protected SoPackageItemReissueService soPackageItemReissueService;
    
    // Read paths (listPage, getById, export) take their service from HisOrderUtil.getService with
    // the injected field and the interface type, rather than using the field as is.
    private SoPackageItemService getService() {
        return HisOrderUtil.getService(service, SoPackageItemService.class);
    }
    
    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping(value = "/listPage")
    public PageResult<SoPackageItemVO> listPage(@RequestBody PageQueryArgs args) {
        // The lineNo sort is set on args before either query runs, so the reissue fallback below
        // pages and sorts with the same arguments.
        Sort sort = new Sort("lineNo", true);
        args.withSort(sort);
        PageVO<SoPackageItemVO> vo = getService().listPage(args);
        // Each row's amount is outbound quantity times sale unit price, e.g. 3 × 12.50 gives
        // 37.50. Both values must be non-null, or multiply throws a NullPointerException.
        vo.getList().forEach(spiVO -> {
            BigDecimal productPriceSale = spiVO.getProductPriceSale();
            BigDecimal productItemOutNum = spiVO.getProductItemOutNum();
            spiVO.setProductItemAmount(productItemOutNum.multiply(productPriceSale));
        });
        // The fallback runs only when the main query returned no rows for this page; a non-empty
        // page is returned without looking at reissue items.
        if (CollectionUtil.isEmpty(vo.getList())) {
            PageVO<SoPackageItemReissueVO> reissueVO = soPackageItemReissueService.listPage(args);
            List<SoPackageItemVO> list = new ArrayList<>();
            if (CollectionUtil.isNotEmpty(reissueVO.getList())) {
                reissueVO.getList().forEach(spiVO -> {
                    SoPackageItemVO soPackageItemVO = new SoPackageItemVO();
                    // 补货包裹取商品订购数量 设置到商品出库数量
                    spiVO.setProductItemOutNum(spiVO.getProductItemNum());
                    // The copy happens after the quantity swap, so the row gets the ordered
                    // quantity as its outbound quantity. The amount loop above has already run, so
                    // these rows carry only what the reissue VO itself holds for
                    // productItemAmount.
                    BeanUtils.copyProperties(spiVO, soPackageItemVO);
                    list.add(soPackageItemVO);
                });
                // The empty page is replaced only when reissue rows exist. The new PageVO gets
                // only the list, total and totalPages, and if the reissue list is also empty the
                // original empty page is returned.
                vo = new PageVO<>();
                vo.setList(list);
                vo.setTotal(reissueVO.getTotal());
                vo.setTotalPages(reissueVO.getTotalPages());
            }
        }
        return PageResult.ok(vo);
    }
    
    
    @ApiOperation(value = "解密包裹信息电话和地址")
    @PostMapping("/unlockSoPackage")
    public ObjectResult<Boolean> unlockSoPackage() {
        // Takes no input and returns whatever boolean the package service reports from unlocking
        // package phone and address data.
        return ObjectResult.ok(packageService.unlockSoPackage());
    }
    
    
    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<SoPackageItemVO> getById(@RequestParam("id") Long id) {
        // Looks up a single row by the required id query parameter and wraps the service result as
        // it is.
        return ObjectResult.ok(getService().getById(id));
    }
    
    
    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoPackageItemDTO u) throws Exception {
        // The body is checked for null on top of @Valid bean validation; the response carries the
        // id returned by addWithTx.
        notNull(u);
        return ObjectResult.ok(service.addWithTx(u));
    }
    
    
    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoPackageItemDTO u) throws Exception {
        notNull(u);
        // An update must name the row by id, so a body without id is rejected before the service
        // is called.
        fieldNotNull(u, "id");
        service.updateWithTx(u);
        return Result.OK;
    }
    
    
    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        // The whole id array goes to the service in one transactional call rather than one call
        // per id.
        notNull(ids);
        service.deletesWithTx(ids);
        return Result.OK;
    }
    
    
    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(@RequestBody Map<String, Object> data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The request body becomes the query filters as is. There is no paging and no lineNo sort
        // here, so every matching row is exported in the service's own order.
        notNull(data);
        QueryArgs args = new QueryArgs();
        args.setFilters(data);
        List<SoPackageItemVO> list = getService().list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        // Auto-sizing is off; column headers come from mappingExportFields and the sheet name from
        // getName().
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);
        super.doExport(getName(), list, cfg, req, res);
    }
    
    
    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        // The upload must be in the multipart part named fileData; if it is absent the business
        // exception is thrown before any stream is opened.
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256", new Object[0]);
        } else {
            InputStream stream = multipartFile.getInputStream();
            String filename = multipartFile.getOriginalFilename();
            
            // The finally block closes the upload stream whether parsing, the batch insert or
            // neither fails.
            try {
                ExcelParseConfig cfg = new ExcelParseConfig();
                // With auto mapping off, only headers registered in mappingImportFields fill DTO
                // fields, and only the first sheet (index 0) is read.
                cfg.setAutoMapColName(false);
                cfg.withSheetIndexes(new int[]{0});
                mappingImportFields(cfg);
                List<SoPackageItemDTO> list = super.doImport(filename, SoPackageItemDTO.class, cfg, stream);
                // All parsed rows go to the service in one batch call, so a failure there rejects
                // the file as a whole rather than row by row.
                service.batchAddWithTx(list);
                return Result.OK;
            } finally {
                Closer.close(new Closeable[]{stream});
            }
        }
    }
    
    
    // Maps sheet header text to SoPackageItemDTO property names. Both the unit price header and
    // the sale price header target productPriceSale. The text must match the headers written by
    // mappingExportFields exactly for a round trip to work.
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName("包裹编号", "packageCode");
        cfg.mapColName("格式：150905xxxxxxxx2657 纯数字 6位日期+8位数字+1校验位+3位用户id", "orderCode");
        cfg.mapColName("父订单编号", "parentOrderCode");
        cfg.mapColName("DO编码", "doCode");
        cfg.mapColName("用户ID", "userId");
        cfg.mapColName("商家ID", "merchantId");
        cfg.mapColName("产品ID", "productId");
        cfg.mapColName("商品ID", "mpId");
        cfg.mapColName("仓库ID", "warehouseId");
        cfg.mapColName("商品总金额", "productItemAmount");
        cfg.mapColName("商品销售单价", "productPriceSale");
        cfg.mapColName("商品购买数量", "productItemNum");
        cfg.mapColName("出库数量", "productItemOutNum");
        cfg.mapColName("产品中文名", "productCname");
        cfg.mapColName("产品英文名", "productEname");
        cfg.mapColName("产品图片URL", "productPicPath");
        cfg.mapColName("产品信息版本号", "productVersionNo");
        cfg.mapColName("商品销售类型 1普通、2海购、3精品、4赠品", "productSaleType");
        cfg.mapColName("商品原始价", "productPriceOriginal");
        cfg.mapColName("商品市场价", "productPriceMarket");
        cfg.mapColName("商品销售价", "productPriceSale");
        cfg.mapColName("", "productTaxAmount");
        cfg.mapColName("0,普通 2积分兑换 3 抽奖 4 满赠", "buyType");
        cfg.mapColName("分摊到此ITEM的抵用券金额", "amountShareCoupon");
        cfg.mapColName("分摊到此ITEM的优惠金额(满立减)", "amountSharePromotion");
        cfg.mapColName("分摊到此ITEM的运费金额", "amountShareDeliveryFee");
        cfg.mapColName("分摊到此ITEM的核算运费金额", "amountShareDeliveryFeeAccounting");
        cfg.mapColName("产品毛重", "productGrossWeight");
        cfg.mapColName("", "vehicleWarranty");
        cfg.mapColName("", "deliveryTime");
        cfg.mapColName("", "deliveryMethod");
        cfg.mapColName("", "violationResponsibility");
        cfg.mapColName("商品来源id（询价单id 或者 租赁单id）", "sourceId");
        cfg.mapColName("商品编码", "code");
        cfg.mapColName("计量单位", "unit");
        cfg.mapColName("产地(国)", "placeOfOrigin");
        cfg.mapColName("", "exciseTaxAmount");
        cfg.mapColName("", "incrementTaxAmount");
        cfg.mapColName("", "customsDutiesAmount");
        cfg.mapColName("扩展信息，以json形式存储", "extInfo");
        cfg.mapColName("是否可用:默认0否;1是", "isAvailable");
        cfg.mapColName("版本号:默认0,每次更新+1", "versionNo");
        cfg.mapColName("创建人MAC地址", "createUsermac");
        cfg.mapColName("最后修改人MAC", "updateUsermac");
        cfg.mapColName("客户端程序的版本号", "clientVersionno");
        cfg.mapColName("订单itemId", "soItemId");
        cfg.mapColName("第三方编码", "thirdMerchantProductCode");
        cfg.mapColName("品牌名称", "brandName");
        cfg.mapColName("品牌ID", "brandId");
    }
    
    
    // Maps VO property names to header text, the reverse of mappingImportFields entry for entry.
    // productPriceSale is registered twice with different headers, and the column it ends up under
    // depends on how ExcelExportConfig treats a repeated key.
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("packageCode", "包裹编号");
        cfg.mapColName("orderCode", "格式：150905xxxxxxxx2657 纯数字 6位日期+8位数字+1校验位+3位用户id");
        cfg.mapColName("parentOrderCode", "父订单编号");
        cfg.mapColName("doCode", "DO编码");
        cfg.mapColName("userId", "用户ID");
        cfg.mapColName("merchantId", "商家ID");
        cfg.mapColName("productId", "产品ID");
        cfg.mapColName("mpId", "商品ID");
        cfg.mapColName("warehouseId", "仓库ID");
        cfg.mapColName("productItemAmount", "商品总金额");
        cfg.mapColName("productPriceSale", "商品销售单价");
        cfg.mapColName("productItemNum", "商品购买数量");
        cfg.mapColName("productItemOutNum", "出库数量");
        cfg.mapColName("productCname", "产品中文名");
        cfg.mapColName("productEname", "产品英文名");
        cfg.mapColName("productPicPath", "产品图片URL");
        cfg.mapColName("productVersionNo", "产品信息版本号");
        cfg.mapColName("productSaleType", "商品销售类型 1普通、2海购、3精品、4赠品");
        cfg.mapColName("productPriceOriginal", "商品原始价");
        cfg.mapColName("productPriceMarket", "商品市场价");
        cfg.mapColName("productPriceSale", "商品销售价");
        cfg.mapColName("productTaxAmount", "");
        cfg.mapColName("buyType", "0,普通 2积分兑换 3 抽奖 4 满赠");
        cfg.mapColName("amountShareCoupon", "分摊到此ITEM的抵用券金额");
        cfg.mapColName("amountSharePromotion", "分摊到此ITEM的优惠金额(满立减)");
        cfg.mapColName("amountShareDeliveryFee", "分摊到此ITEM的运费金额");
        cfg.mapColName("amountShareDeliveryFeeAccounting", "分摊到此ITEM的核算运费金额");
        cfg.mapColName("productGrossWeight", "产品毛重");
        cfg.mapColName("vehicleWarranty", "");
        cfg.mapColName("deliveryTime", "");
        cfg.mapColName("deliveryMethod", "");
        cfg.mapColName("violationResponsibility", "");
        cfg.mapColName("sourceId", "商品来源id（询价单id 或者 租赁单id）");
        cfg.mapColName("code", "商品编码");
        cfg.mapColName("unit", "计量单位");
        cfg.mapColName("placeOfOrigin", "产地(国)");
        cfg.mapColName("exciseTaxAmount", "");
        cfg.mapColName("incrementTaxAmount", "");
        cfg.mapColName("customsDutiesAmount", "");
        cfg.mapColName("extInfo", "扩展信息，以json形式存储");
        cfg.mapColName("isAvailable", "是否可用:默认0否;1是");
        cfg.mapColName("versionNo", "版本号:默认0,每次更新+1");
        cfg.mapColName("createUsermac", "创建人MAC地址");
        cfg.mapColName("updateUsermac", "最后修改人MAC");
        cfg.mapColName("clientVersionno", "客户端程序的版本号");
        cfg.mapColName("soItemId", "订单itemId");
        cfg.mapColName("thirdMerchantProductCode", "第三方编码");
        cfg.mapColName("brandName", "品牌名称");
        cfg.mapColName("brandId", "品牌ID");
    }
    
    // Used as the export name; it matches the @Api tag text on the class.
    private String getName() {
        return "包裹表明细";
    }
    
}
