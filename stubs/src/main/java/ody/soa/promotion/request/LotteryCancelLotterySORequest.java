// Stand-in for the remote centre API type LotteryCancelLotterySORequest (members its callers use).
package ody.soa.promotion.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.promotion.PromotionService;
import ody.soa.util.IBaseModel;

public class LotteryCancelLotterySORequest implements SoaSdkRequest<PromotionService, Boolean>, IBaseModel<LotteryCancelLotterySORequest> {
    private List<LotteryCancelLotterySORequest.LotterySODTO> lotterySODTOList;

    public List<LotteryCancelLotterySORequest.LotterySODTO> getLotterySODTOList() {
        return lotterySODTOList;
    }

    public void setLotterySODTOList(List<LotteryCancelLotterySORequest.LotterySODTO> lotterySODTOList) {
        this.lotterySODTOList = lotterySODTOList;
    }

    @Override
    public String getClientMethod() {
        return "cancelLotterySO";
    }

    public static class LotterySODTO {
        private Long drawRecordId;
        private String orderCode;

        public Long getDrawRecordId() {
            return drawRecordId;
        }

        public void setDrawRecordId(Long drawRecordId) {
            this.drawRecordId = drawRecordId;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }
    }
}
