// Stand-in for the framework's JSON helpers: hands on to fastjson.
package com.calvatro.common.utils.object;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static String objectToJsonString(Object value) {
        return JSON.toJSONString(value);
    }

    public static JSONObject stringToJsonObject(String json) {
        return JSON.parseObject(json);
    }
}
