/*
 * Mutable holder for one remote call's name, URL, input and output, each kept as a string. Every
 * field is null until its setter runs, and the class adds no checks or conversions.
 */
package com.calvatro.oms.backend.order.support.flow.data;

/**
 * The last remote call made inside a flow (SoaHelper.flowInvokeContextDTO), copied into exception work orders.
 */
public class InvokeContextDTO {
    private String apiName;
    private String apiUrl;
    private String inputParam;
    private String outputParam;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getInputParam() {
        return inputParam;
    }

    public void setInputParam(String inputParam) {
        this.inputParam = inputParam;
    }

    public String getOutputParam() {
        return outputParam;
    }

    public void setOutputParam(String outputParam) {
        this.outputParam = outputParam;
    }
}
