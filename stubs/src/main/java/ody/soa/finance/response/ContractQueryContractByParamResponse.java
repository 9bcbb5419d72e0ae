// Stand-in for the remote centre API type ContractQueryContractByParamResponse (members its callers use).
package ody.soa.finance.response;

public class ContractQueryContractByParamResponse {
    private String contractCode;
    private String paymentMethod;

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
