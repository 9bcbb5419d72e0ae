/*
 * Serves REST endpoints for warehouse-split rules, backed by the injected
 * MappingWarehouseRuleService. Rules travel in two shapes: the client sends and reads lists
 * (categoryIds, productInfos), while the service receives flat strings. Add and update flatten the
 * lists with toCategoryIds and productInfoObject before calling the service, and getById expands
 * the stored strings back into lists after reading. Export and import follow the same spreadsheet
 * path as the condition controller, with ten mapped rule columns. The remaining handlers pass ids
 * or a merchant id straight to the service.
 */
package com.calvatro.oms.backend.order.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.core.bean.MapForm;
import com.calvatro.oms.backend.order.model.dto.MappingWarehouseRuleDTO;
import com.calvatro.oms.backend.order.model.vo.MappingWarehouseRuleVO;
import com.calvatro.oms.backend.order.model.vo.StoreWarehouseVO;
import com.calvatro.oms.backend.order.service.MappingWarehouseRuleService;
import com.calvatro.oms.backend.util.CodeUtils;
import com.calvatro.project.message.Messages;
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Api(tags = "分仓规则表")
@RequestMapping("mappingWarehouseRule")
@RestController
public abstract class AbstractMappingWarehouseRuleController extends BaseController {
    /**
     * Used only by getById, to record a productInfo string that fails to parse.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    @Resource
    protected MappingWarehouseRuleService service;

    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<MappingWarehouseRuleVO> listPage(@RequestBody PageQueryArgs args) {
        // Uses the service's listPageWithLike query rather than a plain listPage; the response
        // repacks its rows and total.
        PageVO<MappingWarehouseRuleVO> vo = service.listPageWithLike(args);
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    @ApiOperation("查询")
    @PostMapping("/get")
    public ObjectResult<MappingWarehouseRuleVO> getById(@RequestBody Map<String,Long> map) {
        Long id =map.get("id");
        MappingWarehouseRuleVO mappingWarehouseRuleVO = service.getById(id);
        // A stored categoryId such as "3,7" becomes the list ["3", "7"]. The split yields strings,
        // and a null or empty value leaves categoryIds unset.
        if((mappingWarehouseRuleVO.getCategoryId()!=null)&&mappingWarehouseRuleVO.getCategoryId().length()>0){
            mappingWarehouseRuleVO.setCategoryIds(Arrays.asList(mappingWarehouseRuleVO.getCategoryId().split(",")));
        }

        if((mappingWarehouseRuleVO.getProductInfo()!=null)&&mappingWarehouseRuleVO.getProductInfo().length()>0){
            // A productInfo that is not a JSON array is only logged with the rule id. The rule is
            // still returned, with productInfos left unset.
            try{
                JSONArray jsonArray =JSONArray.parseArray(mappingWarehouseRuleVO.getProductInfo());
                mappingWarehouseRuleVO.setProductInfos(jsonArray);
            }catch (Exception e){
                logger.error("productInfo转换错误：id:{}",mappingWarehouseRuleVO.getId());
            }
        }
        return ObjectResult.ok(mappingWarehouseRuleVO);
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid MappingWarehouseRuleDTO u) throws Exception {
        notNull(u);
        // Add requires name, code, priority and isDisable on top of the bean validation on the
        // body.
        fieldNotNull(u, "name");
        fieldNotNull(u, "code");
        fieldNotNull(u, "priority");
        fieldNotNull(u, "isDisable");
        // The size check keeps an empty list away from toCategoryIds, which cannot handle one.
        // When the list is null or empty, the categoryId sent in the body is kept as sent.
        if(u.getCategoryIds()!=null&&u.getCategoryIds().size()>0){
            u.setCategoryId(toCategoryIds(u.getCategoryIds()));
        }

        // One list fills two fields: productId gets the comma-joined codes, and productInfo gets
        // the whole array as JSON text, which getById later parses back.
        if(u.getProductInfos()!=null&&u.getProductInfos().size()>0){
            u.setProductId(productInfoObject(u.getProductInfos()));
            u.setProductInfo(u.getProductInfos().toString());
        }


        return ObjectResult.ok(service.addWithTx(u));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid MappingWarehouseRuleDTO u) throws Exception {
        notNull(u);
        fieldNotNull(u, "id");
        fieldNotNull(u, "name");
        fieldNotNull(u, "code");
        fieldNotNull(u, "priority");
        fieldNotNull(u, "isDisable");
        // Same flattening as add. An omitted or empty list leaves categoryId, productId and
        // productInfo as they were sent in the body.
        if(u.getCategoryIds()!=null&&u.getCategoryIds().size()>0){
            u.setCategoryId(toCategoryIds(u.getCategoryIds()));
        }

        if(u.getProductInfos()!=null&&u.getProductInfos().size()>0){
            u.setProductId(productInfoObject(u.getProductInfos()));
            u.setProductInfo(u.getProductInfos().toString());
        }

        service.updateWithTx(u);
        return Result.OK;
    }

    /**
     * Joins ids with commas and drops the trailing one: [3, 7] builds "3,7," and returns "3,7". An
     * empty list would make the substring end -1 and throw, so callers check the size first.
     */
    private String toCategoryIds(List<Long> categoryIds){
        StringBuilder sb = new StringBuilder();
        for(Long categoryId:categoryIds){
            sb.append(categoryId);
            sb.append(",");
        }
        return  sb.substring(0,sb.length()-1);
    }

