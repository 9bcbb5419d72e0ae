// Stand-in for the audit log's date value that is written as text "yyyy-MM-dd HH:mm:ss" (also in JSON).
package golog.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONAware;
import com.fasterxml.jackson.annotation.JsonValue;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateIsString implements JSONAware {

    private final String text;

    private DateIsString(String text) {
        this.text = text;
    }

    public static DateIsString of(Date date) {
        return new DateIsString(date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
    }

    @JsonValue
    @Override
    public String toString() {
        return text;
    }

    @Override
    public String toJSONString() {
        return JSON.toJSONString(text);
    }
}
