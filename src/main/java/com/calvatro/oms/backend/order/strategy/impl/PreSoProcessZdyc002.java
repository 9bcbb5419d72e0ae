/*
 * Resolves an exception work order by sending each listed order item's product mapping to the
 * remote OrderClientApi, then, when a skuId is given, writing it to the local pre-order item.
 * Validation, the per-bill lock, the item lookup, the remote reply check and the final
 * remarkHadDone follow the same sequence as the ZDYC_001 handler. skuId is optional here, and the
 * local update touches productCode and, in some cases, outMpCusSkuId. Registration under
 * STRATEGY_ZDYC_002 happens in afterPropertiesSet once Spring has injected the fields.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.jzt.jk.center.odts.api.order.OrderClientApi;
import com.jzt.jk.center.odts.model.dto.client.OdtsRes;
import com.jzt.jk.center.odts.model.dto.order.ThirdProductMappingDTO;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.mapper.PreSoItemMapper;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.strategy.AbstractPreSoProcess;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.session.SessionHelper;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PreSoProcessZdyc002 extends AbstractPreSoProcess {

    private static final Logger log = LoggerFactory.getLogger(PreSoProcessZdyc002.class);

    @Resource
    private OrderClientApi orderClientApi;

    @Resource
    private IProjectLock projectLock;

    @Resource
    private PreSoMapper preSoMapper;

    @Resource
    private PreSoItemMapper preSoItemMapper;

    @Override
    public void doProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        log.info("缺少中台商品映射处理入参：{}", JSONObject.toJSONString(processDTO));

        this.validParam(processDTO);

        // Shares the key format with the ZDYC_001 handler, so the two handlers also exclude each
        // other on the same bill id.
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId();
        boolean lock = projectLock.tryLock(key);
        if (!lock) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }
        try {
            ExceptionWorkOrderPO workOrder = super.getWorkOrder(processDTO.getBillId());

            PreSoPO preSo = preSoMapper.get(new EQ<>(PreSoPO.class).eq("order_code", workOrder.getOrderCode()));
            // Indexed by primary key; Collectors.toMap throws IllegalStateException on duplicate
            // ids.
            Map<Long, PreSoItemPO> preSoItemMap = preSoItemMapper.list(new EQ<>(PreSoItemPO.class).eq("order_code", workOrder.getOrderCode())).stream().collect(Collectors.toMap(PreSoItemPO::getId, Function.identity()));

            for (ExceptionWorkOrderProcessDTO.OrderItem orderItem : processDTO.getOrderItemList()) {
                // A missing entry means the itemId is not an item of this work order's order, and
                // the whole request fails with 232006.
                PreSoItemPO sourcePreSoItem = preSoItemMap.get(orderItem.getItemId());
                if (sourcePreSoItem == null) {
                    throw OdyExceptionFactory.businessException("232006", "该订单明细行[" + orderItem.getItemId() + "]不存在");
                }
                ThirdProductMappingDTO thirdProductMappingDTO = convertThirdProductMapping(orderItem, preSo, sourcePreSoItem);
                log.info("调用ODTS的OrderClientApi.fillThirdProductMapping接口入参：{}", JSONObject.toJSONString(thirdProductMappingDTO));
                OdtsRes<Object> result = orderClientApi.fillThirdProductMapping(thirdProductMappingDTO);
                log.info("调用ODTS的OrderClientApi.fillThirdProductMapping接口出参：{}", JSONObject.toJSONString(result));

                // Both a null reply and an unsuccessful one stop processing. Items handled earlier
                // in this loop stay sent and updated.
                if (result == null) {
                    throw OdyExceptionFactory.businessException("232006", "调用ODTS的OrderClientApi.fillThirdProductMapping接口无返回结果");
                }
                else if (!result.isSuccess()) {
                    throw OdyExceptionFactory.businessException("232006", "调用ODTS的OrderClientApi.fillThirdProductMapping接口发生异常：" + result.getMessage());
                }

                // Runs only after the remote side accepted the mapping for this item.
                updatePreSoItem(sourcePreSoItem, orderItem);
            }
            // Marks the work order done only when the loop finished for every item.
            super.remarkHadDone(processDTO);
        }
        finally {
            projectLock.unlock(key);
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_ZDYC_002, PreSoProcessZdyc002.this);
    }

    /**
     * Unlike the ZDYC_001 handler, skuId is not required. Only orderItemList, each itemId and each
     * storeMpId are checked, and each failure raises error 120078 with the field path.
     */
    private void validParam(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        super.checkParam(processDTO);

        if (CollUtil.isEmpty(processDTO.getOrderItemList())) {
            throw OdyExceptionFactory.businessException("120078", "orderItemList");
        }
        for (ExceptionWorkOrderProcessDTO.OrderItem orderItem : processDTO.getOrderItemList()) {
            if (orderItem.getItemId() == null) {
                throw OdyExceptionFactory.businessException("120078", "orderItemList.itemId");
            }
            if (orderItem.getStoreMpId() == null) {
                throw OdyExceptionFactory.businessException("120078", "orderItemList.storeMpId");
            }
        }
    }

    private ThirdProductMappingDTO convertThirdProductMapping(ExceptionWorkOrderProcessDTO.OrderItem orderItem, PreSoPO preSo, PreSoItemPO preSoItem) {
        ThirdProductMappingDTO thirdProductMappingDTO = new ThirdProductMappingDTO();

        thirdProductMappingDTO.setChannelCode(preSo.getSysSource());
        thirdProductMappingDTO.setStoreId(Long.valueOf(preSo.getStoreId()));

        thirdProductMappingDTO.setStoreMpId(orderItem.getStoreMpId());
        // isEmpty treats only null and "" as missing. An empty skuId sends the item's existing
        // productCode, while a whitespace-only skuId is passed through unchanged.
        if (StrUtil.isEmpty(orderItem.getSkuId())) {
            thirdProductMappingDTO.setSkuId(preSoItem.getProductCode());
        }
        else {
            thirdProductMappingDTO.setSkuId(orderItem.getSkuId());
        }
        thirdProductMappingDTO.setDeliverCode(orderItem.getThirdMerchantProductCode());

        thirdProductMappingDTO.setUpdateUsername(SessionHelper.getUsername());
        if (StrUtil.isNotBlank(orderItem.getThirdGoodsId())) {
            thirdProductMappingDTO.setThirdGoodsId(orderItem.getThirdGoodsId());
        }
        // The third-party product code comes from the stored channelItemCode, not from the
        // request, so this handler never changes it.
        thirdProductMappingDTO.setThirdProductCode(preSoItem.getChannelItemCode());
        // A blank thirdGoodsName falls back to the pre-order item's productNameZh.
        thirdProductMappingDTO.setThirdGoodsName(StrUtil.isBlank(orderItem.getThirdGoodsName()) ? preSoItem.getProductNameZh() : orderItem.getThirdGoodsName());

        // Reads the "price" key from extInfo JSON as a string and leaves price unset when extInfo
        // is blank.
        if (StrUtil.isNotBlank(preSoItem.getExtInfo())) {
            thirdProductMappingDTO.setPrice(JSONObject.parseObject(preSoItem.getExtInfo()).getString("price"));
        }

        return thirdProductMappingDTO;
    }

    private void updatePreSoItem(PreSoItemPO sourcePreSoItem, ExceptionWorkOrderProcessDTO.OrderItem orderItem) {
        log.info("订单【{}】明细行[{}]原始数据：{}", sourcePreSoItem.getOrderCode(), orderItem.getItemId(),  JSONObject.toJSONString(sourcePreSoItem));
        // Without a skuId the mapping reused the stored productCode, so there is nothing to write
        // back.
        if (StrUtil.isEmpty(orderItem.getSkuId())) {
            return;
        }
        // Skips only when productCode and outMpCusSkuId both already equal skuId. For example,
        // with productCode "X", outMpCusSkuId null and skuId "X", the check fails and productCode
        // is written as "X" again.
        if (StrUtil.equals(sourcePreSoItem.getProductCode(), orderItem.getSkuId()) && StrUtil.equals(sourcePreSoItem.getOutMpCusSkuId(), orderItem.getSkuId())) {
            log.info("订单【{}】明细行[{}]不需要更新数据", sourcePreSoItem.getOrderCode(), orderItem.getItemId());
            return;
        }
        PreSoItemPO updatePreSoItem = new PreSoItemPO();
        updatePreSoItem.setProductCode(orderItem.getSkuId());
        // outMpCusSkuId is overwritten only when it already holds a value, so rows without one
        // keep it empty.
        if(StrUtil.isNotEmpty(sourcePreSoItem.getOutMpCusSkuId())){
            updatePreSoItem.setOutMpCusSkuId(orderItem.getSkuId());
        }
        updatePreSoItem.setUpdateUserid(SessionHelper.getUserId());
        updatePreSoItem.setUpdateUsername(SessionHelper.getUsername());

        log.info("订单【{}】明细行[{}]更新数据：{}", sourcePreSoItem.getOrderCode(), orderItem.getItemId(),  JSONObject.toJSONString(updatePreSoItem));

        // Updates the single row whose id is the requested itemId.
        preSoItemMapper.update(new UpdateParam<>(updatePreSoItem, Boolean.TRUE).eq("id", orderItem.getItemId()));
    }

}
