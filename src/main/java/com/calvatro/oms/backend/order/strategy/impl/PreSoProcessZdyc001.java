/*
 * Resolves an exception work order by sending each listed order item's product mapping to the
 * remote OrderClientApi and then setting the local pre-order item's productCode and
 * channelItemCode to the submitted skuId. doProcess validates the request and takes a lock keyed
 * by bill id. It then loads the work order, its pre-order header and its items indexed by id. For
 * each requested item it builds a ThirdProductMappingDTO, calls fillThirdProductMapping, and
 * updates the local row only after a successful reply. The work order is marked done only once
 * every item has passed, and the lock is released in finally.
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
public class PreSoProcessZdyc001 extends AbstractPreSoProcess {

    private static final Logger log = LoggerFactory.getLogger(PreSoProcessZdyc001.class);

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
        log.info("缺少三方商品ID处理入参：{}", JSONObject.toJSONString(processDTO));

        this.validParam(processDTO);

        // One key per bill id, so a second concurrent request for the same work order gets error
        // 232006 instead of running alongside.
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId();
        boolean lock = projectLock.tryLock(key);
        if (!lock) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }
        // The try starts only after the lock is held, so the finally block never unlocks a key
        // this call did not acquire.
        try {
            ExceptionWorkOrderPO workOrder = super.getWorkOrder(processDTO.getBillId());

            PreSoPO preSo = preSoMapper.get(new EQ<>(PreSoPO.class).eq("order_code", workOrder.getOrderCode()));
            // Items are indexed by primary key so each requested itemId can be checked against
            // this order's own items; Collectors.toMap throws IllegalStateException if two rows
            // share an id.
            Map<Long, PreSoItemPO> preSoItemMap = preSoItemMapper.list(new EQ<>(PreSoItemPO.class).eq("order_code", workOrder.getOrderCode())).stream().collect(Collectors.toMap(PreSoItemPO::getId, Function.identity()));

            for (ExceptionWorkOrderProcessDTO.OrderItem orderItem : processDTO.getOrderItemList()) {
                // An itemId that belongs to another order, or to no order, is absent from the map
                // and aborts the whole request. Items processed earlier in the loop have already
                // been sent and updated by then.
                PreSoItemPO sourcePreSoItem = preSoItemMap.get(orderItem.getItemId());
                if (sourcePreSoItem == null) {
                    throw OdyExceptionFactory.businessException("232006", "该订单明细行[" + orderItem.getItemId() + "]不存在");
                }

                ThirdProductMappingDTO thirdProductMappingDTO = convertThirdProductMapping(orderItem, preSo, sourcePreSoItem);
                log.info("调用ODTS的OrderClientApi.fillThirdProductMapping接口入参：{}", JSONObject.toJSONString(thirdProductMappingDTO));
                OdtsRes<Object> result = orderClientApi.fillThirdProductMapping(thirdProductMappingDTO);
                log.info("调用ODTS的OrderClientApi.fillThirdProductMapping接口出参：{}", JSONObject.toJSONString(result));

                // A null reply and a reply with isSuccess false both stop the loop with error
                // 232006. The remote message is appended only in the second case.
                if (result == null) {
                    throw OdyExceptionFactory.businessException("232006", "调用ODTS的OrderClientApi.fillThirdProductMapping接口无返回结果");
                }
                else if (!result.isSuccess()) {
                    throw OdyExceptionFactory.businessException("232006", "调用ODTS的OrderClientApi.fillThirdProductMapping接口发生异常：" + result.getMessage());
                }

                // The local row changes only after the remote side accepted the mapping.
                updatePreSoItem(sourcePreSoItem, orderItem);
            }
            // Reached only when every item in orderItemList completed without throwing.
            super.remarkHadDone(processDTO);
        }
        finally {
            projectLock.unlock(key);
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Spring calls this after injection, which puts this bean in the factory under
        // STRATEGY_ZDYC_001 so work orders of that strategy are dispatched here.
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_ZDYC_001, PreSoProcessZdyc001.this);
    }

    /**
     * Runs the base class checks first. It then requires a non-empty orderItemList and, for each
     * item, a non-null itemId, a non-blank skuId and a non-null storeMpId. Each failure raises
     * error 120078 with the offending field path as its argument.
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
            if (StrUtil.isBlank(orderItem.getSkuId())) {
                throw OdyExceptionFactory.businessException("120078", "orderItemList.skuId");
            }
            if (orderItem.getStoreMpId() == null) {
                throw OdyExceptionFactory.businessException("120078", "orderItemList.storeMpId");
            }
        }
    }

    /**
     * Channel code and store id come from the pre-order header, and the product fields come from
     * the submitted item. skuId is sent both as skuId and as thirdProductCode.
     */
    private ThirdProductMappingDTO convertThirdProductMapping(ExceptionWorkOrderProcessDTO.OrderItem orderItem, PreSoPO preSo, PreSoItemPO preSoItem) {
        ThirdProductMappingDTO thirdProductMappingDTO = new ThirdProductMappingDTO();

        thirdProductMappingDTO.setChannelCode(preSo.getSysSource());
        thirdProductMappingDTO.setStoreId(Long.valueOf(preSo.getStoreId()));

        thirdProductMappingDTO.setStoreMpId(orderItem.getStoreMpId());
        thirdProductMappingDTO.setSkuId(orderItem.getSkuId());
        thirdProductMappingDTO.setDeliverCode(orderItem.getThirdMerchantProductCode());

        thirdProductMappingDTO.setUpdateUsername(SessionHelper.getUsername());
        // A blank thirdGoodsId is not copied, so the DTO keeps whatever value it was constructed
        // with.
        if (StrUtil.isNotBlank(orderItem.getThirdGoodsId())) {
            thirdProductMappingDTO.setThirdGoodsId(orderItem.getThirdGoodsId());
        }
        thirdProductMappingDTO.setThirdProductCode(orderItem.getSkuId());
        // For example, a thirdGoodsName of "" or "  " falls back to the pre-order item's
        // productNameZh.
        thirdProductMappingDTO.setThirdGoodsName(StrUtil.isBlank(orderItem.getThirdGoodsName()) ? preSoItem.getProductNameZh() : orderItem.getThirdGoodsName());

        // Price is the "price" key of the item's extInfo JSON, read as a string. A blank extInfo
        // leaves price unset, and extInfo that is not a JSON object makes fastjson throw.
        if (StrUtil.isNotBlank(preSoItem.getExtInfo())) {
            thirdProductMappingDTO.setPrice(JSONObject.parseObject(preSoItem.getExtInfo()).getString("price"));
        }

        return thirdProductMappingDTO;
    }

    private void updatePreSoItem(PreSoItemPO sourcePreSoItem, ExceptionWorkOrderProcessDTO.OrderItem orderItem) {
        log.info("订单【{}】明细行[{}]原始数据：{}", sourcePreSoItem.getOrderCode(), orderItem.getItemId(),  JSONObject.toJSONString(sourcePreSoItem));
        // StrUtil.equals is null-safe, so the write is skipped only when both columns already
        // equal skuId. With productCode "A", channelItemCode "B" and skuId "A", both columns are
        // written as "A".
        if (StrUtil.equals(sourcePreSoItem.getChannelItemCode(), orderItem.getSkuId()) && StrUtil.equals(sourcePreSoItem.getProductCode(), orderItem.getSkuId())) {
            log.info("订单【{}】明细行[{}]不需要更新数据", sourcePreSoItem.getOrderCode(), orderItem.getItemId());
            return;
        }
        // A fresh object carries only the columns to change plus the current session's user id and
        // name.
        PreSoItemPO updatePreSoItem = new PreSoItemPO();
        updatePreSoItem.setProductCode(orderItem.getSkuId());
        updatePreSoItem.setChannelItemCode(orderItem.getSkuId());

        updatePreSoItem.setUpdateUserid(SessionHelper.getUserId());
        updatePreSoItem.setUpdateUsername(SessionHelper.getUsername());

        log.info("订单【{}】明细行[{}]更新数据：{}", sourcePreSoItem.getOrderCode(), orderItem.getItemId(),  JSONObject.toJSONString(updatePreSoItem));

        // The row is matched by the requested itemId, which the caller already confirmed belongs
        // to this order.
        preSoItemMapper.update(new UpdateParam<>(updatePreSoItem, Boolean.TRUE).eq("id", orderItem.getItemId()));
    }

}
