/*
 * Fills in the province code of a pre-order's matchInfo JSON by matching the recipient province
 * against level-1 areas, as one node of a flow. The pre-order comes from the flow context. The
 * method returns early without writing when all three area codes are already present, when the
 * recipient province is empty or when no area matches. Otherwise it saves the updated matchInfo
 * back through PreSoService, and a failed write becomes a system FlowException carrying the stack
 * trace.
 */
package com.calvatro.oms.backend.order.support.flow.impl.preso;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.soa.service.OdtsService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.config.area.Area;
import com.calvatro.project.support.config.area.AreaManager;
import com.calvatro.project.support.config.area.AreaQuery;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class PreSoMatchAreaFlow implements IFlowable {

    private Logger logger = LogUtils.getLogger(PreSoMatchAreaFlow.class);

    @Resource
    private PreSoService preSoService;

    @Resource
    private OdtsService odtsService;

    @Resource
    private AreaManager areaManager;


    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        logger.info("PreSoMatchAreaFlow--start");
        // The pre-order must already be in the context under FlowDataEnum.preSo; a missing one
        // stops the flow with a validation error rather than being skipped.
        PreSoPO preSo = (PreSoPO) ctx.getData(FlowDataEnum.preSo);
        if (preSo == null) {
            logger.error("PreSoMatchAreaFlow--PreSoPO数据为空");
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006", "PreSoPO数据为空");
        }
        logger.info("PreSoMatchAreaFlow--orderCode:{},outOrderCode:{}", preSo.getOrderCode(), preSo.getOutOrderCode());
        String matchInfo = preSo.getMatchInfo();
        JSONObject extInfo = JSON.<JSONObject>parseObject(matchInfo);
        // The skip needs all three codes present, while this method only ever adds provinceCode,
        // so its own write does not by itself make a later run return here.
        if (extInfo.get("provinceCode")!=null && extInfo.get("cityCode")!=null && extInfo.get("areaCode")!=null){
            logger.info("PreSoMatchAreaFlow--已经进行过匹配，跳过,orderCode:{},outOrderCode:{}",preSo.getOrderCode(),preSo.getOutOrderCode());
            return;
        }
        if(StringUtils.isEmpty(preSo.getRecipientProvince())){
            logger.info("PreSoMatchAreaFlow--收货人省份省份为空，跳过,orderCode:{},outOrderCode:{}",preSo.getOrderCode(),preSo.getOutOrderCode());
            return;
        }
        AreaQuery query = new AreaQuery();
        query.setLevel(1);
        List<Area> areaList = areaManager.list(query);
        // Areas are matched by name prefix: a recipient province of "Hebei" keeps an area named
        // "Hebei Province" but not one named "North Hebei".
        List<Area> provinceList = areaList.stream().filter(o -> o.getName().startsWith(preSo.getRecipientProvince())).collect(Collectors.toList());

        if(CollectionUtils.isEmpty(provinceList)){
            logger.info("PreSoMatchAreaFlow--订单号：{},外部订单号：{}，匹配{}失败-接口返回为空", preSo.getOrderCode(), preSo.getOutOrderCode(),preSo.getRecipientProvince());
            return;
        }
        // When several areas share the prefix, the first one in the order returned by
        // areaManager.list is used.
        extInfo.put("provinceCode",provinceList.get(0).getCode());

        if (logger.isDebugEnabled()) {
            logger.debug("PreSoMatchAreaFlow--保存到预订单的匹配信息为：{}",
                    JSON.toJSONString(extInfo));
        }
        preSo.setMatchInfo(JSON.toJSONString(extInfo));
        try {
            // Writes the pre-order back by id, with matchInfo named as the field to update.
            preSoService.updateFieldsByIdWithTx(preSo, "matchInfo" );
        } catch (Exception e) {
            logger.error("PreSoMatchAreaFlow--error订单号：{},外部订单号：{}错误详情: {}", preSo.getOrderCode(), preSo.getOutOrderCode(), ExceptionUtils.getFullStackTrace(e));
            // The full stack trace is cut to its first 2000 characters for the exception message,
            // so a 3500-character trace keeps characters 0 to 1999.
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070134", ExceptionUtils.getFullStackTrace(e).length() > 2000 ? ExceptionUtils.getFullStackTrace(e).substring(0, 2000) : ExceptionUtils.getFullStackTrace(e));
        }

    }


    @Override
    public FlowNode getNode() {
        // Identifies this step to the flow engine as the area-matching node.
        return FlowNode.PRE_SO_MATCH_AREA;
    }


}
