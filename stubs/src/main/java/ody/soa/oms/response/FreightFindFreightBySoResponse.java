// Stand-in for the remote centre API type FreightFindFreightBySoResponse (members its callers use).
package ody.soa.oms.response;

import java.math.BigDecimal;
import java.util.List;

public class FreightFindFreightBySoResponse {
    private List<DistributionVO> merchantProductFreightCalcResultDTO;

    public List<DistributionVO> getMerchantProductFreightCalcResultDTO() {
        return merchantProductFreightCalcResultDTO;
    }

    public void setMerchantProductFreightCalcResultDTO(List<DistributionVO> merchantProductFreightCalcResultDTO) {
        this.merchantProductFreightCalcResultDTO = merchantProductFreightCalcResultDTO;
    }

    public static class DistributionVO {
        private BigDecimal totalFreight;

        public BigDecimal getTotalFreight() {
            return totalFreight;
        }

        public void setTotalFreight(BigDecimal totalFreight) {
            this.totalFreight = totalFreight;
        }
    }
}
