/*
 * Builds stock-in messages for the goods of a return. Each item of the return, loaded by return
 * id, becomes one StockRealityStockInVO converted to a map. Each message carries the return code
 * as bill code, bill type RI, the product id, the returned quantity and the return's consignee
 * warehouse. The list is put into ext_info as stockInList only when the return has at least one
 * item.
 */
package com.calvatro.oms.backend.order.support.flow.impl.soreturn;

import com.google.common.collect.Lists;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.soa.facade.dto.stock.StockRealityStockInVO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 放入售后单入库信息
 */
@Component
public class ReturnDataStockFlow implements IFlowable {

    @Resource
    private SoReturnItemService soReturnItemService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoReturnPO soReturn = (SoReturnPO) ctx.getData(FlowDataEnum.soReturn);
        // Only soItemId, mpId and returnProductItemNum are selected; of these, the loop uses only
        // mpId and the quantity from each item.
        List<SoReturnItemVO> returnItemList = soReturnItemService.list(new Q("soItemId", "mpId", "returnProductItemNum").eq("returnId",
                soReturn.getId()));
        List<Map<String, Object>> inList = Lists.newArrayList();
        for (SoReturnItemVO item : returnItemList) {
            StockRealityStockInVO vo = new StockRealityStockInVO();
            vo.setBillCode(soReturn.getReturnCode());
            vo.setBillType("RI");
            vo.setMerchantProductId(item.getMpId());
            vo.setStockNum(item.getReturnProductItemNum());
            vo.setWarehouseId(soReturn.getConsigneeWarehouseId());
            // A separate id is requested from SEQUtil for every entry, so each message gets its
            // own id rather than one shared by the whole return.
            vo.setMessageId(SEQUtil.getUUID() + "");
            inList.add(BeanUtils.bean2Map(vo));
        }
        if (inList.size() > 0) {
            Map<String, Object> ext = ctx.getMap("ext_info");
            ext.put("stockInList", inList);
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.RETURN_DATA_STOCK;
    }
}
