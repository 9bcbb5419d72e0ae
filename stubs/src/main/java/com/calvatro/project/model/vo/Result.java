// Stand-in for the framework's web result type: code ("0" = OK) and message.
package com.calvatro.project.model.vo;

import com.calvatro.project.message.CodeEnum;
import com.calvatro.project.message.ICodeMessage;
import com.calvatro.project.message.Messages;

public class Result {

    public static final Result OK = new Result(CodeEnum.OK.getCode(), "OK");

    private String code;
    private String message;

    public Result() {
        this(CodeEnum.OK.getCode(), null);
    }

    public Result(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public Result(ICodeMessage codeMsg) {
        this(codeMsg.getCode(), Messages.getMsg(codeMsg.getMessage(), codeMsg.getParams()));
    }

    public static Result error(String message) {
        return new Result(CodeEnum.ERROR.getCode(), message);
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
}
