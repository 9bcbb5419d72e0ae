/*
 * Clears the warehouse fields of each pre-order line in matchInfo, saves the result and then
 * checks that every product entry carries warehouse data, as one node of a flow. onFlow opens a
 * thread-local InvokeContextDTO and runs executeFlow. On any exception it turns the failure into
 * an exception work order and then rethrows the same exception, and it removes the thread-local in
 * every case. executeFlow needs a matchInfo with a productItems object keyed by channel item code,
 * and a non-empty line list in the flow context.
 */
package com.calvatro.oms.backend.order.support.flow.impl.preso;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.enums.DutyEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.ewo.ExceptionTypeEnum;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.soa.SoaHelper;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.order.support.flow.data.ExceptionWorkExceptionDTO;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 为预发货单匹配仓库
 */
@Component
public class PreSoMatchWarehouseFlow implements IFlowable {

    private Logger logger = LogUtils.getLogger(PreSoMatchWarehouseFlow.class);

    @Resource
    private PreSoService preSoService;

    @Resource
    private ExceptionWorkOrderService exceptionWorkOrderService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        logger.info("PreSoMatchWarehouseFlow--start");
        PreSoPO preSo = (PreSoPO) ctx.getData(FlowDataEnum.preSo);
        if (preSo == null) {
            logger.error("PreSoMatchWarehouseFlow--PreSoPO不存在");
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006", "PreSoMatchProductFlow-PreSoPO数据为空");
        }
        // The context must be set before executeFlow so the catch block can read it back for the
        // work order; the removal in finally keeps a reused thread from carrying it into the next
        // order.
        SoaHelper.flowInvokeContextDTO.set(new InvokeContextDTO());
        try {
            executeFlow(ctx, preSo);
        } catch (Exception e) {
            InvokeContextDTO invokeContextDTO = SoaHelper.flowInvokeContextDTO.get();
            ExceptionWorkExceptionDTO exceptionWorkExceptionDTO = null;
            // Only business exceptions with one of the listed codes get a specific type, with the
            // business party as duty; any other code or exception type falls through to the
            // generic type below.
            if (e instanceof OdyBusinessException) {
                OdyBusinessException obe = (OdyBusinessException) e;
                //按业务异常码确定工单异常类型
                if (Objects.equals(obe.getCode(), "070275")) {
                    exceptionWorkExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.ZDYC_001.getCode(), ExceptionTypeEnum.ZDYC_001.getName(), e.getMessage(), DutyEnum.BUSINESS_PARTY.getCode());
                } else if (Objects.equals(obe.getCode(), "070141") || Objects.equals(obe.getCode(), "070142")) {
                    exceptionWorkExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.ZDYC_002.getCode(), ExceptionTypeEnum.ZDYC_002.getName(), e.getMessage(), DutyEnum.BUSINESS_PARTY.getCode());
                } else if (Objects.equals(obe.getCode(), "070276") || Objects.equals(obe.getCode(), "870003")) {
                    exceptionWorkExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.ZDYC_003.getCode(), ExceptionTypeEnum.ZDYC_003.getName(), e.getMessage(), DutyEnum.BUSINESS_PARTY.getCode());
                }
            }
            //如果还是未匹配到异常类型
            if (exceptionWorkExceptionDTO == null) {
                //其它异常
                exceptionWorkExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.QTYC_000.getCode(), ExceptionTypeEnum.QTYC_000.getName(), e.getMessage(), DutyEnum.TECHNICAL_PARTY.getCode());

                //生成流程工单
                ExceptionWorkOrderPO po = exceptionWorkOrderService.convertOrderFlowWorkOrder(preSo, exceptionWorkExceptionDTO, invokeContextDTO);
                // The generic case goes through updateWorkOrderWithTx, while the typed cases use
                // saveWorkOrderWithNewTx; this service call is the only difference between the two
                // paths.
                exceptionWorkOrderService.updateWorkOrderWithTx(po);
            } else {
                //生成流程工单
                ExceptionWorkOrderPO po = exceptionWorkOrderService.convertOrderFlowWorkOrder(preSo, exceptionWorkExceptionDTO, invokeContextDTO);
                exceptionWorkOrderService.saveWorkOrderWithNewTx(po);
            }
            // The original exception is rethrown after the work order is written, so the flow
            // still sees the failure.
            throw e;
        } finally {
            SoaHelper.flowInvokeContextDTO.remove();
        }
    }

    private void executeFlow(FlowContext ctx, PreSoPO preSo) {
        logger.info("PreSoMatchWarehouseFlow--orderCode:{},outOrderCode:{}", preSo.getOrderCode(), preSo.getOutOrderCode());
        String matchInfoStr = preSo.getMatchInfo();
        if (StringUtils.isBlank(matchInfoStr)) {
            logger.error("PreSoMatchWarehouseFlow--商家匹配不存在orderCode:{},outOrderCode:{}", preSo.getOrderCode(), preSo.getOutOrderCode());
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070179");
        }
        // Lines are read from the context under FlowDataEnum.preSoItem, unlike matchInfo, which
        // comes from the pre-order itself.
        List<PreSoItemPO> items = (List<PreSoItemPO>) ctx.getData(FlowDataEnum.preSoItem);

        if (CollectionUtils.isEmpty(items)) {
            logger.error("PreSoMatchWarehouseFlow--PreSoItemPO明细缺失orderCode:{},outOrderCode:{}", preSo.getOrderCode(), preSo.getOutOrderCode());
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070180");
        }
        try {
            List<Long> list = Lists.newArrayList();
            JSONObject matchInfo = JSON.parseObject(matchInfoStr);
            // Every line's channel item code must be a key of productItems; a missing key or a
            // missing productItems leads to a NullPointerException, which the generic catch below
            // turns into a system FlowException.
            JSONObject codeMap = matchInfo.getJSONObject("productItems");
            Map<Long,String> odyIdToChannelIdMap = Maps.newHashMap();
            for (PreSoItemPO item : items) {
                String channelItemCode = item.getChannelItemCode();
                JSONObject productMap = codeMap.getJSONObject(channelItemCode);
                Long odyId = productMap.getLong("storeMpId");
                odyIdToChannelIdMap.put(odyId, channelItemCode);
                list.add(odyId);
            }

            // 仓库信息不填充，置为空值
            for (PreSoItemPO preSoItemPO : items) {
                // The nested objects are the same instances held in codeMap, so these puts also
                // change the entries checked in the loop below and the JSON serialized next.
                JSONObject item = (JSONObject) (matchInfo.getJSONObject("productItems").get(preSoItemPO.getChannelItemCode()));
                item.put("warehouseCode", "");
                item.put("warehouseName", "");
                // After this loop, every entry for a listed line has warehouseId -1, which is
                // non-null, so the later check can only fail for productItems keys that match no
                // line.
                item.put("warehouseId", -1L);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("保存到预订单的匹配仓库信息为：{}",
                        JSON.toJSONString(matchInfo));
            }
            preSo.setMatchInfo(JSON.toJSONString(matchInfo));
            // matchInfo is saved before the check below, so the cleared warehouse fields stay
            // saved even when the check throws.
            preSoService.updateFieldsByIdWithTx(preSo, "matchInfo");
            for (Map.Entry<String, Object> entry : codeMap.entrySet()) {
                JSONObject value = (JSONObject) entry.getValue();
                // An entry passes if it has either a warehouseId or an mpCombineGroupMap; a key
                // with neither raises 070128 with that key and the province code from matchInfo.
                if (value.get("warehouseId") == null && value.get("mpCombineGroupMap") == null) {
                    logger.info("PreSoMatchWarehouseFlow--error订单号：{},外部订单号：{}店铺商品id:{} 订单行， 区域编码：{}，未匹配到仓库！",
                            preSo.getOrderCode(), preSo.getOutOrderCode(), entry.getKey(), matchInfo.getString("provinceCode"));
                    throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070128", entry.getKey(), matchInfo.getString("provinceCode"));
                }
            }
        } catch (OdyBusinessException e) {
            // Business exceptions pass through unchanged so onFlow can map their codes to
            // work-order types; any other exception becomes a system FlowException with the trace
            // cut to 2000 characters.
            throw e;
        } catch (Exception e) {
            logger.error("PreSoMatchWarehouseFlow--error订单号：{},外部订单号：{}错误详情: {}", preSo.getOrderCode(), preSo.getOutOrderCode(), ExceptionUtils.getFullStackTrace(e));
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "232006", ExceptionUtils.getFullStackTrace(e).length() > 2000 ? ExceptionUtils.getFullStackTrace(e).substring(0, 2000) : ExceptionUtils.getFullStackTrace(e));
        }
    }

    @Override
    public FlowNode getNode() {
        // Identifies this step to the flow engine as the warehouse-matching node.
        return FlowNode.PRE_SO_MATCH_WAREHOUSE;
    }
}
