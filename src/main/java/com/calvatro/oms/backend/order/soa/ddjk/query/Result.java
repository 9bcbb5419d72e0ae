/*
 * Base response holding a code and a message. Constructors either take both directly or resolve
 * the message text from an ICodeMessage through Messages.getMsg. isSuccess checks the code against
 * the OK code.
 */
package com.calvatro.oms.backend.order.soa.ddjk.query;

import com.calvatro.project.message.CodeEnum;
import com.calvatro.project.message.ICodeMessage;
import com.calvatro.project.message.Messages;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * <p>
 * 返回基类
 * <p>
 */
@ApiModel(description = "请求结果(无数据)")
public class Result {


    /**
     * Uses the ERROR code with the raw message text, skipping Messages.getMsg.
     */
    public final static Result error(String message) {
        return new Result(CodeEnum.ERROR.getCode(), message);
    }


    public Result() {

    }

    public Result(ICodeMessage codeMsg) {
        this(codeMsg.getCode(), Messages.getMsg(codeMsg.getMessage(), codeMsg.getParams()));
    }

    /**
     * Formats with the caller's params instead of those stored on codeMsg; ObjectResult reaches
     * this constructor with its data as the one param.
     */
    public Result(ICodeMessage codeMsg, Object... params) {
        this(codeMsg.getCode(), Messages.getMsg(codeMsg.getMessage(), params));
    }

    public Result(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only the OK code counts as success; ERROR or any other code reports false.
     */
    public boolean isSuccess() {
        return CodeEnum.OK.getCode().equals(code);
    }

    /**
     * OK and ERROR are single shared instances with public setters, so changing one alters it for
     * every holder.
     */
    public static final Result OK = new Result(CodeEnum.OK);

    public static final Result ERROR = new Result(CodeEnum.ERROR);

    @ApiModelProperty("返回编码")
    private String code;

    @ApiModelProperty("返回信息")
    private String message;
}
