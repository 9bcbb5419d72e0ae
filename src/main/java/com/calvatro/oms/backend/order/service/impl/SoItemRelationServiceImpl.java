/*
 * Splits combined products into order-item rows for their member products. Member lists come from
 * the product price service keyed by combined id. The distinct member ids are fetched in one
 * product lookup. Each member then becomes one SoItemDTO, linked back to its combined product by
 * relationMpId.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoItemRelationMapper;
import com.calvatro.oms.backend.order.model.dto.SoItemDTO;
import com.calvatro.oms.backend.order.model.po.SoItemRelationPO;
import com.calvatro.oms.backend.order.model.vo.SoItemRelationVO;
import com.calvatro.oms.backend.order.service.SoItemRelationService;
import com.calvatro.oms.backend.order.soa.product.ProductPriceInfoServiceImpl;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse.MpCombineOutVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoItemRelationServiceImpl extends OdyEntityService<SoItemRelationPO, SoItemRelationVO, PageQueryArgs, QueryArgs, SoItemRelationMapper> implements SoItemRelationService {

    @Resource
    private SoItemRelationMapper mapper;

    @Override
    public SoItemRelationMapper getMapper() {
        return mapper;
    }

    /**
     * Supplies both lookups used below: the member lists per combined id and the product details
     * per member id.
     */
    @Resource
    private ProductPriceInfoServiceImpl productPriceInfoService;

    @Override
    public List<SoItemDTO> splitCombineProducts(List<Long> combineStoreMpIds) {
        Map<Long, List<MpCombineOutVO>> members = productPriceInfoService.listCombineMembers(combineStoreMpIds);
        // distinct keeps a member shared by two combinations from being requested twice. For
        // example, members [5,6] and [6,7] request 5, 6 and 7.
        List<Long> subIds = members.values().stream().flatMap(List::stream).map(MpCombineOutVO::getSubMpId).distinct().collect(Collectors.toList());
        // The merge function keeps the first product when the lookup returns the same id twice,
        // which avoids the duplicate-key exception toMap would throw.
        Map<Long, MerchantProductListMerchantProductByPageResponse> products = productPriceInfoService.listProducts(subIds).stream()
                .collect(Collectors.toMap(MerchantProductListMerchantProductByPageResponse::getId, Function.identity(), (a, b) -> a));
        List<SoItemDTO> result = new ArrayList<>();
        // Output order follows the member map and then each member list. A member that appears in
        // two combinations yields two items.
        members.forEach((combineId, subs) -> subs.forEach(m -> {
            SoItemDTO item = new SoItemDTO();
            item.setRelationMpId(combineId);
            item.setStoreMpId(m.getSubMpId());
            // getSubNum must be non-null, since building the BigDecimal from null throws.
            item.setProductItemNum(new BigDecimal(m.getSubNum()));
            MerchantProductListMerchantProductByPageResponse p = products.get(m.getSubMpId());
            // A member missing from the product lookup still produces an item, with only the
            // relation id, store id and quantity set.
            if (p != null) {
                item.setMpId(p.getMpId());
                item.setCode(p.getCode());
                item.setProductCname(p.getChineseName());
                item.setProductPicPath(p.getMainPictureUrl());
                item.setMerchantId(p.getMerchantId());
                item.setStoreId(p.getStoreId());
                item.setThirdMerchantProductCode(p.getThirdMerchantProductCode());
                item.setBarCode(p.getBarCode());
                item.setArtNo(p.getArtNo());
                item.setBrandId(p.getBrandId());
                item.setBrandName(p.getBrandName());
                item.setCategoryId(p.getCategoryId());
                item.setCategoryName(p.getCategoryName());
            }
            result.add(item);
        }));
        return result;
    }
}
