/*
 * Mutable holder of four strings for one API call: its name, its URL, and its input and output
 * parameters, each read and written through plain accessors.
 */
package com.calvatro.oms.backend.order.support.flow.data;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok builds toString, equals and hashCode from all four fields, so the hash changes whenever a
 * setter runs; don't mutate an instance while it sits in a hash-based collection.
 */
@ToString
@EqualsAndHashCode
public class FlowInvokeContextDTO {
    private String apiName;
    private String apiUrl;
    private String inputParam;
    private String outputParam;

    public String getApiName() {
        return this.apiName;
    }

    public String getApiUrl() {
        return this.apiUrl;
    }

    public String getInputParam() {
        return this.inputParam;
    }

    public String getOutputParam() {
        return this.outputParam;
    }

    public void setApiName(final String apiName) {
        this.apiName = apiName;
    }

    public void setApiUrl(final String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setInputParam(final String inputParam) {
        this.inputParam = inputParam;
    }

    public void setOutputParam(final String outputParam) {
        this.outputParam = outputParam;
    }
}
