/*
 * Endpoints for after-sale channel configuration backed by ReturnChannelConfigService: config
 * listing in a page-shaped result or as a plain list, a paged channel query used for selection,
 * and batch save and batch delete. The two listing endpoints always query with companyId 2915L,
 * and /list also with returnType 0, while getChannelList only supplies such defaults for filters
 * the caller leaves null or absent. The batch endpoints log the request body as JSON, delegate to
 * the service and answer Result.OK once the service call returns.
 */
package com.calvatro.oms.backend.order.controller;

import com.alibaba.fastjson.JSON;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.po.ReturnChannelConfigPO;
import com.calvatro.oms.backend.order.model.vo.ReturnChannelConfigVO;
import com.calvatro.oms.backend.order.service.ReturnChannelConfigService;
import com.calvatro.oms.backend.util.SwaggerExtension;
import com.calvatro.page.PageResult;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.social.request.model.JsonResult;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 售后渠道配置接口
 */
@SwaggerExtension
@Api(value = "AbstractReturnChannelConfigController",tags = "售后渠道配置文档")
@RequestMapping("returnChannelConfig")
@RestController
public class AbstractReturnChannelConfigController extends BaseController {

    @Resource
    protected ReturnChannelConfigService service;

    @PostMapping("/info")
    @ApiOperation(value = "售后渠道配置信息" ,notes = "点击菜单售后渠道设置展示")
    public JsonResult<PageResult<ReturnChannelConfigVO>> returnChannelConfigInfo() {
        // Filtered by companyId alone; the service turns the PO list into a PageResult, which
        // successReturnObject wraps in a JsonResult.
        Map<String,Object> params = new HashMap<>();
        params.put("companyId",2915L);

        List<ReturnChannelConfigPO> list = service.selectList(params);

        PageResult<ReturnChannelConfigVO> pageResult = service.convertReturnChannelConfigVO(list);

        return successReturnObject(pageResult);
    }

    @PostMapping("/list")
    @ApiOperation(value = "售后渠道配置信息" ,notes = "订单时效配置中售后有效期设置，新增/编辑按钮点击，加载售后渠道")
    public ObjectResult<List<ReturnChannelConfigPO>> returnChannelConfigList() {
        Map<String,Object> params = new HashMap<>();
        params.put("companyId",2915L);
        // Same query as /info plus returnType 0, returned as raw POs without conversion.
        params.put("returnType",0);
        List<ReturnChannelConfigPO> list = service.selectList(params);

        return ObjectResult.ok(list);
    }

    @PostMapping(value = "/getChannelList")
    @ApiOperation(value = "查询已选和全选渠道列表", notes = "点击售后渠道设置列表中选择按钮")
    public com.calvatro.project.model.vo.PageResult<ReturnChannelConfigPO> getChannelList(@RequestBody PageQueryArgs args) {
        Map<String,Object> params = args.getFilters();
        // Null or empty filters are replaced by a new map that is attached back to args, so the
        // defaults below reach the service.
        if (Objects.isNull(params) || params.size() < 1) {
            //如果没有传递参数
            params = new HashMap<>();
            args.setFilters(params);
        }
        //设置默认值
        if (Objects.isNull(params.get("isDeleted"))) {
            params.put("isDeleted",0);
        }

        if (Objects.isNull(params.get("companyId"))) {
            params.put("companyId",2915L);
        }

        if (Objects.isNull(params.get("returnType"))) {
            params.put("returnType",0);
        }

        // args now carries the completed filters, since params is the same map object held by
        // args.
        PageVO<ReturnChannelConfigPO> list = service.listPage(args);
        return com.calvatro.project.model.vo.PageResult.ok(list);
    }

    @PostMapping("/saveSelectChannelConfig")
    @ApiOperation(value = "售后渠道配置信息" ,notes = "售后渠道范围，选择渠道，点击选择渠道按钮保存选择的渠道信息")
    public Result saveSelectChannelConfig(@RequestBody ReturnChannelConfigVO vo) {
        // The whole body is serialized to JSON for the log before saving.
        logger.info("批量选择售后渠道信息请求入参为：{}",JSON.toJSONString(vo));
        service.batchSaveReturnChannelConfig(vo);

        return Result.OK;
    }

    @PostMapping("/batchDeleteChannel")
    @ApiOperation(value = "售后渠道配置信息" ,notes = "点击批量删除，后点击确定按钮进行批量删除操作")
    public Object batchDeleteChannel(@RequestBody ReturnChannelConfigVO vo) {
        // Logged the same way as the save request, before the service call.
        logger.info("批量删除请求入参为：{}",JSON.toJSONString(vo));
        service.batchDeleteReturnChannelConfig(vo);

        return Result.OK;
    }
}
