/*
 * Serves REST endpoints under "soItem" for order line items: paged and unpaged queries, lookup by
 * id, item snapshot, usable-warehouse queries, add, update, price change, delete, and Excel import
 * and export. Each handler delegates to SoItemService, reached either through the getService()
 * accessor or through the injected field directly. listPage carries most of the logic. It forces
 * storeMpId into the selected fields, sorts by lineNum, and blanks purchase prices when the caller
 * lacks a field permission. It then batch-loads partner info, order teams, service codes and
 * ingredient rows for the page and merges them into every returned item. Import and export share
 * one column-title-to-property mapping, written out once in each direction.
 */
package com.calvatro.oms.backend.order.controller;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.db.mybatis.Sort;
import com.calvatro.db.query.IPage;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.SoItemDTO;
import com.calvatro.oms.backend.order.model.dto.ToDoDTO;
import com.calvatro.oms.backend.order.model.vo.SoItemIngredientVO;
import com.calvatro.oms.backend.order.model.vo.SoItemServiceVO;
import com.calvatro.oms.backend.order.model.vo.SoItemSnapshotInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoItemStockVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderTeamVO;
import com.calvatro.oms.backend.order.model.vo.SoPartnerInfoVO;
import com.calvatro.oms.backend.order.service.SoItemIngredientService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoItemServiceService;
import com.calvatro.oms.backend.order.service.SoItemSnapshotService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoOrderTeamService;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.project.model.vo.ListResult;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.FieldInfo;
import com.calvatro.user.client.model.dto.FunctionInfo;
import com.calvatro.util.excel.exporter.ExcelExportConfig;
import com.calvatro.util.excel.parser.ExcelParseConfig;
import com.calvatro.util.io.Closer;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * <pre>
 *
 * Description: 订单商品明细 Controller
 * 
 * </pre>
 */
@Api(tags = "")
@RequestMapping("soItem")
@RestController
public abstract class AbstractSoItemController extends BaseController {

    /**
     * Read only through getSoMapper(), which listPage uses for the partner-info lookup.
     */
    @Resource
    private SoMapper soMapper;
    /**
     * Passes both the injected bean and its class to HisOrderUtil.getMapper and returns whatever
     * that yields. Call this accessor rather than reading the field when adding queries.
     */
    protected SoMapper getSoMapper() {
        return HisOrderUtil.getMapper(soMapper, SoMapper.class);
    }
    /**
     * Protected so subclasses can reach it. Read handlers go through getService(), while the write
     * handlers in this class call the field directly.
     */
    @Resource
    protected SoItemService service;
    /**
     * Resolves the item service through HisOrderUtil.getService with the injected instance and its
     * class. Used by listPage, list, getById and both warehouse queries.
     */
    protected SoItemService getService() {
        return HisOrderUtil.getService(service, SoItemService.class);
    }


    @Resource
    private SoOrderRxService soOrderRxService;

    /**
     * Used directly, without an accessor, by listPage to load ingredient rows for the items on the
     * page.
     */
    @Resource
    protected SoItemIngredientService soItemIngredientService;
    /**
     * Used directly by listPage to load per-item service-code rows, which are grouped by soItemId.
     */
    @Resource
    protected SoItemServiceService soItemServiceService;

    /**
     * Read only through getSoOrderTeamService(), so any lookup of order team rows goes through the
     * HisOrderUtil accessor.
     */
    @Resource
    private SoOrderTeamService soOrderTeamService;
    /**
     * Same accessor pattern as getService(), applied to the order team service used by listPage.
     */
    protected SoOrderTeamService getSoOrderTeamService() {
        return HisOrderUtil.getService(soOrderTeamService, SoOrderTeamService.class);
    }

    /**
     * Backs getSoItemSnapshot, which passes the requested item id straight through.
     */
    @Resource
    private SoItemSnapshotService soItemSnapshotService;

