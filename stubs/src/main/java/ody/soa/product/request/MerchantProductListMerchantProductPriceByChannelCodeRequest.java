// Stand-in for the remote centre API type MerchantProductListMerchantProductPriceByChannelCodeRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.response.MerchantProductListMerchantProductPriceByChannelCodeResponse;
import ody.soa.util.IBaseModel;

public class MerchantProductListMerchantProductPriceByChannelCodeRequest implements SoaSdkRequest<MerchantProductReadService, List<MerchantProductListMerchantProductPriceByChannelCodeResponse>>, IBaseModel<MerchantProductListMerchantProductPriceByChannelCodeRequest> {
    private Integer dataType;
    private List<MerchantProductListMerchantProductPriceByChannelCodeRequest.MerchantProductPirceChannelInputDataVO> merchantProductList;

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public List<MerchantProductListMerchantProductPriceByChannelCodeRequest.MerchantProductPirceChannelInputDataVO> getMerchantProductList() {
        return merchantProductList;
    }

    public void setMerchantProductList(List<MerchantProductListMerchantProductPriceByChannelCodeRequest.MerchantProductPirceChannelInputDataVO> merchantProductList) {
        this.merchantProductList = merchantProductList;
    }

    @Override
    public String getClientMethod() {
        return "listMerchantProductPriceByChannelCode";
    }

    public static class MerchantProductPirceChannelInputDataVO {
        private String contractCode;
        private Long customerId;
        private Long merchantProductId;

        public String getContractCode() {
            return contractCode;
        }

        public void setContractCode(String contractCode) {
            this.contractCode = contractCode;
        }

        public Long getCustomerId() {
            return customerId;
        }

        public void setCustomerId(Long customerId) {
            this.customerId = customerId;
        }

        public Long getMerchantProductId() {
            return merchantProductId;
        }

        public void setMerchantProductId(Long merchantProductId) {
            this.merchantProductId = merchantProductId;
        }
    }
}
