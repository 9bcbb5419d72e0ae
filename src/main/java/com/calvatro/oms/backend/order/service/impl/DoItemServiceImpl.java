/*
 * Serves paged delivery-order item lists through the generic entity service. It filters by
 * delivery-order code and can hide zero-quantity items. It then copies the owning order's store
 * name onto each returned item.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.mapper.DoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.order.model.vo.DoItemVO;
import com.calvatro.oms.backend.order.service.DoItemService;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * 交货单明细表
 */
@Service
public class DoItemServiceImpl extends OdyEntityService<DoItemPO, DoItemVO,
        PageQueryArgs, QueryArgs, DoItemMapper> implements DoItemService {
    @Resource
    private DoItemMapper mapper;
    @Resource
    private SoMapper soMapper;

    /**
     * Supplies the injected mapper to the OdyEntityService base, which uses it for listPage.
     */
    @Override
    protected DoItemMapper getMapper() {
        return mapper;
    }

    @Override
    public PageVO<DoItemVO> listForPage(PageQueryArgs args) {
        // Selects only these columns; fields outside the list stay unset on the returned items.
        Q q = new Q(new String[]{"artNo", "barCode", "code", "companyId", "doCode", "id", "isAvailable", "lineNo", "merchantId", "mpId", "orderCode",  "productCname", "productId", "productItemAmount", "productItemNum", "productPicPath", "productPriceFinal", "productPriceMarket", "productPriceOriginal", "productPriceSale", "soItemId", "thirdMerchantProductCode", "undeliveredNum", "unit", "userId", "warehouseId","extInfo"});
        // 勾选后，交货单明细将会不展示交货数量为0的订单明细
        Object dontShowZero = args.getFilters().get("dontShowZero");
        // Only the presence of the filter is checked, so any non-null value, even false, hides
        // zero-quantity items.
        if (dontShowZero != null) {
            q.neq("productItemNum", BigDecimal.ZERO);
        }
        Object doCode = args.getFilters().get("doCode");
        if (doCode != null) {
            q.eq("doCode", doCode);
        }
        PageVO<DoItemVO> listPage = this.listPage(q, args.getPage(), args.getLimit());

        // The store name is filled only when a doCode filter was given and the page is non-empty.
        // The first item's order code is then used for every item on the page.
        if (CollectionUtils.isNotEmpty(listPage.getList()) && doCode != null) {
            String orderCode = listPage.getList().get(0).getOrderCode();
            // Looks up the store through the mapper that HisOrderUtil returns for SoMapper,
            // reading a single storeName value by order code.
            SoMapper sMapper = HisOrderUtil.getMapper(soMapper, SoMapper.class);
            String storeName = sMapper.getForString(new Q(new String[]{"storeName"}).eq("orderCode", orderCode));
            listPage.getList().stream().forEach(item -> {
                item.setStoreName(storeName);
            });
        }
        return listPage;
    }
}