    /**
     * Returns the codes of the fields granted to the current employee's function. It returns an
     * empty list when there is no function info, and also when that info has no field set.
     */
    @ApiOperation("查询权限字段")
    @PostMapping("/listFiled")
    public ObjectResult<List<String>> listFiled() {
        FunctionInfo functionInfo = EmployeeContainer.getFunctionInfo();
        if (null != functionInfo) {
            // Substitutes an empty set for a null field set, so the stream below yields an empty
            // list instead of failing.
            Set<FieldInfo> fields = ObjectUtil.defaultIfNull(functionInfo.getFields(),new HashSet<>());
            List<String> fieldCodes = fields.stream().map(FieldInfo::getCode).collect(Collectors.toList());
            return ObjectResult.ok(fieldCodes);
        }
        return ObjectResult.ok(new ArrayList<>());
    }


    /**
     * Only the id of the posted item is forwarded; all other properties of the body are ignored.
     */
    @ApiOperation("查询订单项可用发货仓")
    @PostMapping("/listItemRealWarehouse")
    public ObjectResult<List<SoItemStockVO>> listItemRealWarehouse(@RequestBody SoItemDTO soItem){
        return ObjectResult.ok(getService().listItemRealWarehouse(soItem.getId()));
    }

    /**
     * Passes the DTO along with the flags true and false to the transactional conversion and wraps
     * whatever list comes back.
     */
    @ApiOperation("转DO")
    @PostMapping("/updateItemsConvertDo")
    public ListResult<?> updateItemsConvertDo(@RequestBody ToDoDTO dto) {
        return ListResult.ok(service.updateItemsConvertDoWithTx(dto, true, false));
    }

