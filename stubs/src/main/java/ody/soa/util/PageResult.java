// Stand-in for the SOA SDK's page reply with a result code ("0" = success) and error message.
package ody.soa.util;

public class PageResult<T> extends PageResponse<T> {

    private String code = "0";
    private String errorMessage;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
