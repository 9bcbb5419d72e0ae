// Stand-in for the remote centre API type StoreQueryStoreOrgPageByParamsResponse (members its callers use).
package ody.soa.merchant.response;

import java.util.List;

public class StoreQueryStoreOrgPageByParamsResponse {
    private List<ChannelInfoOutDTO> channelInfoList;
    private String latitude;
    private String longitude;
    private Long storeId;
    private String storeName;
    private String thirdOrgCode;

    public List<ChannelInfoOutDTO> getChannelInfoList() {
        return channelInfoList;
    }

    public void setChannelInfoList(List<ChannelInfoOutDTO> channelInfoList) {
        this.channelInfoList = channelInfoList;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getThirdOrgCode() {
        return thirdOrgCode;
    }

    public void setThirdOrgCode(String thirdOrgCode) {
        this.thirdOrgCode = thirdOrgCode;
    }

    public static class ChannelInfoOutDTO {
        private String channelCode;

        public String getChannelCode() {
            return channelCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }
    }
}
