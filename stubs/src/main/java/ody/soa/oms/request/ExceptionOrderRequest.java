// Stand-in for the remote centre API type ExceptionOrderRequest (members its callers use).
package ody.soa.oms.request;

import ody.soa.util.IBaseModel;

public class ExceptionOrderRequest implements IBaseModel<ExceptionOrderRequest> {
    private String apiName;
    private String apiUrl;
    private String billCode;
    private Integer billStatus;
    private Integer billType;
    private Integer duty;
    private String exceptionDetail;
    private String exceptionNode;
    private String exceptionTypeCode;
    private String exceptionTypeName;
    private String inputParam;
    private String orderCode;
    private String outOrderCode;
    private String outputParam;
    private String sysSource;
    private Integer versionNo;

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

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public Integer getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(Integer billStatus) {
        this.billStatus = billStatus;
    }

    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public Integer getDuty() {
        return duty;
    }

    public void setDuty(Integer duty) {
        this.duty = duty;
    }

    public String getExceptionDetail() {
        return exceptionDetail;
    }

    public void setExceptionDetail(String exceptionDetail) {
        this.exceptionDetail = exceptionDetail;
    }

    public String getExceptionNode() {
        return exceptionNode;
    }

    public void setExceptionNode(String exceptionNode) {
        this.exceptionNode = exceptionNode;
    }

    public String getExceptionTypeCode() {
        return exceptionTypeCode;
    }

    public void setExceptionTypeCode(String exceptionTypeCode) {
        this.exceptionTypeCode = exceptionTypeCode;
    }

    public String getExceptionTypeName() {
        return exceptionTypeName;
    }

    public void setExceptionTypeName(String exceptionTypeName) {
        this.exceptionTypeName = exceptionTypeName;
    }

    public String getInputParam() {
        return inputParam;
    }

    public void setInputParam(String inputParam) {
        this.inputParam = inputParam;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getOutputParam() {
        return outputParam;
    }

    public void setOutputParam(String outputParam) {
        this.outputParam = outputParam;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }
}
