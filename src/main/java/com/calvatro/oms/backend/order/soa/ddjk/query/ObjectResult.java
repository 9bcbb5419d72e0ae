/*
 * Pairs a payload of type T with the code and message inherited from Result. The static factories
 * build OK or ERROR results. The okForMap variants put one to three named values into a HashMap,
 * so several objects travel as one payload.
 */
package com.calvatro.oms.backend.order.soa.ddjk.query;

import com.google.common.collect.Maps;
import com.calvatro.project.message.CodeEnum;
import com.calvatro.project.message.ICodeMessage;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * <p>
 * 返回数据对象
 * <p>
 */
@ApiModel(description = "数据结果")
public class ObjectResult<T> extends Result {

    /**
     * Builds an OK result whose data is a one-entry map; okForMap("order", o) yields data
     * {order=o}.
     */
    public static ObjectResult<Map<String, Object>> okForMap(String name, Object data) {
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(1);
        map.put(name, data);
        return new ObjectResult<>(map);
    }

    public static ObjectResult<Map<String, Object>> okForMap(String name, Object data, String name2, Object data2) {
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(1);
        map.put(name, data);
        map.put(name2, data2);
        return new ObjectResult<>(map);
    }

    /**
     * Entries are put in argument order, so a repeated name keeps the last value: names a, b, a
     * leave a mapped to data3.
     */
    public static ObjectResult<Map<String, Object>> okForMap(String name, Object data, String name2, Object data2, String name3, Object data3) {
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(1);
        map.put(name, data);
        map.put(name2, data2);
        map.put(name3, data3);
        return new ObjectResult<>(map);
    }

    public static <T> ObjectResult<T> ok(T data) {
        return new ObjectResult<>(data);
    }

    public static <T> ObjectResult<T> error(T data) {
        return new ObjectResult<>(CodeEnum.ERROR, data);
    }

    public ObjectResult() {
        this(CodeEnum.OK, null);
    }

    public ObjectResult(T data) {
        this(CodeEnum.OK, data);
    }

    /**
     * The compiler wraps data as the single varargs parameter of the Result constructor, so it
     * becomes the message parameter for Messages.getMsg in place of the params stored on codeMsg.
     */
    public ObjectResult(ICodeMessage codeMsg, T data) {
        super(codeMsg, data);
        this.data = data;
    }

    /**
     * Takes the code and message text as given, with no message lookup.
     */
    public ObjectResult(String code, String message, T data) {
        super(code, message);
        this.data = data;
    }

    /**
     * Payload returned to the caller; the no-argument constructor leaves it null.
     */
    @ApiModelProperty("返回数据")
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }



}
