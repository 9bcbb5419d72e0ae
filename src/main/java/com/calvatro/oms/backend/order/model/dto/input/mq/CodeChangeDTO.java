/*
 * Carries a product code change as old and new values side by side: oldStoreProductId, oldCode and
 * oldMerchantProductId pair with storeProductId, code and merchantProductId, while goodsCode and
 * productName have no old counterpart. Being Serializable, its field set is part of its
 * Java-serialized form, so renaming or retyping a field changes how existing encoded instances
 * read back.
 */
package com.calvatro.oms.backend.order.model.dto.input.mq;

import java.io.Serializable;

public class CodeChangeDTO implements Serializable {
    /**
     * Each old field mirrors a new field of the same type, so a reader can compare them pairwise;
     * the class does not check that any pair actually differs.
     */
    private Long oldStoreProductId;
    private String oldCode;
    private Long oldMerchantProductId;
    private String goodsCode;
    private String productName;
    private Long storeProductId;
    private String code;
    private Long merchantProductId;

    public Long getOldStoreProductId() {
        return oldStoreProductId;
    }

    public void setOldStoreProductId(Long oldStoreProductId) {
        this.oldStoreProductId = oldStoreProductId;
    }

    public String getOldCode() {
        return oldCode;
    }

    public void setOldCode(String oldCode) {
        this.oldCode = oldCode;
    }

    public Long getOldMerchantProductId() {
        return oldMerchantProductId;
    }

    public void setOldMerchantProductId(Long oldMerchantProductId) {
        this.oldMerchantProductId = oldMerchantProductId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Long getStoreProductId() {
        return storeProductId;
    }

    public void setStoreProductId(Long storeProductId) {
        this.storeProductId = storeProductId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getMerchantProductId() {
        return merchantProductId;
    }

    public void setMerchantProductId(Long merchantProductId) {
        this.merchantProductId = merchantProductId;
    }
}
