/*
 * Builds virtual stock-out entries for an order and sends them to the stock service in one remote
 * call. onFlow reads the order and its items from the flow context and adds one entry per item. It
 * then loads the order's ingredient rows for those items and adds one entry per row, with a
 * charging or BOM payload parsed from the row's extInfo JSON. getVirtualStockoutDTO and
 * getVirtualStockDTO fill the fields every entry shares. getRealWarehouseId resolves a physical
 * warehouse id for a store by reading the order and querying a remote warehouse lookup.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoItemIngredientVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;
import com.calvatro.oms.backend.order.service.SoItemIngredientService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.product.request.StockListRealWarehouseByAreaCodeRequest;
import ody.soa.product.request.StockStockVirtualStockOutRequest;
import ody.soa.product.request.model.StockStockVirtualStockOutDTO;
import ody.soa.product.response.StockListRealWarehouseByAreaCodeResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 扣减实体虚拟库存
 */
@Component
public class DeductStockFlow implements IFlowable {

    protected Logger logger = LoggerFactory.getLogger(DeductStockFlow.class);

    @Resource
    private SoService soService;
    @Resource
    private SoItemIngredientService soItemIngredientService;
    @Resource
    private OmsStockOperateMqService omsStockOperateMqService;

    @Override
    public void onFlow(FlowContext ctx, String flow) throws Exception {
        // An earlier node must store the order and the item list in the context under
        // FlowDataEnum.so and soItem; a null or empty item list makes this node do nothing.
        SoPO so = (SoPO) ctx.getData(FlowDataEnum.so);
        // 获取子单数据
        List<SoItemPO> soItems = (List<SoItemPO>) ctx.getData(FlowDataEnum.soItem);
        // Collects every stock-out entry, items first and ingredient rows after, so that one
        // remote call covers the whole order.
        List<StockStockVirtualStockOutDTO> noReal = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(soItems)) {
            Map<Long, Long> soItemCodeToRealWarehouse = new HashMap<>();
            //商品数据
            for (SoItemPO item : soItems) {
                // Item entries carry no extra payload; the entry's item id is the store product
                // id, and the quantity and virtual warehouse come straight from the item.
                noReal.add(getVirtualStockoutDTO(item.getOrderCode(), item.getProductItemNum(), item.getStoreMpId(), item.getVirtalWarehouseId()));
            }
            //加料商品数据
            List<Long> soItemIds = soItems.stream().map(BaseEntity::getId).collect(Collectors.toList());
            // Ingredient rows must match both the order code and the ids of the items in context,
            // so rows of other items are not included; rows with no quantity or no mpId are
            // dropped before any entry is built.
            List<SoItemIngredientVO> soItemIngredientMap = soItemIngredientService.list(new Q(
                            "id", "soItemId", "warehouseType", "orderCode", "productItemNum", "mpId", "storeMpId", "virtalWarehouseId", "storeId", "extInfo", "type").eq("orderCode", so.getOrderCode())
                    .in("soItemId", soItemIds))
                    .stream().filter(item -> Objects.nonNull(item.getProductItemNum()) && Objects.nonNull(item.getMpId())).collect(Collectors.toList());

            for (SoItemIngredientVO item : soItemIngredientMap) {
                // A missing warehouse type is only logged, and the row still gets an entry.
                if (item.getWarehouseType() == null) {
                    logger.warn("加料商品仓库类型为空：{}", JSON.toJSONString(item));
                }
                StockStockVirtualStockOutDTO out = getVirtualStockoutDTO(item.getOrderCode(), item.getProductItemNum(), item.getStoreMpId(), item.getVirtalWarehouseId());
                // This must run after the base entry is built, because it only attaches the
                // ingredient payload to that entry.
                injectVirtualStockInVO(item, out);
                noReal.add(out);
            }
            if (CollectionUtils.isNotEmpty(noReal)) {
                // All entries go in a single request, and an exception from the call propagates
                // out of onFlow.
                SoaSdk.invoke(new StockStockVirtualStockOutRequest().setValue(noReal));
            }
        }
    }

    /**
     * Parses the row's extInfo JSON into the payload type chosen by its type field; a row equal to
     * SO_ITEM_INGREDIENT_TYPE_1 gets a charging stock-in object, and every other type, including
     * null, gets a BOM stock-in object.
     */
    private void injectVirtualStockInVO(SoItemIngredientVO item, StockStockVirtualStockOutDTO out) {
        if (SoConstant.SO_ITEM_INGREDIENT_TYPE_1.equals(item.getType())) {
            StockStockVirtualStockOutRequest.ChargingStockInVO stockInVO = JSON.parseObject(item.getExtInfo(), StockStockVirtualStockOutRequest.ChargingStockInVO.class);
            out.setChargingStockInVO(stockInVO);
        } else {
            StockStockVirtualStockOutRequest.BomStockInVO stockInVO = JSON.parseObject(item.getExtInfo(), StockStockVirtualStockOutRequest.BomStockInVO.class);
            out.setBomStockInVO(stockInVO);
        }
    }

    /**
     * Adds the store product id as the item id on top of the common fields set by
     * getVirtualStockDTO.
     */
    private StockStockVirtualStockOutDTO getVirtualStockoutDTO(String orderCode, BigDecimal productItemNum, Long storeMpId, Long virtalWarehouseId) throws Exception {
        StockStockVirtualStockOutDTO dto = this.getVirtualStockDTO(orderCode, productItemNum, virtalWarehouseId);
        dto.setItemId(storeMpId);
        return dto;
    }


    /**
     * Each entry gets its own message id from SEQUtil.getUUID, and the order code is used as both
     * the bill code and the order code.
     */
    private StockStockVirtualStockOutDTO getVirtualStockDTO(String orderCode, BigDecimal productItemNum, Long warehouseId) throws Exception {
        StockStockVirtualStockOutDTO stockOutDTO = new StockStockVirtualStockOutDTO();
        stockOutDTO.setWarehouseId(warehouseId);
        stockOutDTO.setStockNum(productItemNum);
        stockOutDTO.setMessageId(SEQUtil.getUUID() + "");
        stockOutDTO.setBillCode(orderCode);
        stockOutDTO.setOrderCode(orderCode);
        return stockOutDTO;
    }

    //根据门店id和订单号获取实体仓ID
    private Long getRealWarehouseId(Long storeId, String orderCode) {
        // Returns null when storeId is null, when the remote lookup returns nothing, or when the
        // first result has no id; otherwise it uses the first result's id, so any further
        // warehouses are ignored.
        if (storeId != null) {
            SoVO soVO = soService.get(new Q("goodReceiverAreaCode", "merchantId", "orderSource", "companyId", "orderType","sysSource")
                    .eq("orderCode", orderCode));
            // Scan orders and the listed source use scene type 2 with the store id; all other
            // orders use scene type 1 with the receiver's area code instead of a store.
            StockListRealWarehouseByAreaCodeRequest inDTO = new StockListRealWarehouseByAreaCodeRequest();
            //SCM场景：商城外卖（商城sysSource是120001），扫码点餐
            if (soVO.getOrderSource().equals(SoConstant.ORDER_SOURCE_SCAN_BAR) || soVO.getSysSource().equals("120001")) {
                //sceneType，场景类型：1:商城外卖，2:扫码点餐
                inDTO.setSceneType("2");
                //商户ID
                inDTO.setMerchantId(soVO.getMerchantId());
                inDTO.setStoreId(storeId);
                //渠道code
                inDTO.setChannelCode(soVO.getSysSource());
            } else {
                //sceneType，场景类型：1:商城外卖，2:扫码点餐
                inDTO.setSceneType("1");
                //商户ID
                inDTO.setMerchantId(soVO.getMerchantId());
                //渠道code
                inDTO.setChannelCode(soVO.getSysSource());
                //收货人省市编码
                inDTO.setAreaCode(soVO.getGoodReceiverAreaCode());
            }
            // Only the fields copied from inDTO reach the warehouse lookup.
            List<StockListRealWarehouseByAreaCodeResponse> result = SoaSdk.invoke(new StockListRealWarehouseByAreaCodeRequest().copyFrom(inDTO));

            if (CollectionUtils.isNotEmpty(result)) {
                StockListRealWarehouseByAreaCodeResponse outDto = result.get(0);
                if (outDto != null && outDto.getId() != null) {
                    return outDto.getId();
                }
            } else {
                logger.error("根据店铺获取实体仓id为空，店铺id：{}", storeId);
            }
        }
        return null;
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.DEDUCT_STOCK;
    }
}
