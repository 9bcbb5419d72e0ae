// Stand-in for the remote centre API type DefaultResult (members its callers use).
package ody.soa.oms.request;

public class DefaultResult {
    private String code;
    private String message;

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
