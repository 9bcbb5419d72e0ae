/*
 * Serves two POST endpoints under order/dict/config that look up order dictionary configuration.
 * The log text names these as cancellation and after-sale reason settings. Both endpoints turn the
 * request bean into a map and pass it to DictBuConfigService.getDictBuConfigInfo as the query. The
 * /selectDictCode endpoint can first add the order type and converted channel mode of the order
 * named by orderCode. Any exception is logged and answered with an error result holding an empty
 * list.
 */
package com.calvatro.oms.backend.order.controller;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.po.DictBuConfigPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.DictOrderConfigVO;
import com.calvatro.oms.backend.order.service.DictBuConfigService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.util.SwaggerExtension;
import com.calvatro.project.message.CodeEnum;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.util.BeanUtils;

import io.swagger.annotations.Api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.oms.response.OrderDictConfigResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@SwaggerExtension
@Api(value = "AbstractOrderConfigController", tags = "订单相关配置查询(取消。售后等配置)")
@RequestMapping("order/dict/config")
@RestController
public abstract class AbstractOrderConfigController extends BaseController{

    @Resource
    private ConfigManager configManager;

    @Resource
    DictBuConfigService dictBuConfigService;

    @Resource
    SoService soService;

    /**
     * 获取配置信息
     */
    @PostMapping("/get")
    public ObjectResult add(@RequestBody DictBuConfigPO request) throws Exception {

        // Exceptions raised anywhere in the body, including from the checks and the service call,
        // end in the catch below rather than leaving the method.
        try {
            notNull(request);
            notNull(request.getTypeCode());
            logger.info("查询取消、售后原因配置请求参数为：{}", JSON.toJSONString(request));
            // Each property of the request becomes a map entry, which getDictBuConfigInfo receives
            // as its filter values.
            Map<String, Object> map = BeanUtils.bean2Map(request);
            List<OrderDictConfigResponse> list = dictBuConfigService.getDictBuConfigInfo(map);
            // An empty or null list is logged as null rather than as its JSON text.
            logger.info("查询取消、售后原因配置请求参数为：{},返回结果为：{}", JSON.toJSONString(request), CollectionUtils.isEmpty(list) ? null : JSON.toJSONString(list));
            return ObjectResult.ok(list);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("查询配置信息发生异常,异常信息为：{}", e);
            // The error result still carries a list, so callers get the same payload shape as on
            // success.
            return ObjectResult.error(new ArrayList());
        }

    }

    @PostMapping("/selectDictCode")
    public ObjectResult add(@RequestBody DictOrderConfigVO request) throws Exception {

        try {
            notNull(request);
            logger.info("查询取消、售后原因配置请求参数为：{}", JSON.toJSONString(request));
            Map<String, Object> map = BeanUtils.bean2Map(request);
            // Without an orderCode the request map is queried as-is, and unlike /get no typeCode
            // is required.
            if(StringUtils.isNotBlank(request.getOrderCode())){
                SoPO soPo = soService.getPO(new EQ(SoPO.class).eq("orderCode", request.getOrderCode()));
                if(Objects.isNull(soPo)){
                    // An unknown order ends the call with NODATA, and no configuration lookup is
                    // made.
                    return new ObjectResult(CodeEnum.NODATA,"未获取到订单！");
                }
                Integer orderType = soPo.getOrderType();
                // These puts replace any same-named entries taken from the request, so the stored
                // order's values win.
                map.put("orderType",orderType);
                String channelMode = dictBuConfigService.convertChannelMode(soPo.getChannelMode());
                map.put("channelMode",channelMode);
            }
            List<OrderDictConfigResponse> list = dictBuConfigService.getDictBuConfigInfo(map);
            logger.info("查询取消、售后原因配置请求参数为：{},返回结果为：{}", JSON.toJSONString(request), CollectionUtils.isEmpty(list) ? null : JSON.toJSONString(list));
            return ObjectResult.ok(list);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("查询配置信息发生异常,异常信息为：{}", e);
            return ObjectResult.error(new ArrayList());
        }

    }
}
