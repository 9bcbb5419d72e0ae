// Stand-in for the remote centre API type ContractQueryContractByParamRequest (members its callers use).
package ody.soa.finance.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.finance.FinanceService;
import ody.soa.finance.response.ContractQueryContractByParamResponse;
import ody.soa.util.IBaseModel;

public class ContractQueryContractByParamRequest implements SoaSdkRequest<FinanceService, List<ContractQueryContractByParamResponse>>, IBaseModel<ContractQueryContractByParamRequest> {
    private List<ContractQueryContractByParamRequest.ContractProductDTO> contractProducts;
    private String currencyCode;
    private Long customerId;
    private Long merchantId;

    public List<ContractQueryContractByParamRequest.ContractProductDTO> getContractProducts() {
        return contractProducts;
    }

    public void setContractProducts(List<ContractQueryContractByParamRequest.ContractProductDTO> contractProducts) {
        this.contractProducts = contractProducts;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    public String getClientMethod() {
        return "queryContractByParam";
    }

    public static class ContractProductDTO {
        private Long brandId;
        private Long categoryId;
        private Long mpId;

        public Long getBrandId() {
            return brandId;
        }

        public void setBrandId(Long brandId) {
            this.brandId = brandId;
        }

        public Long getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(Long categoryId) {
            this.categoryId = categoryId;
        }

        public Long getMpId() {
            return mpId;
        }

        public void setMpId(Long mpId) {
            this.mpId = mpId;
        }
    }
}
