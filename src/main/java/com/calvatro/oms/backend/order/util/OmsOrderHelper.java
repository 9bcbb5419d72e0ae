/*
 * Static helpers for order handling: a comma-separated channel match, a fixed sys-source check, a
 * return-type pick from order items, and a JSON-configured rule filter. getFilterResult parses a
 * rule array and calls filterFieldValue once for each rule's main condition and once for each
 * extra filter, collecting values from rules that pass. The methods share no state.
 */
package com.calvatro.oms.backend.order.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.util.BeanUtilsV8;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.util.StringUtils;

public class OmsOrderHelper {

    private static final Logger LOGGER = LogUtils.getLogger(OmsOrderHelper.class);

    /**
     * Either side empty means no restriction and yields true; otherwise both are split on commas
     * without trimming and any shared token matches, so "A,B" with "B,C" is true, "A" with "C" is
     * false, and "A, B" with "B" is false because " B" keeps its space.
     */
    public static boolean matchAnyChannels(String orderSysSource, String channelCode) {
        boolean condition = StringUtils.isEmpty(orderSysSource) || StringUtils.isEmpty(channelCode);
        if (!condition) {
            List<String> soChannels = Arrays.asList(orderSysSource.split(","));
            List<String> voChannels = Arrays.asList(channelCode.split(","));
            return CollectionUtils.containsAny(voChannels, soChannels);
        }
        return true;
    }



    public static boolean isPosOrder(String sysSource) {
        return "120001".equals(sysSource);
    }



    public static Integer matchReturnType(Integer hasGoodReturn, Set<String> channelItemCodes, List<SoItemPO> soItemList) {
        // Collectors.groupingBy throws a NullPointerException if any item's third merchant product
        // code is null, so every item needs one.
        Map<String, List<SoItemPO>> soItemMap = soItemList.stream().collect(Collectors.groupingBy(SoItemPO::getThirdMerchantProductCode));
        // Codes are tried in the Set's own iteration order, which decides the result when several
        // codes match items.
        for (String itemCode : channelItemCodes) {
            // A channel code with no order item gives null here and is skipped.
            List<SoItemPO> itemPOS = soItemMap.get(itemCode);
            if (itemPOS == null) {
                continue;
            }
            if (itemPOS.size() > 1) {
                    LOGGER.info(" 商品code {} 为组合商品,匹配售后类型", itemCode);
            }
            if (itemPOS.iterator().hasNext()) {
                // When several items share the code only the first one decides; its undelivered
                // quantity must be non-null, since compareTo is called on it.
                SoItemPO itemPO = itemPOS.iterator().next();
                // Any undelivered quantity above zero selects RETURN_TYPE_RO, and zero selects
                // RETURN_TYPE_RR; the loop returns on its first matched code, so later codes are never
                // looked at.
                if (BigDecimal.ZERO.compareTo(itemPO.getUnDeliveryNum()) < 0) {
                    return ReturnConstant.RETURN_TYPE_RO;
                } else {
                    return ReturnConstant.RETURN_TYPE_RR;
                }
            }
        }
        // This is reached only when no code in channelItemCodes maps to an order item.
        return null;
    }

    /**
     * 根据传入的实体和配置的过滤条件(字段名、字段值)，get实体的字段值，判断实体字段值是否满足过滤条件
     */
    public static <T> Set<T> getFilterResult(String jsonConfig, Object entity, String resultField, Class<T> resultClass) {
        Set<T> result = new HashSet<>();
        // A null or blank config returns an empty set without parsing.
        if (jsonConfig == null || "".equals(jsonConfig.trim())) {
            return result;
        }
        // Expects an array of rules, each with field and value, optional filters and an array
        // under resultField; e.g.
        // [{"field":"status","value":[1,2],"filters":[{"field":"type","value":"A"}],"codes":["X"]}]
        // with resultField "codes" adds X when status is 1 or 2 and type is A. Values of all
        // passing rules are unioned, duplicates collapsing in the set.
        JSONArray jsonArray = JSONObject.parseArray(jsonConfig);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (filterFieldValue(jsonObject, entity)) {
                if (jsonObject.containsKey("filters")) {
                    JSONArray filters = jsonObject.getJSONArray("filters");
                    boolean allMatch = true;
                    for (int j = 0; j < filters.size(); j++) {
                        if (!filterFieldValue(filters.getJSONObject(j), entity)) {
                            allMatch = false;
                            break;
                        }
                    }
                    if (!allMatch) {
                        continue;
                    }
                }
                // A passing rule must carry an array under resultField, since getJSONArray gives
                // null for a missing key and toJavaList is then called on it.
                result.addAll(jsonObject.getJSONArray(resultField).toJavaList(resultClass));
            }
        }
        return result;
    }

    /**
     * Returns false when the rule lacks field or value or the entity's property reads as null;
     * otherwise compares text forms, so Integer 2 matches value "2".
     */
    private static boolean filterFieldValue(JSONObject jsonObject, Object entity) {
        String field = jsonObject.getString("field");
        Object value = jsonObject.get("value");
        if (field == null || value == null) {
            return false;
        }
        Object fieldValue =  BeanUtilsV8.get(entity, field);
        if (fieldValue == null) {
            return false;
        }
        // A collection value matches when any non-null element's text equals the property's text,
        // e.g. [1,2] against 2.
        if (value instanceof Collection) {
            Object[] values = ((Collection) value).toArray();
            for (Object v : values) {
                if (v != null && v.toString().equals(fieldValue.toString())) {
                    return true;
                }
            }
        }
        return value.toString().equals(fieldValue.toString());
    }
}