    /**
     * Pipeline: adjust the select fields, load the page sorted by lineNum, mask the purchase
     * price, then enrich each item from four batch lookups keyed by the page's order codes and
     * item ids.
     */
    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listPage")
    public PageResult<SoItemVO> listPage(@RequestBody PageQueryArgs args) {
    	logger.info("订单商品查询请求参数为：{}", JSON.toJSONString(args));
        // 指定了查询字段时，追加 storeMpId 字段
        if (args.getSelectFields() != null && args.getSelectFields().length > 0){
            String[] selectFields = Arrays.copyOf(args.getSelectFields(),args.getSelectFields().length + 1);
            selectFields[selectFields.length - 1] = "storeMpId";
            args.setSelectFields(selectFields);
        }

        // Adds an ascending lineNum sort to the caller's arguments; the cast to IPage matches the
        // listPage signature of the service.
        PageVO<SoItemVO> vo = getService().listPage((IPage) args.withSort(Sort.asc("lineNum")));
        // Masking applies only when function info exists. With no function info the purchase price
        // is left as loaded.
        FunctionInfo functionInfo = EmployeeContainer.getFunctionInfo();
        if (null != functionInfo) {
            Set<FieldInfo> fields = ObjectUtil.defaultIfNull(functionInfo.getFields(),new HashSet<>());
            List<String> fieldCodes = fields.stream().map(FieldInfo::getCode).collect(Collectors.toList());
            // If the permission code is missing from the granted field codes, purchasePrice is set
            // to null on every row of the page.
            if (!fieldCodes.contains("PurchasePriceWithTax_field_oms")) {
                List<SoItemVO> list = vo.getList();
                for (SoItemVO item : list) {
                    item.setPurchasePrice(null);
                }
                vo.setList(list);
            }
        }

        // Collects distinct order codes. If the page is empty the method returns at once, so none
        // of the lookups below run on empty inputs.
        Set<String> orderCodes = vo.getList().stream().map(SoItemVO::getOrderCode).collect(Collectors.toSet());
        if(CollectionUtils.isEmpty(orderCodes)) return PageResult.ok(vo);
        // 获取订单对应的合作方信息
        List<SoPartnerInfoVO> soPartnerInfoVOs = getSoMapper().querySoPaternInfoByOrderCodes(orderCodes, SystemContext.getCompanyId());
        // Collectors.toMap throws IllegalStateException if two partner rows share an order code,
        // so this relies on one partner row per order.
        Map<String, SoPartnerInfoVO> partnerInfoVOMap = soPartnerInfoVOs.stream().collect(Collectors.toMap(SoPartnerInfoVO::getOrderCode, partnerInfo -> partnerInfo));
        // Stays null when no team rows exist; the per-item code below treats null and empty the
        // same way.
        Map<String, SoOrderTeamVO> soOrderTeamVOMap = null;

        // Same one-row-per-order-code expectation as the partner map: a duplicate order code makes
        // toMap throw.
        List<SoOrderTeamVO> soOrderTeamVOs = getSoOrderTeamService().list(new Q().in("orderCode", orderCodes));
        if (CollectionUtils.isNotEmpty(soOrderTeamVOs)){
            soOrderTeamVOMap = soOrderTeamVOs.stream().collect(Collectors.toMap(SoOrderTeamVO::getOrderCode, orderTeam -> orderTeam));
        }
        // 获取外部编码信息
        vo.getList();
        // Item ids of the page, used both for service codes and for ingredients.
        List<Long> soItemIdList = vo.getList().stream().map(BaseVO::getId).collect(Collectors.toList());
        // groupingBy leaves items without service rows absent from the map, so get() returns null
        // for them and their serviceCodeInfo is not set.
        List<SoItemServiceVO> itemServiceCodeList = soItemServiceService.list(new Q().in("soItemId", soItemIdList));
        Map<Long, List<SoItemServiceVO>> soItemServiceCode = itemServiceCodeList.stream().collect(Collectors.groupingBy(SoItemServiceVO::getSoItemId));

        // 获取配伍信息
        if (CollectionUtils.isNotEmpty(soItemIdList)) {
            // Selects only the listed columns for ingredient rows of type
            // SO_ITEM_INGREDIENT_TYPE_1 and groups them by the pair (orderCode, soItemId). An item
            // whose pair has no rows receives a null ingredient list.
            Map<Pair<String, Long>, List<SoItemIngredientVO>> soItemIngredientVOMap = soItemIngredientService.list(new Q(new String[]{"id", "soItemId", "orderCode", "productCname", "productItemNum", "productPriceSale", "productUnit", "productUnitCode"})
                    .eq("type", SoConstant.SO_ITEM_INGREDIENT_TYPE_1).in("orderCode", orderCodes).in("soItemId", soItemIdList))
                    .stream().collect(Collectors.groupingBy(ingredient -> Pair.of(ingredient.getOrderCode(), ingredient.getSoItemId())));
            // Copied into a variable that is never reassigned so the lambda can capture it;
            // soOrderTeamVOMap itself is assigned twice.
            Map<String, SoOrderTeamVO> finalSoOrderTeamVOMap = soOrderTeamVOMap;
            vo.getList().forEach(soItem -> {
                String extInfo = soItem.getExtInfo();
                // A null or empty extInfo becomes "{}" so parseObject returns an object that keys
                // can be added to.
                if (StringUtils.isEmpty(extInfo)) {
                    extInfo = "{}";
                }
                List<SoItemServiceVO> itemServiceVOList = soItemServiceCode.get(soItem.getId());
                if (CollectionUtils.isNotEmpty(itemServiceVOList)) {
                    // Stores the item's service rows as a JSON array string, for example two rows
                    // become a two-element array.
                    soItem.setServiceCodeInfo(JSONObject.toJSONString(itemServiceVOList));
                }
                // Falls back to medicineType only when medicalType is null, so an existing
                // medicalType is never overwritten.
                if (soItem.getMedicalType() == null && soItem.getMedicineType()!=null) {
                    soItem.setMedicalType(soItem.getMedicineType());
                }
                JSONObject extJson = JSON.parseObject(extInfo);
                // 处理规格参数
                String standard = soItem.getStandard();
                // A non-empty standard replaces any existing attributeList with a single entry.
                // For example, standard "10ml" gives attributeList
                // [{"name":"medicalStandard","value":"10ml"}].
                if (StringUtils.isNotEmpty(standard)) {
                    JSONObject attribute = new JSONObject();
                    attribute.put("name", "medicalStandard");
                    attribute.put("value", standard);
                    extJson.put("attributeList", Collections.singletonList(attribute));
                }
                // 毛重写入 netWeight
                BigDecimal productGrossWeight = soItem.getProductGrossWeight();
                // The gross weight is written under the netWeight key, overwriting any netWeight
                // already present in extInfo.
                if (productGrossWeight != null) {
                    extJson.put("netWeight", productGrossWeight);
                }
                // Writes the modified JSON back, so every returned item carries re-serialized
                // extInfo even if nothing was added.
                soItem.setExtInfo(extJson.toJSONString());
                soItem.setSoItemIngredientList(soItemIngredientVOMap.get(Pair.of(soItem.getOrderCode(), soItem.getId())));
                // If the map has entries, an order with no partner row gets null. Only a fully
                // empty map gives each item a new, empty SoPartnerInfoVO.
                if (!partnerInfoVOMap.isEmpty()) {
                    soItem.setSoPartnerInfoVO(partnerInfoVOMap.get(soItem.getOrderCode()));
                } else {
                    soItem.setSoPartnerInfoVO(new SoPartnerInfoVO());
                }
                // Same rule for teams: a null or empty map yields an empty SoOrderTeamVO,
                // otherwise unmatched orders get null.
                if (finalSoOrderTeamVOMap != null && !finalSoOrderTeamVOMap.isEmpty()){
                    soItem.setSoOrderTeamVO(finalSoOrderTeamVOMap.get(soItem.getOrderCode()));
                }else{
                    soItem.setSoOrderTeamVO(new SoOrderTeamVO());
                }
                // Only a null code is replaced with extField2; an empty string is kept.
                if(soItem.getThirdMerchantProductCode()==null) {
                	soItem.setThirdMerchantProductCode(soItem.getExtField2());
                }
            });
        }
        return PageResult.ok(vo);
    }

