/*
 * Flattens one merchant product record from a paged product response into a map of string keys to
 * string values. Scalar getters are copied directly or through String.valueOf, and several
 * nullable numbers are added only when present. Three nested lists are reduced to JSON text or one
 * picked value: combine groups, attributes and instructions. The warehouse type is always the
 * fixed no-real constant, whatever the record holds.
 */
package com.calvatro.oms.backend.order.util;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calvatro.oms.backend.order.constants.SoConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;

import org.apache.commons.collections.CollectionUtils;

public class MerchantProductUtils {
    /**
     * Builds a new map on each call; reference getters copied without a guard, such as brand name
     * or barcode, may store null values, which the HashMap accepts.
     */
    public static Map<String, String> convertToMatchInfo(MerchantProductListMerchantProductByPageResponse merchantProduct) {
        Map<String, String> item = Maps.newHashMap();
        // The product code is stored twice, under productCode and under code, so callers reading
        // either key see the same value.
        item.put("productCode", merchantProduct.getCode());
        item.put("storeMpId", String.valueOf(merchantProduct.getId()));
        item.put("mpId", String.valueOf(merchantProduct.getMpId()));
        item.put("code", merchantProduct.getCode());
        item.put("productName", merchantProduct.getChineseName());
        item.put("warehouseType", String.valueOf(SoConstant.WAREHOUSE_TYPE_NO_REAL));
        item.put("lsErpCode", merchantProduct.getLsErpCode());
        // Guarded numbers leave their key absent when null; an unguarded String.valueOf on a null
        // object would instead store the four-character text "null".
        if (merchantProduct.getBrandId() != null) {
            item.put("brandId", String.valueOf(merchantProduct.getBrandId()));
        }
        item.put("brandName", merchantProduct.getBrandName());
        if (merchantProduct.getCategoryId() != null) {
            item.put("categoryId", String.valueOf(merchantProduct.getCategoryId()));
        }

        item.put("categoryName", merchantProduct.getCategoryName());

        if (merchantProduct.getFullIdPath() != null) {
            item.put("fullIdPath", String.valueOf(merchantProduct.getFullIdPath()));
        }
        item.put("fullNamePath", merchantProduct.getFullNamePath());
        item.put("barcode", merchantProduct.getBarCode());
        item.put("artNo", merchantProduct.getArtNo());
        item.put("productPicPath", merchantProduct.getMainPictureUrl());
        item.put("mainUnitName", merchantProduct.getMainUnitName());
        // Concatenating with an empty string gives the text "null" when the getter returns null,
        // rather than skipping the key.
        item.put("typeOfProduct", merchantProduct.getTypeOfProduct() + "");
        item.put("thirdMerchantProductCode", merchantProduct.getThirdMerchantProductCode());
        if(null != merchantProduct.getGrossWeight()){
            item.put("grossWeight", String.valueOf(merchantProduct.getGrossWeight()));
        }

        if(null != merchantProduct.getMedicalType()){
            item.put("medicalType", String.valueOf(merchantProduct.getMedicalType()));
        }
        item.put("placeOriginName", merchantProduct.getPlaceOriginName());

        if(null != merchantProduct.getIsInvoice()){
            item.put("isInvoice", String.valueOf(merchantProduct.getIsInvoice()));
        }
        List<MerchantProductListMerchantProductByPageResponse.MpCombineGroupOutVO> mpCombineGroupList = merchantProduct.getMpCombineGroupList();
        if(CollectionUtils.isNotEmpty(mpCombineGroupList)){
            // Merges every group's sub-items into one map from sub product id to sub quantity, so
            // group boundaries are lost; if the same sub id appears in two groups, the later
            // quantity overwrites the earlier, e.g. id 7 with 2 then 3 ends as 3.
            Map<Long, Integer> mpCombineGroupMap = new HashMap<>();
            for(MerchantProductListMerchantProductByPageResponse.MpCombineGroupOutVO mpCombineGroupOutVO: mpCombineGroupList){
                List<MerchantProductListMerchantProductByPageResponse.MpCombineOutVO> mpCombineList = mpCombineGroupOutVO.getMpCombineList();
                if(CollectionUtils.isNotEmpty(mpCombineList)){
                    for(MerchantProductListMerchantProductByPageResponse.MpCombineOutVO mpCombine: mpCombineList){
                        mpCombineGroupMap.put(mpCombine.getSubMpId(), mpCombine.getSubNum());
                    }
                }
            }
            // The key is written whenever the group list is non-empty, so groups that all have
            // empty sub lists still produce the JSON text of an empty map.
            item.put("mpCombineGroupMap", JSON.toJSONString(mpCombineGroupMap));
        }
        List<MerchantProductListMerchantProductByPageResponse.MerchantProductListByPageAttributeOutDTO> attributeList = merchantProduct.getAttributeList();
        if(CollectionUtils.isNotEmpty(attributeList)){
            List<Object> attrs = new ArrayList<>();
            for(MerchantProductListMerchantProductByPageResponse.MerchantProductListByPageAttributeOutDTO attribute: attributeList){
                // A linked map keeps the name/value order and accepts an attribute with a null name
                // or value.
                Map<String, Object> attr = Maps.newLinkedHashMap();
                attr.put("name", attribute.getAttName());
                attr.put("value", attribute.getAttValue());
                attrs.add(attr);
            }
            // Each attribute becomes one JSON object in list order, e.g. name "color" with value
            // "red" gives [{"name":"color","value":"red"}].
            item.put("attributeList", JSON.toJSONString(attrs));
        }

        List<MerchantProductListMerchantProductByPageResponse.InstructionsVO> instructions = merchantProduct.getInstructions();
        if(CollectionUtils.isNotEmpty(instructions)){
            for(MerchantProductListMerchantProductByPageResponse.InstructionsVO instructionsVO: instructions){
                // Only the first instruction whose name equals this literal supplies
                // medicalStandard; Objects.equals tolerates a null name, and with no match the key
                // stays absent.
                if(Objects.equals(instructionsVO.getName(), "医药规格")){
                    item.put("medicalStandard", instructionsVO.getContent());
                    break;
                }
            }
        }
        return item;
    }
}
