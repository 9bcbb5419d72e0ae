/*
 * Builds the list of virtual-stock release entries for an order cancellation and stores it in the
 * context's "ext_info" map under "fv_stock_num", where later steps of the flow can read it. The
 * order and the optional after-sale return are read from the flow context. With no return, the
 * order lines already in the context are used, and each line releases its whole frozen virtual
 * stock. With a return, the lines and return items of that return are loaded. Each line then
 * releases its returned quantity minus what its delivery items already account for. Each entry is
 * a map with the line id, store product id, quantity, a fresh message id and the bill code.
 */
package com.calvatro.oms.backend.order.support.flow.impl.socancel;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.mapper.DoItemMapper;
import com.calvatro.oms.backend.order.mapper.DoMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Spring registers this step as a bean, and getNode binds it to the CANCEL_DATA_STOCK node.
 */
@Component
public class CancelDataStockFlow implements IFlowable {

    private static final Logger log = LoggerFactory.getLogger(CancelDataStockFlow.class);

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    @Resource
    private DoItemMapper doItemMapper;

    @Resource
    private DoMapper doMapper;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        // The shared immutable empty list is only a starting value; each branch replaces it before
        // it is read.
        List<SoItemPO> soItemPOList = Collections.EMPTY_LIST;
        List<Map<String, Object>> virtalStocList = new ArrayList<>();

        SoPO so = (SoPO) ctx.getData(FlowDataEnum.so);
        SoReturnPO soReturn = (SoReturnPO) ctx.getData(FlowDataEnum.soReturn);
        LogUtils.getLogger(getClass()).info("流程售后单信息：" + JSON.toJSONString(soReturn));
        //整单取消
        if(soReturn == null){
            log.info("订单{}取消的售后单为null",so.getOrderCode());
            // The lines are taken from the context rather than the database, so every line of the
            // order is a candidate for release.
            soItemPOList = (List<SoItemPO>) ctx.getData(FlowDataEnum.soItem);
            virtalStocList = unfreezingVirtual(soItemPOList);
        }else{
            // The join keeps only order lines whose id matches a soItemId of a return item under
            // this return id, and loads only the listed columns.
            EntityQueryParam si = new EQ(SoItemPO.class,"si");
            si.selects("id","unDoNum","frozenVirtalStockNum","storeMpId","virtalWarehouseId","productItemNum");
            si.join(new EQ(SoReturnItemPO.class,"sri").eq("returnId",soReturn.getId()).select("id")).on("id","soItemId");
            soItemPOList = soItemMapper.list(si);

            List<SoReturnItemPO> returnItemList = soReturnItemMapper.list(new Q("soItemId","returnProductItemNum").eq("returnId",soReturn.getId()));

            // Without an order, the return branch leaves the list empty and nothing is computed.
            if(so != null){
                virtalStocList = unfreezingVirtualForReturn(soItemPOList,returnItemList,so);
            }
        }

