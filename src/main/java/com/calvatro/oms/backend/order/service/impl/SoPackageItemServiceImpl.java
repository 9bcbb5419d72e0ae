/*
 * Package line service that adds two reads and a bulk delete to the generic entity service.
 * listPage runs the inherited page query, then fills any sale price a package line lacks from its
 * order line, read through soItemMapper in one batch. listItemOutNum adds up out quantities per
 * order line across that line's package rows.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.WhereParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemVO;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.context.annotation.Primary;

@Service
@Primary
public class SoPackageItemServiceImpl extends OdyEntityService<SoPackageItemPO, SoPackageItemVO, PageQueryArgs, QueryArgs, SoPackageItemMapper> implements SoPackageItemService {

    @Resource
    private SoPackageItemMapper mapper;
    @Resource
    private SoItemMapper soItemMapper;

    @Override
    protected SoPackageItemMapper getMapper() {
        return mapper;
    }

    /**
     * Package lines carry the sale price of their order line (the page shows out quantity x price);
     * lines stored without one take it from the order line.
     */
    @Override
    public PageVO<SoPackageItemVO> listPage(PageQueryArgs args) {
        PageVO<SoPackageItemVO> page = super.listPage(args);
        List<Long> soItemIds = page.getList().stream().filter(vo -> vo.getProductPriceSale() == null).map(SoPackageItemVO::getSoItemId).distinct().collect(Collectors.toList());
        // Skips the second query when the page is empty or every row already has a price.
        if (!soItemIds.isEmpty()) {
            Map<Long, BigDecimal> prices = new LinkedHashMap<>();
            for (SoItemPO si : soItemMapper.list(new Q("id", "productPriceSale").in("id", soItemIds))) {
                prices.put(si.getId(), si.getProductPriceSale());
            }
            // A row whose order line was not returned gets null from the map and stays without a
            // price; rows that already had a price are not touched.
            page.getList().stream().filter(vo -> vo.getProductPriceSale() == null).forEach(vo -> vo.setProductPriceSale(prices.get(vo.getSoItemId())));
        }
        return page;
    }

    @Override
    public void deleteByOrderCodeList(List<String> orderCodes) {
        // A null or empty list returns without calling the mapper, so no delete is issued without
        // order codes.
        if (CollectionUtils.isNotEmpty(orderCodes)) {
            getMapper().delete(new WhereParam().in("orderCode", orderCodes));
        }
    }

    /**
     * Out quantity per order line, summed over the line's packages.
     */
    @Override
    public List<SoPackageItemVO> listItemOutNum(List<Long> soItemIds) {
        if (CollectionUtils.isEmpty(soItemIds)) {
            return new ArrayList<>();
        }
        // Keyed by order line in first-seen order; an order line with no package rows returned
        // gets no entry, so the result can be shorter than soItemIds.
        Map<Long, SoPackageItemVO> sums = new LinkedHashMap<>();
        for (SoPackageItemPO po : listPO(new Q("soItemId", "productItemOutNum").in("soItemId", soItemIds).eq("isDeleted", 0))) {
            SoPackageItemVO vo = sums.computeIfAbsent(po.getSoItemId(), id -> {
                SoPackageItemVO v = new SoPackageItemVO();
                v.setSoItemId(id);
                v.setProductItemOutNum(BigDecimal.ZERO);
                return v;
            });
            if (po.getProductItemOutNum() != null) {
                vo.setProductItemOutNum(vo.getProductItemOutNum().add(po.getProductItemOutNum()));
            }
        }
        return new ArrayList<>(sums.values());
    }
}
