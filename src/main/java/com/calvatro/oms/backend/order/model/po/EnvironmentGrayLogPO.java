/*
 * Holds a log row that pairs a dataCode with an environmentVariable string, an Integer
 * environmentGrayStatus and an Integer type, all set and returned as given.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class EnvironmentGrayLogPO extends BasePO {

    private String dataCode;
    /**
     * Both Integer fields may be null and have no value mapping in this class, so the meaning of
     * each number is fixed by the code that writes it.
     */
    private Integer environmentGrayStatus;
    private String environmentVariable;
    private Integer type;

    public String getDataCode() {
        return dataCode;
    }

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }

    public Integer getEnvironmentGrayStatus() {
        return environmentGrayStatus;
    }

    public void setEnvironmentGrayStatus(Integer environmentGrayStatus) {
        this.environmentGrayStatus = environmentGrayStatus;
    }

    public String getEnvironmentVariable() {
        return environmentVariable;
    }

    public void setEnvironmentVariable(String environmentVariable) {
        this.environmentVariable = environmentVariable;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
