/*
 * Exposes HTTP endpoints for prescription templates: a paged list, save (add or edit) and
 * enable/disable, each delegating to SoRxTemplateService. The list keeps the client's filters and
 * sorts. The write endpoints return a fixed success message.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.SoRxTemplateDTO;
import com.calvatro.oms.backend.order.model.dto.SoRxTemplateStatusSaveDTO;
import com.calvatro.oms.backend.order.model.vo.SoRxTemplateVO;
import com.calvatro.oms.backend.order.service.SoRxTemplateService;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.query.PageQueryArgs;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "处方模版")
@RequestMapping("soRxTemplate")
@RestController
public class SoRxTemplateController extends BaseController {

    @Resource
    private SoRxTemplateService rxTemplateService;

    /**
     * 处方模版列表查询
     */
    @ApiOperation(
            value = "处方模版列表查询",
            notes = "{\"filters\":{\"sysSource\":渠道, \"isDisabled\":状态 0:正常，1：禁用, \"templateName\":模版名称}}"
    )
    @PostMapping("/listPage")
    public PageResult<SoRxTemplateVO> listPage(@RequestBody PageQueryArgs args) {
        // Unlike the pharmacist list, this one keeps whatever sorts the client sent.
        PageVO<SoRxTemplateVO> vo = rxTemplateService.rxTemplateListPage(args);
        return PageResult.ok(vo);
    }

    /**
     * 新增/编辑处方模版
     */
    @ApiOperation(value = "新增编/辑处方模版")
    @PostMapping("/save")
    public ObjectResult saveRxTemplate(@RequestBody SoRxTemplateDTO dto) {
        // The body is bound without @Validated, so any field checks rest with saveRxtemplate.
        rxTemplateService.saveRxtemplate(dto);
        return ObjectResult.ok("成功");
    }

    /**
     * 启用/禁用处方模版
     */
    @ApiOperation(value = "启用/禁用处方模版")
    @PostMapping("/changeStatus")
    public ObjectResult changeRxTemplateStatus(@RequestBody SoRxTemplateStatusSaveDTO dto) {
        // Returns the same fixed success message as save; a failure in the service surfaces as an
        // exception, not as an error result.
        rxTemplateService.changeRxtemplateStatus(dto);
        return ObjectResult.ok("成功");
    }

}
