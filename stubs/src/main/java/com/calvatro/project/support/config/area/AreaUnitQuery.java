// Stand-in for the framework's address lookup by province, city and district names.
package com.calvatro.project.support.config.area;

public class AreaUnitQuery {

    private String provinceName;
    private String cityName;
    private String regionName;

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

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