        // The "fv_stock_num" key is written only when at least one entry exists, so a later step
        // sees no key at all rather than an empty list.
        Map<String,Object> extInfo=ctx.getMap("ext_info");
        if (CollectionUtils.isNotEmpty(virtalStocList)){
            log.info("订单{}的fv_stock_num为{}",so.getOrderCode(), JSON.toJSONString(virtalStocList));
            extInfo.put("fv_stock_num", virtalStocList);
        }else{
            log.info("订单{}的fv_stock_num为空",so.getOrderCode());
        }
    }

    /**
     * Lines whose frozen quantity compares equal to zero are skipped; compareTo treats 0 and 0.00
     * alike, where equals would not. For example, a line frozen at 3 yields stockNum 3, with
     * billCode set to the line id.
     */
    private List<Map<String, Object>> unfreezingVirtual(List<SoItemPO> soItemPOList) throws Exception {
        List<Map<String, Object>> virtalStocList = new ArrayList<>();
        for (SoItemPO soItemPO : soItemPOList) {
            if(soItemPO.getFrozenVirtalStockNum().compareTo(BigDecimal.ZERO) == 0){
                log.info("订单{}的明细{}没有冻结库存，无需释放",soItemPO.getOrderCode(),soItemPO.getId());
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("id", soItemPO.getId());
            map.put("itemId", soItemPO.getStoreMpId());
            map.put("stockNum", soItemPO.getFrozenVirtalStockNum());
            //冻结mq消息id
            map.put("messageId", SEQUtil.getUUID());
            map.put("billCode", soItemPO.getId());
            map.put("orderCode", soItemPO.getOrderCode());
            virtalStocList.add(map);
        }
        return virtalStocList;
    }

    /**
     * Works in two passes. The first pass adds up, per order line, the quantity its delivery items
     * already cover. The second pass subtracts that sum from the line's returned quantity and
     * emits an entry only when the result is positive.
     */
    private List<Map<String, Object>> unfreezingVirtualForReturn(List<SoItemPO> soItemPOList,List<SoReturnItemPO> returnItemList,SoPO so) throws Exception {
        Map<Long ,BigDecimal> itemUnNum = new HashMap<>();
        //首先获得已返回的数量
        List<Long> soItemIds = returnItemList.stream().map(SoReturnItemPO::getSoItemId).collect(Collectors.toList());
        // Delivery items are limited to this order code and to the order lines named by the return
        // items.
        List<DoItemPO> doItemList = doItemMapper.list(new Q("warehouseId","mpId","id","soItemId"
                ,"frozenRealMessageId","frozenRealStockNum","undeliveredNum","productItemNum").eq("orderCode",so.getOrderCode()).in("soItemId",soItemIds));
        // The order status chooses which delivery quantity counts: the frozen-real surplus while
        // the order is open, or the undelivered quantity once it is closed.
        Integer orderStatus = so.getOrderStatus();
        for (DoItemPO doItemPO : doItemList) {
            BigDecimal realNum = itemUnNum.getOrDefault(doItemPO.getSoItemId(),BigDecimal.ZERO);
            // Example: frozenRealStockNum 5 and productItemNum 3 give a surplus of 2, which is
            // added. A surplus of 0 or less skips the item, so nothing is stored for it.
            if(!orderStatus.equals(OrderStatus.CLOSED.getCode())){
                //判断出库是否有返库存 只要本次退货释放销售占收过，则需要在返回数量上减掉
                BigDecimal subtract = doItemPO.getFrozenRealStockNum().subtract(doItemPO.getProductItemNum());
                if(subtract.compareTo(BigDecimal.ZERO) > 0){
                    realNum = realNum.add(subtract);
                }else{
                    continue;
                }
            }else{
                // On a closed order, an item with nothing undelivered contributes nothing and is
                // skipped.
                if(doItemPO.getUndeliveredNum().compareTo(BigDecimal.ZERO) == 0){
                    continue;
                }
                realNum = realNum.add(doItemPO.getUndeliveredNum());
            }

            // Several delivery items for the same order line accumulate into one total.
            itemUnNum.put(doItemPO.getSoItemId(),realNum);
        }

        List<Map<String, Object>> virtalStocList = new ArrayList<>();

        // Collectors.toMap throws IllegalStateException on a duplicate key, so the return may hold
        // at most one return item per order line.
        Map<Long, SoReturnItemPO> returnMap = returnItemList.stream().collect(Collectors.toMap(SoReturnItemPO::getSoItemId, Function.identity()));

        for (SoItemPO soItemPO : soItemPOList) {
            Map<String, Object> map = new HashMap<>();
            SoReturnItemPO soReturnItemPO = returnMap.get(soItemPO.getId());
            //该明细已出库库存
            BigDecimal orDefault = itemUnNum.getOrDefault(soItemPO.getId(), BigDecimal.ZERO);
            //当前总的退货数量 - 已出库的数量 就是可以释放的数量
            BigDecimal unFreezing = soReturnItemPO.getReturnProductItemNum().subtract(orDefault);
            // Example: 4 returned with 1 already counted releases 3. If 4 are already counted, the
            // result is 0 and the line is skipped.
            if(unFreezing.compareTo(BigDecimal.ZERO) <= 0){
                continue;
            }
            // Unlike the full-cancel entries, these maps carry no orderCode key.
            map.put("id", soItemPO.getId());
            map.put("itemId", soItemPO.getStoreMpId());
            map.put("stockNum", unFreezing);
            //冻结mq消息id
            map.put("messageId", SEQUtil.getUUID());
            map.put("billCode", soItemPO.getId());
            virtalStocList.add(map);
        }
        return virtalStocList;
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CANCEL_DATA_STOCK;
    }
}
