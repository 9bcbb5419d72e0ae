/*
 * Holds the fields of a manual order import rule, channelCodes, swi and bodyTemperatureToday, as a
 * plain bean whose accessors read and write the fields with no checks.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class ManualOrderImportRule extends BaseVO {
    /**
     * Held as one string, and nothing here splits it into separate codes.
     */
    private String channelCodes;
    private String swi;
    /**
     * Stored as a Double, so it is binary floating point rather than an exact decimal like the
     * BigDecimal amounts in the other beans.
     */
    private Double bodyTemperatureToday;

    public String getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(String channelCodes) {
        this.channelCodes = channelCodes;
    }

    public String getSwi() {
        return swi;
    }

    public void setSwi(String swi) {
        this.swi = swi;
    }

    public Double getBodyTemperatureToday() {
        return bodyTemperatureToday;
    }

    public void setBodyTemperatureToday(Double bodyTemperatureToday) {
        this.bodyTemperatureToday = bodyTemperatureToday;
    }
}
