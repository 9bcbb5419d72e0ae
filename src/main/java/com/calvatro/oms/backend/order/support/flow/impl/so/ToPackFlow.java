/*
 * Moves an order straight to a packed state. It creates one package for the whole order and one
 * package item for each non-closed order item. Both are built from the order and items in the
 * FlowContext and share a newly generated package code. The package is saved first, then the
 * items.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.google.common.collect.Lists;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.CodeUtils;
import com.calvatro.util.BeanMapper;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import ody.soa.product.request.model.StockStockVirtualDeductionDTO;

import org.springframework.stereotype.Component;

/**
 * 订单虚拟商品，转至已包裹状态
 */
@Component
public class ToPackFlow implements IFlowable {

    @Resource
    private SoPackageService soPackageService;
    @Resource
    private SoPackageItemService soPackageItemService;

    @Resource
    private OmsStockOperateMqService omsStockOperateMqService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO so = (SoPO) ctx.getData(FlowDataEnum.so);
        List<SoItemPO> itemList = (List<SoItemPO>) ctx.getData(FlowDataEnum.soItemNonClosed);

        SoPackageDTO pkg = new SoPackageDTO();
        // Copying the order fills the matching fields. Clearing the id afterwards keeps the
        // order's id from being reused for the package.
        BeanMapper.create().copy(so, pkg);
        pkg.setId(null);
        // The same code is set on every item below, and that is what links the items to this
        // package.
        String packageCode = CodeUtils.generatePackageCode();
        pkg.setPackageCode(packageCode);
        // The package total is the full order amount, since all non-closed items go into this one
        // package.
        pkg.setOutTotalAmount(so.getOrderAmount());
        pkg.setOrderLogisticsTime(new Date());
        pkg.setPackageStatus(3000);
        pkg.setDeliveryMode(SoConstant.DELIVERY_MODE_2);

        List<SoPackageItemPO> pkgItems = Lists.newArrayListWithExpectedSize(itemList.size());
        // Each item ships its full quantity: the out number equals productItemNum, and soItemId
        // points back to the order item.
        for (SoItemPO item : itemList) {
            SoPackageItemPO pkgItem = new SoPackageItemPO();
            BeanMapper.create().copy(item, pkgItem);
            // The id is cleared for the same reason as on the package.
            pkgItem.setId(null);
            pkgItem.setPackageCode(packageCode);
            pkgItem.setProductItemOutNum(item.getProductItemNum());
            pkgItem.setLineNo(item.getLineNum());
            pkgItem.setSoItemId(item.getId());
            pkgItem.setProductItemOutNum(item.getProductItemNum());
            pkgItem.setProductItemAmount(item.getProductItemAmount());
            pkgItems.add(pkgItem);
        }

        List<StockStockVirtualDeductionDTO> deductionList = Lists.newArrayList();
        if (!deductionList.isEmpty()) {
            omsStockOperateMqService.sendStockVirtualDeductMqMsg(so.getOrderCode(), deductionList, "com.calvatro.oms.api.business.soa.service.impl.OutOrderStatusServiceImpl.updateOutOrderStatus");
        }

        // The package is saved before its items.
        soPackageService.addWithTx(pkg);
        soPackageItemService.batchAddWithTx(pkgItems);
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.TO_PACK;
    }
}
