/*
 * Handles the exception work order for a missing platform product mapping. For each requested
 * order line it sends a third-party product mapping to OrderClientApi.fillThirdProductMapping and,
 * when the request carries a skuId, rewrites the line's SKU. doProcess validates, takes a per-bill
 * lock, loads the work order, its PreSo header and every line of its order code, then makes one
 * remote call and one line update per requested item before setting HAD_DONE. skuId is optional
 * here: convertThirdProductMapping falls back to the stored productCode and updatePreSoItem leaves
 * such a line untouched.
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
import com.calvatro.oms.backend.order.enums.ewo.BillStatusEnum;
import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.mapper.PreSoItemMapper;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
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

/**
 * 异常工单处理：缺少中台商品映射，补充三方商品映射，传入SKU时更新订单明细行的SKU
 */
@Component
public class ExceptionWorkOrderProcessZdyc002 extends AbstractExceptionWorkOrderProcess {

    private static final Logger log = LoggerFactory.getLogger(ExceptionWorkOrderProcessZdyc002.class);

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
        // Validation runs before locking, so a malformed request is rejected without ever taking
        // the lock.
        checkParam(processDTO);
        // One lock per bill: billId 7 gives key EXCEPTION_WORK_ORDER_PROCESS_7, so different bills
        // never contend for the same key.
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId();
        boolean lock = projectLock.tryLock(key);
        // A busy bill fails at once. The throw sits outside the try so that a caller which never
        // got the lock cannot release the holder's lock in finally.
        if (!lock) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }
        try {
            ExceptionWorkOrderPO workOrder = getWorkOrder(processDTO.getBillId());
            PreSoPO preSo = preSoMapper.get(new EQ<>(PreSoPO.class).eq("order_code", workOrder.getOrderCode()));
            // Lines keyed by id for lookup; Collectors.toMap throws IllegalStateException on a
            // duplicate id. An itemId belonging to another order is not in the map and is reported
            // as missing.
            Map<Long, PreSoItemPO> preSoItemMap = preSoItemMapper.list(new EQ<>(PreSoItemPO.class).eq("order_code", workOrder.getOrderCode())).stream().collect(Collectors.toMap(PreSoItemPO::getId, Function.identity()));
            // Processing stops at the first failing line; mapping calls and updates already made
            // for earlier lines are not undone here.
            for (ExceptionWorkOrderProcessDTO.OrderItem orderItem : processDTO.getOrderItemList()) {
                PreSoItemPO sourcePreSoItem = preSoItemMap.get(orderItem.getItemId());
                if (sourcePreSoItem == null) {
                    throw OdyExceptionFactory.businessException("232006", "该订单明细行[" + orderItem.getItemId() + "]不存在");
                }
                ThirdProductMappingDTO thirdProductMappingDTO = convertThirdProductMapping(orderItem, preSo, sourcePreSoItem);
                log.info("调用ODTS的OrderClientApi.fillThirdProductMapping接口入参：{}", JSONObject.toJSONString(thirdProductMappingDTO));
                OdtsRes<Object> result = orderClientApi.fillThirdProductMapping(thirdProductMappingDTO);
                log.info("调用ODTS的OrderClientApi.fillThirdProductMapping接口出参：{}", JSONObject.toJSONString(result));
                // Null and unsuccessful responses both abort before the line update, so a SKU is
                // changed only after its mapping was accepted.
                if (result == null) {
                    throw OdyExceptionFactory.businessException("232006", "调用ODTS的OrderClientApi.fillThirdProductMapping接口无返回结果");
                }
                if (!result.isSuccess()) {
                    throw OdyExceptionFactory.businessException("232006", "调用ODTS的OrderClientApi.fillThirdProductMapping接口发生异常：" + result.getMessage());
                }
                updatePreSoItem(sourcePreSoItem, orderItem);
            }
            // Reached only when every requested line succeeded; the remark is saved with the
            // status.
            updateBillStatus(BillStatusEnum.HAD_DONE, processDTO.getRemark(), processDTO.getBillId());
        } finally {
            // Releases the lock after success and after any exception raised while it was held.
            projectLock.unlock(key);
        }
    }

    @Override
    public void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        log.info("缺少中台商品映射无需处理入参：{}", JSONObject.toJSONString(processDTO));
        // Only logs; undoing is left wholly to the superclass.
        super.unDoProcess(processDTO);
    }

    public void afterPropertiesSet() throws Exception {
        // Registers this bean in ExceptionWorkOrderProcessStrategyFactory under STRATEGY_ZDYC_002.
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_ZDYC_002, this);
    }

    /**
     * Requires billId and a non-empty item list, caps remark at 1000 characters (1001 fails), and
     * needs itemId and storeMpId on every item. skuId is deliberately not checked because later
     * steps handle its absence.
     */
    private void checkParam(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        if (processDTO.getBillId() == null) {
            throw OdyExceptionFactory.businessException("120078", "billId");
        }
        if (StrUtil.isNotBlank(processDTO.getRemark()) && StrUtil.length(processDTO.getRemark()) > 1000) {
            throw OdyExceptionFactory.businessException("232006", "remark：参数长度过长");
        }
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

    /**
     * 转换对象
     *
     * @param orderItem
     * @param preSo
     * @param preSoItem
     * @return
     */
    private ThirdProductMappingDTO convertThirdProductMapping(ExceptionWorkOrderProcessDTO.OrderItem orderItem, PreSoPO preSo, PreSoItemPO preSoItem) {
        // Channel and store come from the order header and storeMpId from the request. The
        // third-party product code is always the stored line's channelItemCode, not a request
        // value.
        ThirdProductMappingDTO thirdProductMappingDTO = new ThirdProductMappingDTO();
        thirdProductMappingDTO.setChannelCode(preSo.getSysSource());
        thirdProductMappingDTO.setStoreId(Long.valueOf(preSo.getStoreId()));
        thirdProductMappingDTO.setStoreMpId(orderItem.getStoreMpId());
        // An empty skuId reuses the line's stored productCode, so productCode P9 with no skuId
        // sends P9. The check is isEmpty, so a whitespace-only skuId is sent as given.
        if (StrUtil.isEmpty(orderItem.getSkuId())) {
            thirdProductMappingDTO.setSkuId(preSoItem.getProductCode());
        } else {
            thirdProductMappingDTO.setSkuId(orderItem.getSkuId());
        }
        thirdProductMappingDTO.setDeliverCode(orderItem.getThirdMerchantProductCode());
        thirdProductMappingDTO.setUpdateUsername(SessionHelper.getUsername());
        // 三方商品ID
        if (StrUtil.isNotBlank(orderItem.getThirdGoodsId())) {
            // Sent only when given; Long.valueOf throws NumberFormatException on a non-numeric id,
            // which aborts the whole bill.
            thirdProductMappingDTO.setThirdGoodsId(Long.valueOf(orderItem.getThirdGoodsId()));
        }
        // 三方商品编号
        thirdProductMappingDTO.setThirdProductCode(preSoItem.getChannelItemCode());
        // Uses the stored product name when the request's name is blank.
        thirdProductMappingDTO.setThirdGoodsName(StrUtil.isBlank(orderItem.getThirdGoodsName()) ? preSoItem.getProductNameZh() : orderItem.getThirdGoodsName());
        // Price is read from the line's extInfo JSON key price; blank extInfo sends no price, and
        // a missing key yields null.
        if (StrUtil.isNotBlank(preSoItem.getExtInfo())) {
            thirdProductMappingDTO.setPrice(JSONObject.parseObject(preSoItem.getExtInfo()).getString("price"));
        }
        return thirdProductMappingDTO;
    }

    /**
     * 更新订单中明细行的SKU
     *
     * @param sourcePreSoItem
     * @param orderItem
     */
    private void updatePreSoItem(PreSoItemPO sourcePreSoItem, ExceptionWorkOrderProcessDTO.OrderItem orderItem) {
        log.info("订单【{}】明细行[{}]原始数据：{}", sourcePreSoItem.getOrderCode(), orderItem.getItemId(), JSONObject.toJSONString(sourcePreSoItem));
        // Without a requested SKU the line keeps its codes; the mapping call has already used the
        // stored productCode instead.
        if (StrUtil.isEmpty(orderItem.getSkuId())) {
            return;
        }
        // Skips only when productCode and outMpCusSkuId both equal the SKU. A line with no
        // outMpCusSkuId never matches, so it is rewritten even if its productCode already equals
        // the SKU.
        if (StrUtil.equals(sourcePreSoItem.getProductCode(), orderItem.getSkuId()) && StrUtil.equals(sourcePreSoItem.getOutMpCusSkuId(), orderItem.getSkuId())) {
            log.info("订单【{}】明细行[{}]不需要更新数据", sourcePreSoItem.getOrderCode(), orderItem.getItemId());
            return;
        }
        PreSoItemPO updatePreSoItem = new PreSoItemPO();
        updatePreSoItem.setProductCode(orderItem.getSkuId());
        // outMpCusSkuId is replaced only when the line already has one, so lines without it keep
        // that column empty.
        if (StrUtil.isNotEmpty(sourcePreSoItem.getOutMpCusSkuId())) {
            updatePreSoItem.setOutMpCusSkuId(orderItem.getSkuId());
        }
        updatePreSoItem.setUpdateUserid(SessionHelper.getUserId());
        updatePreSoItem.setUpdateUsername(SessionHelper.getUsername());
        log.info("订单【{}】明细行[{}]更新数据：{}", sourcePreSoItem.getOrderCode(), orderItem.getItemId(), JSONObject.toJSONString(updatePreSoItem));
        // Partial update filtered by line id, carrying productCode, outMpCusSkuId when set above,
        // and the updating user.
        preSoItemMapper.update(new UpdateParam(updatePreSoItem, true).eq("id", orderItem.getItemId()));
    }
}
