// Stand-in for the remote centre API type FreightFindFreightBySoRequest (members its callers use).
package ody.soa.oms.request;

import java.math.BigDecimal;
import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.oms.FreightService;
import ody.soa.oms.response.FreightFindFreightBySoResponse;
import ody.soa.util.IBaseModel;

public class FreightFindFreightBySoRequest implements SoaSdkRequest<FreightService, List<FreightFindFreightBySoResponse>>, IBaseModel<FreightFindFreightBySoRequest> {
    private Integer cityCode;
    private Long id;
    private Long merchantId;
    private List<FreightFindFreightBySoRequest.OrderItemDTO> orderItemList;
    private Integer provinceCode;
    private Integer regionCode;
    private Long storeId;

    public Integer getCityCode() {
        return cityCode;
    }

    public void setCityCode(Integer cityCode) {
        this.cityCode = cityCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<FreightFindFreightBySoRequest.OrderItemDTO> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(List<FreightFindFreightBySoRequest.OrderItemDTO> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public Integer getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(Integer provinceCode) {
        this.provinceCode = provinceCode;
    }

    public Integer getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(Integer regionCode) {
        this.regionCode = regionCode;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    @Override
    public String getClientMethod() {
        return "findFreightBySo";
    }

    public static class OrderItemDTO {
        private Integer buyType;
        private Integer freeShipping;
        private Long freightTemplateId;
        private BigDecimal productGrossWeight;
        private BigDecimal productItemAmount;
        private Integer productItemNum;

        public Integer getBuyType() {
            return buyType;
        }

        public void setBuyType(Integer buyType) {
            this.buyType = buyType;
        }

        public Integer getFreeShipping() {
            return freeShipping;
        }

        public void setFreeShipping(Integer freeShipping) {
            this.freeShipping = freeShipping;
        }

        public Long getFreightTemplateId() {
            return freightTemplateId;
        }

        public void setFreightTemplateId(Long freightTemplateId) {
            this.freightTemplateId = freightTemplateId;
        }

        public BigDecimal getProductGrossWeight() {
            return productGrossWeight;
        }

        public void setProductGrossWeight(BigDecimal productGrossWeight) {
            this.productGrossWeight = productGrossWeight;
        }

        public BigDecimal getProductItemAmount() {
            return productItemAmount;
        }

        public void setProductItemAmount(BigDecimal productItemAmount) {
            this.productItemAmount = productItemAmount;
        }

        public Integer getProductItemNum() {
            return productItemNum;
        }

        public void setProductItemNum(Integer productItemNum) {
            this.productItemNum = productItemNum;
        }
    }
}
