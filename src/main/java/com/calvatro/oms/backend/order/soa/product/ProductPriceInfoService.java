package com.calvatro.oms.backend.order.soa.product;

import java.util.List;
import java.util.Map;

import ody.soa.product.backend.response.CombineProductShareResponse;

/**
 * Price allocation of combined products, from the product centre.
 */
public interface ProductPriceInfoService {

    /**
     * For each combined product (store product id) that has members: its members with their quantity and current
     * sale price, shared by price.
     */
    Map<Long, CombineProductShareResponse> queryPriceAllocationInfo(String orderCode, List<Long> combineProductIds);
}