    /**
     * <p>此方法不带分页</p>
     */
    @ApiOperation(value = "查询列表", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/list")
    public ListResult<SoItemVO> list(@RequestBody QueryArgs args) {
        // Returns rows exactly as the service produces them, without listPage's field additions,
        // sorting, price masking or enrichment.
        List<SoItemVO> list = getService().list(args);
        return ListResult.ok(list);
    }

    /**
     * @param id 订单商品id
     */
    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<SoItemVO> getById(@RequestParam("id") Long id) {
        // Looks up a single item by id and returns whatever the service gives back.
        return ObjectResult.ok(getService().getById(id));
    }

    @ApiOperation("订单详情查询商品快照")
    @GetMapping("/getItemSnapshot")
    public ObjectResult<SoItemSnapshotInfoVO> getSoItemSnapshot(@RequestParam("id") Long id) {
        // The id is the order item id; the snapshot service builds the returned info object.
        SoItemSnapshotInfoVO infoVO = soItemSnapshotService.getSoItemSnapshotInfo(id);
        return ObjectResult.ok(infoVO);
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoItemDTO soItem) throws Exception {
        // Checked with the inherited notNull before the transactional insert; the response carries
        // the id returned by addWithTx.
        notNull(soItem);
        return ObjectResult.ok(service.addWithTx(soItem));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoItemDTO soItem) throws Exception {
        notNull(soItem);
        // An update must name the row to change, so id is required in addition to the @Valid bean
        // checks.
        fieldNotNull(soItem, "id");
        service.updateWithTx(soItem);
        return Result.OK;
    }

    @ApiOperation("修改订单列表购买单价（其实是改了总价而体现出的单价改变）")
    @PostMapping("/modifyPriceItem")
    public Result modifyPriceItem(@RequestBody SoItemDTO soItem) throws Exception {
        // Unlike add and update, this body is not @Valid-annotated. The four explicit checks are
        // the only input validation here before modifyPriceItemWithTx runs.
        notNull(soItem);
        fieldNotNull(soItem, "id");
        fieldNotNull(soItem, "productItemAmount");
        fieldNotNull(soItem, "orderCode");
        service.modifyPriceItemWithTx(soItem);
        return Result.OK;
    }

    /**
     * @param ids 需处理的数据ids
     */
    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        // The whole id array is passed to one transactional delete call.
        notNull(ids);
        service.deletesWithTx(ids);
        return Result.OK;
    }

