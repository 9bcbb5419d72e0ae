// Stand-in for the framework's web result carrying one object.
package com.calvatro.project.model.vo;

import com.calvatro.project.message.CodeEnum;
import com.calvatro.project.message.ICodeMessage;
import com.calvatro.project.message.Messages;

public class ObjectResult<T> extends Result {

    public static final ObjectResult OK = new ObjectResult<>();

    private T data;

    public ObjectResult() {
    }

    public ObjectResult(T data) {
        this.data = data;
    }

    public ObjectResult(ICodeMessage codeMsg, String message) {
        super(codeMsg.getCode(), message != null ? message : Messages.getMsg(codeMsg.getMessage(), codeMsg.getParams()));
    }

    public ObjectResult(String code, String message, T data) {
        super(code, message);
        this.data = data;
    }

    public static <T> ObjectResult<T> ok(T data) {
        return new ObjectResult<>(data);
    }

    public static <T> ObjectResult<T> error(T data) {
        return new ObjectResult<>(CodeEnum.ERROR.getCode(), data instanceof String ? (String) data : null, data instanceof String ? null : data);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
