/*
 * Wraps every API reply in one envelope holding a numeric code, a user-facing message, optional
 * stack-trace text, timing notes, a typed payload and a success flag. The constructor is private,
 * so instances come only from the static success and failure factories, and each factory chains
 * the fluent setters. Failure factories that take a Throwable turn it into text through
 * getExceptionAllInfo, which caps that text at 1024 characters.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.resp;

import io.swagger.annotations.ApiModelProperty;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.List;

public class ApiBasicResult<T> implements Serializable {

    private static final long serialVersionUID = 2514076590560325794L;

    /**
     * CODE_FAILED is the code for every failure factory that takes no code argument, and
     * CODE_SUCCESS is the code for every success factory.
     */
    public static final int CODE_FAILED = -1;
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_LOGOUT = 401;

    @ApiModelProperty(value = "返回状态码 200 正常, -1 通用失败")
    private int code;

    @ApiModelProperty(value = "前端提示内容")
    private String message;

    @ApiModelProperty(value = "堆栈错误信息")
    private String errorMsg;

    @ApiModelProperty(value = "请求执行耗时记录")
    private List<String> timeRecords;

    @ApiModelProperty(value = "返回数据")
    private T data;

    /**
     * Kept apart from code: success factories pair true with 200, while failure factories pair
     * false with whatever code they are given, so a failure built with 200 still reports success
     * as false.
     */
    @ApiModelProperty(value = "是否成功")
    private boolean success;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<String> getTimeRecords() {
        return timeRecords;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Each setter returns this, so a factory can build a whole result in one chained expression.
     */
    public ApiBasicResult<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public ApiBasicResult<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    public ApiBasicResult<T> setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public ApiBasicResult<T> setTimeRecords(List<String> timeRecords) {
        this.timeRecords = timeRecords;
        return this;
    }

    public ApiBasicResult<T> setData(T data) {
        this.data = data;
        return this;
    }

    public ApiBasicResult<T> setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    private ApiBasicResult() {
    }

    /**
     * The raw new ApiBasicResult() makes the setter chain return a raw type, so the cast back to
     * ApiBasicResult<T> is unchecked; data is the only field of type T.
     */
    public static <T> ApiBasicResult<T> failure(String message) {
        return (ApiBasicResult<T>) new ApiBasicResult()
                .setCode(CODE_FAILED)
                .setMessage(message)
                .setSuccess(false);
    }

    /**
     * The errorMsg argument goes into message, not into errorMsg, which stays null here; the
     * caller's data travels with the failure.
     */
    public static <T> ApiBasicResult<T> failure(int code, String errorMsg, T data) {
        return (ApiBasicResult<T>) new ApiBasicResult()
                .setCode(code)
                .setMessage(errorMsg)
                .setData(data)
                .setSuccess(false);
    }

    public static <T> ApiBasicResult<T> failure(String message, Throwable throwable) {
        return (ApiBasicResult<T>) new ApiBasicResult()
                .setCode(CODE_FAILED)
                .setMessage(message)
                .setSuccess(false)
                .setErrorMsg(getExceptionAllInfo(throwable));
    }

    public static <T> ApiBasicResult<T> failure(int code, String message) {
        return (ApiBasicResult<T>) new ApiBasicResult()
                .setCode(code)
                .setSuccess(false)
                .setMessage(message);
    }

    public static <T> ApiBasicResult<T> failure(String message, T data, Throwable throwable) {
        return (ApiBasicResult<T>) new ApiBasicResult()
                .setCode(CODE_FAILED)
                .setMessage(message)
                .setSuccess(false)
                .setData(data)
                .setErrorMsg(getExceptionAllInfo(throwable));
    }

    public static <T> ApiBasicResult<T> failure(int code, String message, Throwable throwable) {
        return (ApiBasicResult<T>) new ApiBasicResult()
                .setCode(code)
                .setMessage(message)
                .setSuccess(false)
                .setErrorMsg(getExceptionAllInfo(throwable));
    }

    public static <T> ApiBasicResult<T> failure(int code, String message, T data, Throwable throwable) {
        return (ApiBasicResult<T>) new ApiBasicResult()
                .setCode(code)
                .setMessage(message)
                .setData(data)
                .setSuccess(false)
                .setErrorMsg(getExceptionAllInfo(throwable));
    }

    /**
     * Takes error text that is already formatted, for callers without a Throwable; it goes into
     * errorMsg unchanged and is not truncated.
     */
    public static <T> ApiBasicResult<T> failure(String message, String errorMessage) {
        return (ApiBasicResult<T>) new ApiBasicResult()
                .setCode(CODE_FAILED)
                .setSuccess(false)
                .setMessage(message)
                .setErrorMsg(errorMessage);
    }

    public static <T> ApiBasicResult<T> success(T data) {
        return (ApiBasicResult<T>) new ApiBasicResult()
                .setCode(CODE_SUCCESS)
                .setSuccess(true)
                .setData(data);
    }

    /**
     * Taking data first sets this overload apart from failure(int, String, T) at the call site.
     */
    public static <T> ApiBasicResult<T> failure(T data, int code, String message) {
        return (ApiBasicResult<T>) new ApiBasicResult()
                .setCode(code)
                .setSuccess(false)
                .setMessage(message)
                .setData(data)
                .setSuccess(false);
    }

    public static <T> ApiBasicResult<T> success(String message, T data) {
        return (ApiBasicResult<T>) new ApiBasicResult()
                .setCode(CODE_SUCCESS)
                .setMessage(message)
                .setData(data)
                .setSuccess(true);
    }

    public static <T> ApiBasicResult<T> success() {
        return (ApiBasicResult<T>) new ApiBasicResult()
                .setCode(CODE_SUCCESS)
                .setSuccess(true);
    }

    /**
     * Prints the full stack trace, causes included, into an in-memory buffer and returns it as
     * text in the platform default charset. A null ex is not handled: printStackTrace throws
     * inside the try, the catch then calls ex.getMessage(), and that NullPointerException leaves
     * the method.
     */
    private static String getExceptionAllInfo(Throwable ex) {
        String ret = null;
        PrintStream pout = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pout = new PrintStream(out);
            ex.printStackTrace(pout);
            ret = out.toString();
            out.close();
        } catch (Exception e) {
            // If capturing the trace fails, only the exception message is returned; it may be
            // null, and it skips the length cap.
            return ex.getMessage();
        } finally {
            if (pout != null) {
                pout.close();
            }
        }
        // Caps the text at 1024 characters: a 3000-character trace keeps its first 1024, while a
        // 600-character one comes back whole.
        return ret.length() > 1024 ? ret.substring(0, 1024) : ret;
    }

    @Override
    public String toString() {
        // The label reads BaseResponse rather than the class name, so log searches must use that
        // text.
        return "BaseResponse [code=" + code + ", message=" + message + ", errorMsg=" + errorMsg + ", timeRecords="
                + timeRecords + ", data=" + data + ", success=" + success + "]";
    }

}
