// Stand-in for the SOA framework's envelope with the caller's merchant context.
package com.calvatro.soa;

import java.util.List;

public class CommonInputDTO<T> extends InputDTO<T> {

    private Long merchantId;
    private List<Long> merchantIds;
    private Integer userType;

    public static <T> CommonInputDTO<T> commonInputDTO(InputDTO<T> input) {
        CommonInputDTO<T> common = new CommonInputDTO<>();
        common.setData(input.getData());
        common.setCompanyId(input.getCompanyId());
        common.setUserid(input.getUserid());
        common.setUserName(input.getUserName());
        return common;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }
}
