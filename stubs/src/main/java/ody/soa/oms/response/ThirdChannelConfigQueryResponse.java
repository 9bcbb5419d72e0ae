// Stand-in for the remote centre API type ThirdChannelConfigQueryResponse (members its callers use).
package ody.soa.oms.response;

import java.math.BigDecimal;

public class ThirdChannelConfigQueryResponse {
    private Integer thirdDeductType;
    private BigDecimal thirdDiscountRate;
    private Integer thirdEquityType;

    public Integer getThirdDeductType() {
        return thirdDeductType;
    }

    public void setThirdDeductType(Integer thirdDeductType) {
        this.thirdDeductType = thirdDeductType;
    }

    public BigDecimal getThirdDiscountRate() {
        return thirdDiscountRate;
    }

    public void setThirdDiscountRate(BigDecimal thirdDiscountRate) {
        this.thirdDiscountRate = thirdDiscountRate;
    }

    public Integer getThirdEquityType() {
        return thirdEquityType;
    }

    public void setThirdEquityType(Integer thirdEquityType) {
        this.thirdEquityType = thirdEquityType;
    }
}