    /**
     * @param data 导出条件数据，可直接传入query查询参数
     */
    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(@RequestBody Map<String, Object> data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        notNull(data);

        // The posted map becomes the filters of an unpaged query, so the export holds every
        // matching row.
        QueryArgs args = new QueryArgs();
        args.setFilters(data);

        List<SoItemVO> list = getService().list(args);

        ExcelExportConfig cfg = new ExcelExportConfig();
        // Automatic column sizing is turned off before the column mapping is added.
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);

        super.doExport(getName(), list, cfg, req, res);
    }

    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        // The upload must arrive in the multipart part named "fileData"; without it a business
        // exception with code 070256 is thrown.
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256", new Object[0]);
        }

        // The stream is opened before the try block, so the finally block closes it whether
        // parsing or the batch insert fails.
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            // 不自动映射列名，使用下面的手动字段映射
            cfg.setAutoMapColName(false);
            // 指定要处理的sheet列表
            cfg.withSheetIndexes(new int[]{0});
            // 字段映射
            mappingImportFields(cfg);
            // Rows are parsed into SoItemDTO using the manual mapping and, as set above, only the
            // first sheet (index 0).
            List<SoItemDTO> list = super.doImport(filename, SoItemDTO.class, cfg, stream);

            // All parsed rows go to a single batch insert; a failure there propagates after the
            // stream is closed.
            service.batchAddWithTx(list);
        } finally {
            Closer.close(stream);
        }
        return Result.OK;
    }


    /**
     * 配置导入字段映射
     *
     * @param cfg
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        // Maps sheet header titles to SoItemDTO properties. It mirrors mappingExportFields with
        // the arguments reversed, so a column added to one should be added to the other to keep
        // exported files importable.
        cfg.mapColName("父item的id", "parentSoItemId");
        cfg.mapColName("是否叶子节点", "isItemLeaf");
        cfg.mapColName("格式：150905xxxxxxxx2657 纯数字 6位日期+8位数字+1校验位+3位用户id", "orderCode");
        cfg.mapColName("用户ID", "userId");
        cfg.mapColName("商家ID", "merchantId");
        cfg.mapColName("产品ID", "productId");
        cfg.mapColName("商品ID", "mpId");
        cfg.mapColName("商品总金额", "productItemAmount");
        cfg.mapColName("结算币种", "productItemCurrency");
        cfg.mapColName("结算币种汇率", "productItemCurrencyRate");
        cfg.mapColName("商品销售单价", "productPriceFinal");
        cfg.mapColName("商品购买数量", "productItemNum");
        cfg.mapColName("产品中文名", "productCname");
        cfg.mapColName("产品英文名", "productEname");
        cfg.mapColName("产品图片URL", "productPicPath");
        cfg.mapColName("产品信息版本号", "productVersionNo");
        cfg.mapColName("商品销售类型 1普通、2海购、3精品、4赠品", "productSaleType");
        cfg.mapColName("商品原始价", "productPriceOriginal");
        cfg.mapColName("商品市场价", "productPriceMarket");
        cfg.mapColName("商品销售价", "productPriceSale");
        cfg.mapColName("行费税", "productTaxAmount");
        cfg.mapColName("0,普通 2积分兑换 3 抽奖 4 满赠", "buyType");
        cfg.mapColName("积分支付对应商品总积分", "pmUsedPoints");
        cfg.mapColName("积分支付对应商品总金额", "pmUsedMoney");
        cfg.mapColName("现金账户支付的金额", "pmPaidByAccount");
        cfg.mapColName("商品所需积分", "pmNeedPoints");
        cfg.mapColName("商品所需总积分", "pmNeedPointsTotal");
        cfg.mapColName("冻结的虚拟库存数量", "frozenVirtalStockNum");
        cfg.mapColName("", "virtualStockStatus");
        cfg.mapColName("", "amountShareDeliveryFeeAccounting");
        cfg.mapColName("分摊到此ITEM的推荐码金额", "amountShareReferralCode");
        cfg.mapColName("产品毛重", "productGrossWeight");
        cfg.mapColName("绑定的SO_ITEM_ID", "bindingSoItemId");
        cfg.mapColName("价格促销ID", "priceRuleId");
        cfg.mapColName("评论ID", "commentId");
        cfg.mapColName("", "mainActivityId");
        cfg.mapColName("是否可用:默认0否;1是", "isAvailable");
        cfg.mapColName("版本号:默认0,每次更新+1", "versionNo");
        cfg.mapColName("创建人MAC地址", "createUsermac");
        cfg.mapColName("最后修改人MAC", "updateUsermac");
        cfg.mapColName("客户端程序的版本号", "clientVersionno");
        cfg.mapColName("父订单编号", "parentOrderCode");
        cfg.mapColName("改价前商品总金额", "productItemBeforeAmount");
        cfg.mapColName("", "vehicleWarranty");
        cfg.mapColName("", "deliveryTime");
        cfg.mapColName("", "deliveryMethod");
        cfg.mapColName("", "violationResponsibility");
        cfg.mapColName("", "sourceId");
        cfg.mapColName("商品编码", "code");
        cfg.mapColName("第三方商品编码", "thirdMerchantProductCode");
        cfg.mapColName("计量单位", "unit");
        cfg.mapColName("产地(国)", "placeOfOrigin");
        cfg.mapColName("", "exciseTaxAmount");
        cfg.mapColName("", "incrementTaxAmount");
        cfg.mapColName("", "customsDutiesAmount");
        cfg.mapColName("扩展信息，以json形式存储", "extInfo");
        cfg.mapColName("推荐人", "referrerUserId");
        cfg.mapColName("规格", "standard");
        cfg.mapColName("材质", "material");
        cfg.mapColName("改价前商品单价", "productPriceBeforeFinal");
        cfg.mapColName("评论状态 0 :未评论 1 已评论", "commentStatus");
        cfg.mapColName("产品结算价格", "productPriceSettle");
        cfg.mapColName("商品出库价", "productPriceOut");
        cfg.mapColName("商品采购价", "productPricePurchasing");
        cfg.mapColName("品牌id", "brandId");
        cfg.mapColName("品牌名称", "brandName");
        cfg.mapColName("支付-礼品卡支付的金额", "pmPaidByCard");
        cfg.mapColName("类目id", "categoryId");
        cfg.mapColName("类目名称", "categoryName");
        cfg.mapColName("全类目路径，用-分割", "wholeCategoryId");
        cfg.mapColName("全局类目名称，使用%%分割", "wholeCategoryName");
        cfg.mapColName("虚码id", "seriesParentId");
        cfg.mapColName("组合商品id", "relationMpId");
        cfg.mapColName("", "amountShareVip");
        cfg.mapColName(" 商品类型    (1普通商品、2卡券、5生鲜产品、6增值服务、7其他)  ", "type");
        cfg.mapColName("商品删除数量", "productDelNum");
        cfg.mapColName("", "pmPaidByUcard");
        cfg.mapColName("条码", "barCode");
        cfg.mapColName("商家结算金额", "merchantAmount");
        cfg.mapColName("商家结算币种", "merchantCurrency");
        cfg.mapColName("商家结算币种汇率", "merchantCurrencyRate");
        cfg.mapColName("订单结算币种", "orderCurrency");
        cfg.mapColName("配送公司id", "deliveryCompanyId");
        cfg.mapColName("", "outOrderItemId");
        cfg.mapColName("", "pmUsedYidou");
        cfg.mapColName("", "pmYidouUsedMoney");
        cfg.mapColName("保修天数", "guaranteeDays");
        cfg.mapColName("退货有效期", "returnDays");
        cfg.mapColName("换货有效期", "replacementDays");
        cfg.mapColName("退货有效期来源 ： 0 商品  1 系统配置", "returnDaysSource");
        cfg.mapColName("换货有效期来源 ： 0 商品  1 系统配置", "replacementDaysSource");
        cfg.mapColName("商品型号,对应merchant_product.mp_model字段", "mpModel");
        cfg.mapColName("完成状态 0未完成 1已完成", "status");
        cfg.mapColName("", "priceStatus");
        cfg.mapColName("货号", "artNo");
    }

    /**
     * 配置导出字段映射
     *
     * @param cfg
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        // Maps item properties to header titles in the same order as the import mapping, so an
        // exported sheet's headers match what mappingImportFields expects.
        cfg.mapColName("parentSoItemId", "父item的id");
        cfg.mapColName("isItemLeaf", "是否叶子节点");
        cfg.mapColName("orderCode", "格式：150905xxxxxxxx2657 纯数字 6位日期+8位数字+1校验位+3位用户id");
        cfg.mapColName("userId", "用户ID");
        cfg.mapColName("merchantId", "商家ID");
        cfg.mapColName("productId", "产品ID");
        cfg.mapColName("mpId", "商品ID");
        cfg.mapColName("productItemAmount", "商品总金额");
        cfg.mapColName("productItemCurrency", "结算币种");
        cfg.mapColName("productItemCurrencyRate", "结算币种汇率");
        cfg.mapColName("productPriceFinal", "商品销售单价");
        cfg.mapColName("productItemNum", "商品购买数量");
        cfg.mapColName("productCname", "产品中文名");
        cfg.mapColName("productEname", "产品英文名");
        cfg.mapColName("productPicPath", "产品图片URL");
        cfg.mapColName("productVersionNo", "产品信息版本号");
        cfg.mapColName("productSaleType", "商品销售类型 1普通、2海购、3精品、4赠品");
        cfg.mapColName("productPriceOriginal", "商品原始价");
        cfg.mapColName("productPriceMarket", "商品市场价");
        cfg.mapColName("productPriceSale", "商品销售价");
        cfg.mapColName("productTaxAmount", "行费税");
        cfg.mapColName("buyType", "0,普通 2积分兑换 3 抽奖 4 满赠");
        cfg.mapColName("pmUsedPoints", "积分支付对应商品总积分");
        cfg.mapColName("pmUsedMoney", "积分支付对应商品总金额");
        cfg.mapColName("pmPaidByAccount", "现金账户支付的金额");
        cfg.mapColName("pmNeedPoints", "商品所需积分");
        cfg.mapColName("pmNeedPointsTotal", "商品所需总积分");
        cfg.mapColName("frozenVirtalStockNum", "冻结的虚拟库存数量");
        cfg.mapColName("virtualStockStatus", "");
        cfg.mapColName("amountShareDeliveryFeeAccounting", "");
        cfg.mapColName("amountShareReferralCode", "分摊到此ITEM的推荐码金额");
        cfg.mapColName("productGrossWeight", "产品毛重");
        cfg.mapColName("bindingSoItemId", "绑定的SO_ITEM_ID");
        cfg.mapColName("priceRuleId", "价格促销ID");
        cfg.mapColName("commentId", "评论ID");
        cfg.mapColName("mainActivityId", "");
        cfg.mapColName("isAvailable", "是否可用:默认0否;1是");
        cfg.mapColName("versionNo", "版本号:默认0,每次更新+1");
        cfg.mapColName("createUsermac", "创建人MAC地址");
        cfg.mapColName("updateUsermac", "最后修改人MAC");
        cfg.mapColName("clientVersionno", "客户端程序的版本号");
        cfg.mapColName("parentOrderCode", "父订单编号");
        cfg.mapColName("productItemBeforeAmount", "改价前商品总金额");
        cfg.mapColName("vehicleWarranty", "");
        cfg.mapColName("deliveryTime", "");
        cfg.mapColName("deliveryMethod", "");
        cfg.mapColName("violationResponsibility", "");
        cfg.mapColName("sourceId", "");
        cfg.mapColName("code", "商品编码");
        cfg.mapColName("thirdMerchantProductCode", "第三方商品编码");
        cfg.mapColName("unit", "计量单位");
        cfg.mapColName("placeOfOrigin", "产地(国)");
        cfg.mapColName("exciseTaxAmount", "");
        cfg.mapColName("incrementTaxAmount", "");
        cfg.mapColName("customsDutiesAmount", "");
        cfg.mapColName("extInfo", "扩展信息，以json形式存储");
        cfg.mapColName("referrerUserId", "推荐人");
        cfg.mapColName("standard", "规格");
        cfg.mapColName("material", "材质");
        cfg.mapColName("productPriceBeforeFinal", "改价前商品单价");
        cfg.mapColName("commentStatus", "评论状态 0 :未评论 1 已评论");
        cfg.mapColName("productPriceSettle", "产品结算价格");
        cfg.mapColName("productPriceOut", "商品出库价");
        cfg.mapColName("productPricePurchasing", "商品采购价");
        cfg.mapColName("brandId", "品牌id");
        cfg.mapColName("brandName", "品牌名称");
        cfg.mapColName("pmPaidByCard", "支付-礼品卡支付的金额");
        cfg.mapColName("categoryId", "类目id");
        cfg.mapColName("categoryName", "类目名称");
        cfg.mapColName("wholeCategoryId", "全类目路径，用-分割");
        cfg.mapColName("wholeCategoryName", "全局类目名称，使用%%分割");
        cfg.mapColName("seriesParentId", "虚码id");
        cfg.mapColName("relationMpId", "组合商品id");
        cfg.mapColName("amountShareVip", "");
        cfg.mapColName("type", " 商品类型    (1普通商品、2卡券、5生鲜产品、6增值服务、7其他)  ");
        cfg.mapColName("productDelNum", "商品删除数量");
        cfg.mapColName("pmPaidByUcard", "");
        cfg.mapColName("barCode", "条码");
        cfg.mapColName("merchantAmount", "商家结算金额");
        cfg.mapColName("merchantCurrency", "商家结算币种");
        cfg.mapColName("merchantCurrencyRate", "商家结算币种汇率");
        cfg.mapColName("orderCurrency", "订单结算币种");
        cfg.mapColName("deliveryCompanyId", "配送公司id");
        cfg.mapColName("outOrderItemId", "");
        cfg.mapColName("pmUsedYidou", "");
        cfg.mapColName("pmYidouUsedMoney", "");
        cfg.mapColName("guaranteeDays", "保修天数");
        cfg.mapColName("returnDays", "退货有效期");
        cfg.mapColName("replacementDays", "换货有效期");
        cfg.mapColName("returnDaysSource", "退货有效期来源 ： 0 商品  1 系统配置");
        cfg.mapColName("replacementDaysSource", "换货有效期来源 ： 0 商品  1 系统配置");
        cfg.mapColName("mpModel", "商品型号,对应merchant_product.mp_model字段");
        cfg.mapColName("status", "完成状态 0未完成 1已完成");
        cfg.mapColName("priceStatus", "");
        cfg.mapColName("artNo", "货号");
    }

    private String getName() {
        return "";
    }

    @ApiOperation("批量查询订单项可用发货仓")
    @PostMapping("/batchListItemRealWarehouse")
    public ObjectResult<List<SoItemStockVO>> batchListItemRealWarehouse(@RequestBody List<SoItemDTO> items){
        return ObjectResult.ok(getService().batchListItemRealWarehouse(items));
    }
    
}
