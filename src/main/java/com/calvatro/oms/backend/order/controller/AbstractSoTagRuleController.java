/*
 * Serves tag rules over REST under the soTagRule path: paged and single lookups, add, update,
 * delete, batch disable, and Excel export and import. Every endpoint hands its work to the
 * injected SoTagRuleService, and every write goes through a method ending in WithTx. Export and
 * import build their column headers from the same Messages keys, so a sheet exported from here
 * carries the seven rule headers that import expects. Import also reads only the first sheet, and
 * it rejects a request with no file or a sheet that parses to no rows.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.core.bean.MapForm;
import com.calvatro.oms.backend.order.model.dto.SoTagRuleDTO;
import com.calvatro.oms.backend.order.model.vo.SoTagRuleVO;
import com.calvatro.oms.backend.order.service.SoTagRuleService;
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

@Api(tags = "打标规则表")
@RequestMapping("soTagRule")
@RestController
public abstract class AbstractSoTagRuleController extends BaseController {

    /**
     * Shared by every endpoint; it is protected, so subclasses of this abstract controller can
     * call the same service.
     */
    @Resource
    protected SoTagRuleService service;



    @ApiOperation(value = "分页查询", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<SoTagRuleVO> listPage(@RequestBody PageQueryArgs args){
        PageVO<SoTagRuleVO> vo = service.listPage(args);
        // The result is built from the page's list, and the total is set on it separately, so
        // clients get the row count across all pages and not just this one.
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    @ApiOperation(value = "查询")
    @GetMapping("/get")
    public ObjectResult<SoTagRuleVO> getById(@RequestParam("id") Long id){
        SoTagRuleVO vo = service.getById(id);
        return ObjectResult.ok(vo);
    }

    @ApiOperation(value = "添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoTagRuleDTO dto) throws Exception{
        notNull(dto);
        // The Long that addWithTx returns goes back to the caller unchanged, wrapped in an
        // ObjectResult.
        return ObjectResult.ok(service.addWithTx(dto));
    }

    @ApiOperation(value = "修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoTagRuleDTO dto) throws Exception{
        notNull(dto);
        // Update, unlike add, demands the id field, because the DTO must name the record to
        // change.
        fieldNotNull(dto,"id");
        service.updateWithTx(dto);
        return Result.OK;
    }

    @ApiOperation(value = "删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception{
        notNull(ids);
        // The whole array goes to the service in one transactional call; an empty array is not
        // rejected here.
        service.deletesWithTx(ids);
        return Result.OK;
    }

    @ApiOperation(value = "批量停用")
    @PostMapping("/batchDisable")
    public Result batchDisable(@RequestBody Long[] ids) throws Exception{
        notNull(ids);
        // Disables rules in bulk rather than deleting them, again as one transactional call over
        // every id given.
        service.batchDisableWithTx(ids);
        return Result.OK;
    }

    @ApiOperation(value = "导出")
    @PostMapping("/export")
    public void export(MapForm data, HttpServletRequest req, HttpServletResponse res) throws Exception{
        notNull(data);
        QueryArgs args = new QueryArgs();
        // The submitted form map becomes the query filters as it stands, and the list call has no
        // page or limit, so every matching rule is exported.
        args.setFilters(data.getMap());
        List<SoTagRuleVO> list = service.list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        cfg.setAutoSizeColumn(false);
        mappingExportFields(cfg);
        // The download is named by getName, which returns a fixed literal rather than a Messages
        // lookup.
        super.doExport(getName(), list, cfg, req, res);
    }


    @ApiOperation(value = "导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception{
        // The upload must arrive in the multipart part named fileData; if that part is absent, a
        // business exception is thrown before any stream is opened.
        MultipartFile multipartFile = request.getFile("fileData");
        if(multipartFile == null){
            throw OdyExceptionFactory.businessException("070256");
        }
        // The stream is opened outside the try, but the finally closes it through Closer whether
        // parsing, validation or the batch insert fails.
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try{
            ExcelParseConfig cfg = new ExcelParseConfig();
            // With automatic column mapping off, only the headers mapped in mappingImportFields
            // are bound to DTO fields, and only sheet index 0 is parsed.
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(0);
            mappingImportFields(cfg);
            List<SoTagRuleDTO> list = super.doImport(filename, SoTagRuleDTO.class, cfg, stream);
            // A sheet that parses to no rows ends in a business exception instead of an empty
            // batch insert.
            if(list.isEmpty()){
                throw OdyExceptionFactory.businessException("070238");
            }
            service.batchAddWithTx(list);
            return Result.OK;
        }finally {
            Closer.close(stream);
        }
    }

    /** 映射导入字段 **/
    private void mappingImportFields(ExcelParseConfig cfg){
                // Each header is the Messages text for a key, so the sheet's header cells must
                // match the text that lookup returns, or that column is not mapped.
                cfg.mapColName(Messages.getMsg("SoTagRule.code"), "code");
                cfg.mapColName(Messages.getMsg("SoTagRule.name"), "name");
                cfg.mapColName(Messages.getMsg("SoTagRule.startDate"), "startDate");
                cfg.mapColName(Messages.getMsg("SoTagRule.endDate"), "endDate");
                cfg.mapColName(Messages.getMsg("SoTagRule.remark"), "remark");
                cfg.mapColName(Messages.getMsg("SoTagRule.tagType"), "tagType");
                cfg.mapColName(Messages.getMsg("SoTagRule.isDisable"), "isDisable");
    }


    /** 映射导出字段 **/
    private void mappingExportFields(ExcelExportConfig cfg){
                // The mapping runs from field to header here, the reverse of import, and it adds
                // creation time and creating user, which import does not read back.
                cfg.mapColName("code", Messages.getMsg("SoTagRule.code"));
                cfg.mapColName("name", Messages.getMsg("SoTagRule.name"));
                cfg.mapColName("startDate", Messages.getMsg("SoTagRule.startDate"));
                cfg.mapColName("endDate", Messages.getMsg("SoTagRule.endDate"));
                cfg.mapColName("remark", Messages.getMsg("SoTagRule.remark"));
                cfg.mapColName("tagType", Messages.getMsg("SoTagRule.tagType"));
                cfg.mapColName("isDisable", Messages.getMsg("SoTagRule.isDisable"));
                cfg.mapColName("createTime", Messages.getMsg("createTime"));
                cfg.mapColName("createUsername", Messages.getMsg("createUsername"));
    }

    /** 导出时文件名 **/
    private String getName(){
        // The same literal names the tag rule group in the Api annotation.
        return "打标规则表";
    }


}
