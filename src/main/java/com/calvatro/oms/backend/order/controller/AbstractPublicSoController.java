/*
 * Looks up the source information of an order by its order code, for routing to the order detail
 * page, and returns the mapper's result map unchanged inside an ObjectResult.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.project.model.vo.ObjectResult;

import io.swagger.annotations.ApiOperation;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/public/so")
@RestController
public abstract class AbstractPublicSoController {

    @Resource
    private SoMapper soMapper;

    @ApiOperation("获取订单详情路由所属信息")
    @GetMapping("/getForDetailRouter")
    public ObjectResult<Map<String, Object>> getForDetailRouter(@RequestParam("orderCode") String orderCode) {
        // The query runs on whatever mapper HisOrderUtil.getMapper returns for the injected one,
        // not on the injected field directly.
        SoMapper sMapper=HisOrderUtil.getMapper(soMapper,SoMapper.class);
       return ObjectResult.ok(sMapper.getOrderSource(orderCode));
    }
}