    /**
     * Each element is serialized and reparsed so it can be read as a JSONObject whatever type it
     * holds. The "code" values are then joined, so [{"code":"A1"},{"code":"B2"}] gives "A1,B2". An
     * element without code throws NullPointerException, and an empty array fails the same way
     * toCategoryIds does.
     */
    private String productInfoObject(JSONArray productInfos){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<productInfos.size();i++){
            JSONObject sObject = JSONObject.parseObject(JSON.toJSONString(productInfos.get(i)));
            sb.append(sObject.get("code").toString());
            sb.append(",");
        }
        return  sb.substring(0,sb.length()-1);
    }

    @ApiOperation("批量停用")
    @PostMapping("/batchDisable")
    public Result batchDisable(@RequestBody Long[] ids) throws Exception {
        // Ids arrive as a JSON array and are disabled in one service call.
        notNull(ids);
        service.batchDisableWithTx(ids);
        return Result.OK;
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Map<String, Object> map) throws Exception {
        notNull(map);
        Object id = map.get("id");
        notNull(id);
        service.deleteRuleAndConWithTx(Long.parseLong(id.toString()));
        return Result.OK;
    }

    @ApiOperation("创建一个编码")
    @GetMapping("/createCode")
    public ObjectResult<String> createCode() throws Exception {
        // Only generates and returns a code; nothing is saved here.
        return ObjectResult.ok(CodeUtils.generateOrderRuleCode());
    }

    @ApiOperation("导出")
    @PostMapping("/export")
    public void export(MapForm data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Filters come from form fields, and the full unpaged list is exported.
        notNull(data);
        QueryArgs args = new QueryArgs();
        args.setFilters(data.getMap());
        List<MappingWarehouseRuleVO> list = service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);
        super.doExport(getName(), list, cfg, req, res);
    }

    @ApiOperation("导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        // Same upload path as the condition import: the fileData part is required, only the first
        // sheet's mapped columns are read, an empty result is rejected, and the stream is closed
        // in finally.
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256");
        }
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(0);
            mappingImportFields(cfg);
            List<MappingWarehouseRuleDTO> list = super.doImport(filename, MappingWarehouseRuleDTO.class, cfg, stream);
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
     * Header text from Messages maps to DTO properties. categoryIds and productInfos have no
     * column here.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName(Messages.getMsg("MappingWarehouseRule.priority"), "priority");
        cfg.mapColName(Messages.getMsg("MappingWarehouseRule.code"), "code");
        cfg.mapColName(Messages.getMsg("MappingWarehouseRule.name"), "name");
        cfg.mapColName(Messages.getMsg("MappingWarehouseRule.startDate"), "startDate");
        cfg.mapColName(Messages.getMsg("MappingWarehouseRule.endDate"), "endDate");
        cfg.mapColName(Messages.getMsg("MappingWarehouseRule.remark"), "remark");
        cfg.mapColName(Messages.getMsg("MappingWarehouseRule.warehouseId"), "warehouseId");
        cfg.mapColName(Messages.getMsg("MappingWarehouseRule.factoryCode"), "factoryCode");
        cfg.mapColName(Messages.getMsg("MappingWarehouseRule.supplierId"), "supplierId");
        cfg.mapColName(Messages.getMsg("MappingWarehouseRule.isDisable"), "isDisable");
    }

    /**
     * Uses the same keys as import for the ten rule columns, plus the export-only createTime and
     * createUsername.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("priority", Messages.getMsg("MappingWarehouseRule.priority"));
        cfg.mapColName("code", Messages.getMsg("MappingWarehouseRule.code"));
        cfg.mapColName("name", Messages.getMsg("MappingWarehouseRule.name"));
        cfg.mapColName("startDate", Messages.getMsg("MappingWarehouseRule.startDate"));
        cfg.mapColName("endDate", Messages.getMsg("MappingWarehouseRule.endDate"));
        cfg.mapColName("remark", Messages.getMsg("MappingWarehouseRule.remark"));
        cfg.mapColName("warehouseId", Messages.getMsg("MappingWarehouseRule.warehouseId"));
        cfg.mapColName("factoryCode", Messages.getMsg("MappingWarehouseRule.factoryCode"));
        cfg.mapColName("supplierId", Messages.getMsg("MappingWarehouseRule.supplierId"));
        cfg.mapColName("isDisable", Messages.getMsg("MappingWarehouseRule.isDisable"));
        cfg.mapColName("createTime", Messages.getMsg("createTime"));
        cfg.mapColName("createUsername", Messages.getMsg("createUsername"));
    }


    /**
     * Name passed to doExport for the exported file.
     */
    private String getName() {
        return "分仓规则表";
    }


    @ApiOperation("获得指定仓库的仓库信息")
    @PostMapping("/listAssignWarehouseInfo")
    public ListResult<StoreWarehouseVO> listAssignWarehouseInfo(@RequestBody MappingWarehouseRuleDTO u) throws Exception {
        // merchantId is the only field read from the body. The warehouse list comes straight from
        // the service lookup for that merchant.
        notNull(u);
        fieldNotNull(u, "merchantId");
        return ListResult.ok(service.listWarehouseByMerchantId(u.getMerchantId()));
    }
}
