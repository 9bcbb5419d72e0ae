/*
 * Holds a user id, a platform id and a language tag, along with two maps from Long ids to String
 * values, one for stores and one for merchants.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Map;

public class UserMerchantInfoVO extends BaseVO {
    private Long userId;
    private Integer platformId;
    private String lang;
    /**
     * These are maps, not lists: keys are Long ids and values are Strings. Both maps are stored
     * and returned by reference, so callers share them and can mutate them.
     */
    private Map<Long,String> storeIds;
    private Map<Long,String> merchantIds;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public Map<Long,String> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(Map<Long,String> storeIds) {
        this.storeIds = storeIds;
    }

    public Map<Long,String> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(Map<Long,String> merchantIds) {
        this.merchantIds = merchantIds;
    }
}
