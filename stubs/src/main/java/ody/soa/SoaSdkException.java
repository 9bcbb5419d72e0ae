// Stand-in for the SOA SDK's call failure; SoaSdkResponseException is a business error answered by the called service.
package ody.soa;

public class SoaSdkException extends RuntimeException {

    private final String code;

    public SoaSdkException(String message) {
        this(null, message);
    }

    public SoaSdkException(String message, Throwable cause) {
        super(message, cause);
        this.code = null;
    }

    public SoaSdkException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static class SoaSdkResponseException extends SoaSdkException {

        public SoaSdkResponseException(String code, String message) {
            super(code, message);
        }
    }
}
