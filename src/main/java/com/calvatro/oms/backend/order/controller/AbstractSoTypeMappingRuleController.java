/*
 * Exposes REST endpoints under soTypeMappingRule for order type mapping rules, passing each
 * request to the injected SoTypeMappingRuleService and wrapping the result. Lookup, add and update
 * go through service methods that handle a rule together with its condition list. Several
 * endpoints take loose JSON maps instead of typed parameters and convert the values themselves,
 * and createCode returns a code from CodeUtils without calling the service.
 */
package com.calvatro.oms.backend.order.controller;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.SoTypeMappingRuleDTO;
import com.calvatro.oms.backend.order.model.vo.SoTypeMappingRuleVO;
import com.calvatro.oms.backend.order.service.SoTypeMappingRuleService;
import com.calvatro.oms.backend.util.CodeUtils;
import com.calvatro.project.model.vo.ListResult;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单类型匹配规则表 Controller基类
 */
@Api(tags = "订单类型匹配规则表")
@RequestMapping("soTypeMappingRule")
@RestController
public abstract class AbstractSoTypeMappingRuleController extends BaseController {

    /**
     * Injected by the container; protected so subclasses share the instance the inherited
     * endpoints call.
     */
    @Resource
    protected SoTypeMappingRuleService service;


    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listPage")
    public PageResult<SoTypeMappingRuleVO> listPage(@RequestBody PageQueryArgs args) {
        // The PageVO is unpacked into its list and total here, unlike the other controllers, which
        // hand the page object to PageResult whole.
        PageVO<SoTypeMappingRuleVO> vo = this.service.listForPage(args);
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    @ApiOperation(value = "查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/list")
    public ListResult<SoTypeMappingRuleVO> list(@RequestBody QueryArgs args) {
        List<SoTypeMappingRuleVO> vo = this.service.list(args);
        return ListResult.ok(vo);
    }

    @ApiOperation("查询")
    @PostMapping("/get")
    public ObjectResult<SoTypeMappingRuleVO> getById(@RequestBody Map<String, Long> map) {
        // The id comes from a JSON body instead of a query parameter; a body without an id key
        // gives null, which is passed on to the service as is.
        Long id = map.get("id");
        return ObjectResult.ok(this.service.getByIdWithConList(id));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoTypeMappingRuleDTO dto) throws Exception {
        this.notNull(dto);
        // Besides the DTO itself, name, code, priority and isDisable must be present; update
        // checks these same four plus id.
        this.fieldNotNull(dto, "name");
        this.fieldNotNull(dto, "code");
        this.fieldNotNull(dto, "priority");
        this.fieldNotNull(dto, "isDisable");
        return ObjectResult.ok(this.service.addRuleAndConListWithTx(dto));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoTypeMappingRuleDTO dto) throws Exception {
        this.notNull(dto);
        this.fieldNotNull(dto, "id");
        this.fieldNotNull(dto, "name");
        this.fieldNotNull(dto, "code");
        this.fieldNotNull(dto, "priority");
        this.fieldNotNull(dto, "isDisable");
        this.service.updateRuleAndConListWithTx(dto);
        return Result.OK;
    }


    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Map<String, Object> map) throws Exception {
        this.notNull(map);
        Object id = map.get("id");
        this.notNull(id);
        // The id may arrive as any JSON value and is parsed from its string form, so both 12 and
        // "12" become 12L, while a non-numeric value throws NumberFormatException.
        this.service.deleteWithTx(Long.parseLong(id.toString()));
        return Result.OK;
    }

    @ApiOperation("批量更新可用状态")
    @PostMapping("/batchUpdateIsDisabled")
    public Result batchUpdateIsDisabled(@RequestBody Map<String, Object> map) throws Exception {
        this.notNull(map);
        JSONObject json = new JSONObject(map);
        // Null entries are dropped and each remaining id is converted through its string form, so
        // [1, "2", null] becomes [1L, 2L].
        List<Long> ids = json.getJSONArray("ids").stream().filter(Objects::nonNull).map(Object::toString).map(Long::valueOf).collect(Collectors.toList());
        // The flag is read under the key isDisabled and cast straight to Integer, so it must
        // arrive as a JSON integer; a string such as "1" throws ClassCastException.
        Integer isDisable = (Integer) map.get("isDisabled");
        this.notNull(ids);
        this.notNull(isDisable);
        this.service.batchUpdateIsDisableWithTx(ids, isDisable);
        return Result.OK;
    }
    
    @ApiOperation("创建一个编码")
    @GetMapping("/createCode")
    public ObjectResult<String> createCode() throws Exception {
        return ObjectResult.ok(CodeUtils.generateOrderTypeRuleCode());
    }

}
