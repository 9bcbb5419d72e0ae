/*
 * Exposes HTTP endpoints for pharmacist records: a paged list, save, enable/disable and signing.
 * Each endpoint passes its validated request straight to SoPharmacistService. Save and status
 * change wrap a fixed success message in ObjectResult, and sign returns the URL that the service
 * produces.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.mybatis.Sort;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.SoPharmacistDTO;
import com.calvatro.oms.backend.order.model.dto.SoPharmacistSignDTO;
import com.calvatro.oms.backend.order.model.dto.SoPharmacistStatusSaveDTO;
import com.calvatro.oms.backend.order.model.vo.SoPharmacistVO;
import com.calvatro.oms.backend.order.service.SoPharmacistService;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.query.PageQueryArgs;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.assertj.core.util.Lists;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "药师信息")
@RequestMapping("soPharmacist")
@RestController
public class SoPharmacistController extends BaseController {

    @Resource
    private SoPharmacistService pharmacistService;

    /**
     * 药师列表查询（分页）
     */
    @ApiOperation(
            value = "药师列表查询",
            notes = "{\"filters\":{\"pharmacistName\":value1, \"isDisabled\":value2, \"signStatus\":签署状态：0 待签约 1 签约中 2 签约完成 3 签约失败}}"
    )
    @PostMapping("/listPage")
    public PageResult<SoPharmacistVO> listPage(@RequestBody PageQueryArgs args) {
        // Replaces any sorts sent by the client with a single createTime sort, so the list order
        // is fixed on the server.
        args.setSorts(Lists.newArrayList(new Sort("createTime", true)));
        PageVO<SoPharmacistVO> vo = pharmacistService.pharmacistListPage(args);
        return PageResult.ok(vo);
    }

    /**
     * 新增/编辑药师
     */
    @ApiOperation(value = "新增/编辑药师")
    @PostMapping("/save")
    public ObjectResult savePharmacist(@Validated @RequestBody SoPharmacistDTO dto) {
        // One endpoint serves both add and edit; the service decides which one from the DTO, and
        // the controller does not check.
        pharmacistService.savePharmacist(dto);
        return ObjectResult.ok("成功");
    }

    /**
     * 启用/禁用药师
     */
    @ApiOperation(value = "启用/禁用药师")
    @PostMapping("/changeStatus")
    public ObjectResult changePharmacistStatus(@Validated @RequestBody SoPharmacistStatusSaveDTO dto) {
        // @Validated runs bean validation on the DTO before the service is called, so a failing
        // body never reaches changePharmacistStatus.
        pharmacistService.changePharmacistStatus(dto);
        return ObjectResult.ok("成功");
    }

    /**
     * 药师签约
     */
    @ApiOperation(value = "药师签约")
    @PostMapping("/sign")
    @ApiImplicitParam(name = "id",value = "药师id",required = true,dataType = "Long")
    public ObjectResult<String> signPharmacist(@Validated @RequestBody  SoPharmacistSignDTO dto) {
        // Only the DTO's id is passed on; the service returns the signing URL, which goes back to
        // the client unchanged in the result.
        String signUrl = pharmacistService.signPharmacist(dto.getId());
        return ObjectResult.ok(signUrl);
    }

}
