// Stand-in for the remote centre API type MerchantDeliveryRuleResponse (members its callers use).
package ody.soa.merchant.response;

import java.util.List;

public class MerchantDeliveryRuleResponse {
    private Integer isMerchantSpecialDelivery;
    private Integer isStoreDelivery;
    private List<MerchantDeliveryChannelResponse> merchantDeliveryChannelResponses;

    public Integer getIsMerchantSpecialDelivery() {
        return isMerchantSpecialDelivery;
    }

    public void setIsMerchantSpecialDelivery(Integer isMerchantSpecialDelivery) {
        this.isMerchantSpecialDelivery = isMerchantSpecialDelivery;
    }

    public Integer getIsStoreDelivery() {
        return isStoreDelivery;
    }

    public void setIsStoreDelivery(Integer isStoreDelivery) {
        this.isStoreDelivery = isStoreDelivery;
    }

    public List<MerchantDeliveryChannelResponse> getMerchantDeliveryChannelResponses() {
        return merchantDeliveryChannelResponses;
    }

    public void setMerchantDeliveryChannelResponses(List<MerchantDeliveryChannelResponse> merchantDeliveryChannelResponses) {
        this.merchantDeliveryChannelResponses = merchantDeliveryChannelResponses;
    }

    public static class MerchantDeliveryChannelResponse {
        private String citycode;
        private String code;
        private Integer sort;

        public String getCitycode() {
            return citycode;
        }

        public void setCitycode(String citycode) {
            this.citycode = citycode;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public Integer getSort() {
            return sort;
        }

        public void setSort(Integer sort) {
            this.sort = sort;
        }
    }
}
