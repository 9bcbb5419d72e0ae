/*
 * Builds by-price share data for combined products from the SOA product centre. listProducts
 * fetches products by id, and listCombineMembers keeps each product's first member group.
 * queryPriceAllocationInfo then fetches member prices in one batch and assembles one share per
 * combined product. Combined products without members are absent from the result.
 */
package com.calvatro.oms.backend.order.soa.product;

import com.calvatro.oms.backend.order.omsenum.ShareEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import ody.soa.SoaSdk;
import ody.soa.product.backend.response.CombineProductShareResponse;
import ody.soa.product.backend.response.CombineProductShareSubDTO;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.request.PriceListStoreMpPriceByItemIdsRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse.MpCombineOutVO;
import ody.soa.product.response.PriceListStoreMpPriceByItemIdsResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class ProductPriceInfoServiceImpl implements ProductPriceInfoService {

    @Override
    public Map<Long, CombineProductShareResponse> queryPriceAllocationInfo(String orderCode, List<Long> combineProductIds) {
        Map<Long, List<MpCombineOutVO>> members = listCombineMembers(combineProductIds);
        // Collects distinct member ids across all combined products, so a member shared by two of
        // them is priced only once.
        List<Long> subIds = members.values().stream().flatMap(List::stream).map(MpCombineOutVO::getSubMpId).distinct().collect(Collectors.toList());
        Map<Long, PriceListStoreMpPriceByItemIdsResponse> prices = new HashMap<>();
        // Skips the remote price call when no combined product has members, leaving prices empty.
        if (!subIds.isEmpty()) {
            PriceListStoreMpPriceByItemIdsRequest request = new PriceListStoreMpPriceByItemIdsRequest();
            request.setItemIds(subIds);
            List<PriceListStoreMpPriceByItemIdsResponse> list = SoaSdk.invoke(request);
            if (list != null) {
                // On duplicate itemIds the first response wins; without the merge function, toMap
                // would throw IllegalStateException.
                prices = list.stream().collect(Collectors.toMap(PriceListStoreMpPriceByItemIdsResponse::getItemId, Function.identity(), (a, b) -> a));
            }
        }
        Map<Long, CombineProductShareResponse> result = new HashMap<>();
        for (Map.Entry<Long, List<MpCombineOutVO>> e : members.entrySet()) {
            List<CombineProductShareSubDTO> products = new ArrayList<>();
            for (MpCombineOutVO m : e.getValue()) {
                CombineProductShareSubDTO sub = new CombineProductShareSubDTO();
                sub.setSubProductId(m.getSubMpId());
                sub.setSubNum(m.getSubNum());
                // isFree is fixed at 0 for every member.
                sub.setIsFree(0);
                PriceListStoreMpPriceByItemIdsResponse price = prices.get(m.getSubMpId());
                // Members the price call did not return get a null sale price. Example: combined
                // product 10 has members 101 (num 2) and 102 (num 1), and only 101 is priced, at
                // 5.00 with tax. The result holds 101 ×2 at 5.00 and 102 ×1 at null, with
                // shareType SHARE_BY_PRICE.
                sub.setSalePrice(price == null ? null : price.getSalePriceWithTax());
                products.add(sub);
            }
            CombineProductShareResponse share = new CombineProductShareResponse();
            share.setShareType(ShareEnum.SHARE_BY_PRICE.getCode());
            share.setProducts(products);
            result.put(e.getKey(), share);
        }
        return result;
    }

    /**
     * Members (first group) of each combined product that has any, keyed by the combined product's id.
     */
    public Map<Long, List<MpCombineOutVO>> listCombineMembers(List<Long> combineProductIds) {
        Map<Long, List<MpCombineOutVO>> members = new HashMap<>();
        for (MerchantProductListMerchantProductByPageResponse p : listProducts(combineProductIds)) {
            // Only group 0 is read. A product whose group list, or whose first group's member
            // list, is empty is left out, and a repeated product id keeps the last one seen.
            if (CollectionUtils.isNotEmpty(p.getMpCombineGroupList()) && CollectionUtils.isNotEmpty(p.getMpCombineGroupList().get(0).getMpCombineList())) {
                members.put(p.getId(), p.getMpCombineGroupList().get(0).getMpCombineList());
            }
        }
        return members;
    }

    /**
     * Store products by id.
     */
    public List<MerchantProductListMerchantProductByPageResponse> listProducts(List<Long> ids) {
        // Null or empty ids return an empty list without a remote call.
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        MerchantProductListMerchantProductByPageRequest request = new MerchantProductListMerchantProductByPageRequest();
        request.setItemIds(ids);
        // A single page sized to the id count, so every requested product fits on page 1.
        request.setCurrentPage(1);
        request.setItemsPerPage(ids.size());
        List<MerchantProductListMerchantProductByPageResponse> list = SoaSdk.invoke(request).getListObj();
        return list == null ? new ArrayList<>() : list;
    }
}
