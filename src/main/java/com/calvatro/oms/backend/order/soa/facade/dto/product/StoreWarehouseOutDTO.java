/*
 * Holds one warehouse record tied to a store: id, priority, type flags, the warehouse's own
 * location and contact, then separate delivery and return blocks of the same shape, and a
 * wmsSwitch flag. Each block pairs four Long region codes (country, province, city, district) with
 * a free-text address, a contact name and a mobile; the delivery and return blocks also carry a
 * remark. Unlike the other DTOs here, it does not implement Serializable and has no toString. Java
 * serialization of it therefore throws NotSerializableException, and logging it shows only the
 * class name and hash.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.product;

public class StoreWarehouseOutDTO{
    private Long id;

    /**
     * The flags are Integer, not boolean: null is a state separate from any number, and this class
     * enforces no value range.
     */
    private Integer isAvailable;

    private Long storeId;

    /**
     * Has no default; code that unboxes it to int throws NullPointerException when it was never
     * set.
     */
    private Integer priorLevel;

    /**
     * Two independent codes are kept here; setting one never updates the other.
     */
    private String warehouseCode;

    private String outWarehouseCode;

    private String warehouseName;

    /**
     * A plain Integer with no constants defined in this class, so any number or null is accepted.
     */
    private Integer warehouseType;

    private Integer isRealWarehouse;

    private Long merchantId;

    private String warehouseRemark;

    private Integer isSelfWarehouse;

    /**
     * The warehouse's own location: numeric region codes plus a free-text address, which are not
     * checked against each other.
     */
    private Long countryCode;

    private Long provinceCode;

    private Long cityCode;

    private Long districtCode;

    private String address;

    /**
     * The contact name and mobile are plain strings with no format or length check.
     */
    private String warehouseContacter;

    private String warehouseContacterMobile;

    /**
     * isVirtualWarehouse and isRealWarehouse are set separately, and nothing here keeps them
     * consistent with each other.
     */
    private Integer isVirtualWarehouse;

    /**
     * The delivery block has the same shape as the warehouse location but its own fields, so it
     * may differ from or repeat those values.
     */
    private Long deliverCountryCode;

    private Long deliverProvinceCode;

    private Long deliverCityCode;

    private Long deliverDistrictCode;

    private String deliverContacter;

    private String deliverContacterMobile;

    private String deliverAddress;

    private String deliverRemark;

    /**
     * The return block is a third copy of that shape; code that needs the return location must
     * read these fields, not the delivery ones.
     */
    private Long returnCountryCode;

    private Long returnProvinceCode;

    private Long returnCityCode;

    private Long returnDistrictCode;

    private String returnContacter;

    private String returnContacterMobile;

    private String returnAddress;

    private String returnRemark;

    /**
     * Another Integer flag; a null value unboxed to int throws NullPointerException.
     */
    private Integer wmsSwitch;


    /**
     * Every getter returns the field as stored, or null when it was never set, and every setter
     * assigns its argument without validation.
     */
    public Long getId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    /**
     * JavaBeans introspection reads this getter as property isAvailable, because get is the prefix
     * and Is is part of the name; the same holds for the other is-prefixed flags.
     */
    public Integer getIsAvailable() {
        return isAvailable;
    }


    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }


    public Long getStoreId() {
        return storeId;
    }


    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }


    public Integer getPriorLevel() {
        return priorLevel;
    }


    public void setPriorLevel(Integer priorLevel) {
        this.priorLevel = priorLevel;
    }


    public String getWarehouseCode() {
        return warehouseCode;
    }


    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }


    public String getOutWarehouseCode() {
        return outWarehouseCode;
    }


    public void setOutWarehouseCode(String outWarehouseCode) {
        this.outWarehouseCode = outWarehouseCode;
    }


    public String getWarehouseName() {
        return warehouseName;
    }


    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }


    public Integer getWarehouseType() {
        return warehouseType;
    }


    public void setWarehouseType(Integer warehouseType) {
        this.warehouseType = warehouseType;
    }


    public Integer getIsRealWarehouse() {
        return isRealWarehouse;
    }


    public void setIsRealWarehouse(Integer isRealWarehouse) {
        this.isRealWarehouse = isRealWarehouse;
    }


    public Long getMerchantId() {
        return merchantId;
    }


    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }


    public String getWarehouseRemark() {
        return warehouseRemark;
    }


    public void setWarehouseRemark(String warehouseRemark) {
        this.warehouseRemark = warehouseRemark;
    }


    public Integer getIsSelfWarehouse() {
        return isSelfWarehouse;
    }


    public void setIsSelfWarehouse(Integer isSelfWarehouse) {
        this.isSelfWarehouse = isSelfWarehouse;
    }


    public Long getCountryCode() {
        return countryCode;
    }


    public void setCountryCode(Long countryCode) {
        this.countryCode = countryCode;
    }


    public Long getProvinceCode() {
        return provinceCode;
    }


    public void setProvinceCode(Long provinceCode) {
        this.provinceCode = provinceCode;
    }


    public Long getCityCode() {
        return cityCode;
    }


    public void setCityCode(Long cityCode) {
        this.cityCode = cityCode;
    }


    public Long getDistrictCode() {
        return districtCode;
    }


    public void setDistrictCode(Long districtCode) {
        this.districtCode = districtCode;
    }


    public String getAddress() {
        return address;
    }


    public void setAddress(String address) {
        this.address = address;
    }


    public String getWarehouseContacter() {
        return warehouseContacter;
    }


    public void setWarehouseContacter(String warehouseContacter) {
        this.warehouseContacter = warehouseContacter;
    }


    public String getWarehouseContacterMobile() {
        return warehouseContacterMobile;
    }


    public void setWarehouseContacterMobile(String warehouseContacterMobile) {
        this.warehouseContacterMobile = warehouseContacterMobile;
    }


    /**
     * Returns the boxed flag, which is null unless setIsVirtualWarehouse was called.
     */
    public Integer getIsVirtualWarehouse() {
        return isVirtualWarehouse;
    }


    public void setIsVirtualWarehouse(Integer isVirtualWarehouse) {
        this.isVirtualWarehouse = isVirtualWarehouse;
    }


    public Long getDeliverCountryCode() {
        return deliverCountryCode;
    }


    public void setDeliverCountryCode(Long deliverCountryCode) {
        this.deliverCountryCode = deliverCountryCode;
    }


    public Long getDeliverProvinceCode() {
        return deliverProvinceCode;
    }


    public void setDeliverProvinceCode(Long deliverProvinceCode) {
        this.deliverProvinceCode = deliverProvinceCode;
    }


    public Long getDeliverCityCode() {
        return deliverCityCode;
    }


    public void setDeliverCityCode(Long deliverCityCode) {
        this.deliverCityCode = deliverCityCode;
    }


    public Long getDeliverDistrictCode() {
        return deliverDistrictCode;
    }


    public void setDeliverDistrictCode(Long deliverDistrictCode) {
        this.deliverDistrictCode = deliverDistrictCode;
    }


    public String getDeliverContacter() {
        return deliverContacter;
    }


    public void setDeliverContacter(String deliverContacter) {
        this.deliverContacter = deliverContacter;
    }


    public String getDeliverContacterMobile() {
        return deliverContacterMobile;
    }


    public void setDeliverContacterMobile(String deliverContacterMobile) {
        this.deliverContacterMobile = deliverContacterMobile;
    }


    public String getDeliverAddress() {
        return deliverAddress;
    }


    public void setDeliverAddress(String deliverAddress) {
        this.deliverAddress = deliverAddress;
    }


    public String getDeliverRemark() {
        return deliverRemark;
    }


    public void setDeliverRemark(String deliverRemark) {
        this.deliverRemark = deliverRemark;
    }


    public Long getReturnCountryCode() {
        return returnCountryCode;
    }


    public void setReturnCountryCode(Long returnCountryCode) {
        this.returnCountryCode = returnCountryCode;
    }


    public Long getReturnProvinceCode() {
        return returnProvinceCode;
    }


    public void setReturnProvinceCode(Long returnProvinceCode) {
        this.returnProvinceCode = returnProvinceCode;
    }


    public Long getReturnCityCode() {
        return returnCityCode;
    }


    public void setReturnCityCode(Long returnCityCode) {
        this.returnCityCode = returnCityCode;
    }


    public Long getReturnDistrictCode() {
        return returnDistrictCode;
    }


    public void setReturnDistrictCode(Long returnDistrictCode) {
        this.returnDistrictCode = returnDistrictCode;
    }


    public String getReturnContacter() {
        return returnContacter;
    }


    public void setReturnContacter(String returnContacter) {
        this.returnContacter = returnContacter;
    }


    public String getReturnContacterMobile() {
        return returnContacterMobile;
    }


    public void setReturnContacterMobile(String returnContacterMobile) {
        this.returnContacterMobile = returnContacterMobile;
    }


    public String getReturnAddress() {
        return returnAddress;
    }


    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }


    public String getReturnRemark() {
        return returnRemark;
    }


    public void setReturnRemark(String returnRemark) {
        this.returnRemark = returnRemark;
    }


    public Integer getWmsSwitch() {
        return wmsSwitch;
    }


    /**
     * The last property; it accepts any Integer, including null.
     */
    public void setWmsSwitch(Integer wmsSwitch) {
        this.wmsSwitch = wmsSwitch;
    }
}
