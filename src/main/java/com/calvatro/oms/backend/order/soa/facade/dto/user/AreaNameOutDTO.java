/*
 * Serializable output that pairs a code and a name at three levels: province, city and region.
 * Each pair is set independently, so a code may be present while its name is null.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.user;

import java.io.Serializable;

public class AreaNameOutDTO implements Serializable {
    /**
     * Codes are strings, so any leading zeros in them are kept as given.
     */
    private String provinceCode;
    private String cityCode;
    private String regionCode;
    /**
     * regionName pairs with regionCode above. The three name fields are declared in a different
     * order from their codes.
     */
    private String regionName;
    private String provinceName;
    private String cityName;

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
