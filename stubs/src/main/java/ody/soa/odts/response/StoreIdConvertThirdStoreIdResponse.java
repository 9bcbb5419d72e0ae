// Stand-in for the remote centre API type StoreIdConvertThirdStoreIdResponse (members its callers use).
package ody.soa.odts.response;

public class StoreIdConvertThirdStoreIdResponse {
    private String platformStoreId;

    public String getPlatformStoreId() {
        return platformStoreId;
    }

    public void setPlatformStoreId(String platformStoreId) {
        this.platformStoreId = platformStoreId;
    }
}
