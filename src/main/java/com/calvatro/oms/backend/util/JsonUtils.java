/*
 * Converts between JSON text and Java objects. fastjson handles writing objects and reading typed
 * objects, lists and maps, while Gson's parser builds a JsonObject tree.
 */
package com.calvatro.oms.backend.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

public class JsonUtils {

    public static String objectToJsonString(Object object) {
        // WriteDateUseDateFormat writes dates as formatted text instead of epoch milliseconds.
        return JSON.toJSONString(object, SerializerFeature.WriteDateUseDateFormat);
    }

    public static <T> T jsonStringToObject(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static <T> List<T> json2List(String json, Class<T> type) {
        return JSON.parseArray(json, type);
    }

    public static Map<String, Object> toMap(String json) {
        return JSON.parseObject(json);
    }

    public static JsonObject parseJson(String json) {
        // getAsJsonObject throws when the root is an array or a primitive, so only JSON objects
        // are accepted.
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
