// Stand-in for the data-export row: an ordered map with typed getters.
package com.calvatro.project.support.data.model;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class DataExportItem extends JSONObject {

    public DataExportItem() {
        super(true);
    }

    public static DataExportItem of(Map<String, Object> values) {
        DataExportItem item = new DataExportItem();
        item.putAll(values);
        return item;
    }
}
