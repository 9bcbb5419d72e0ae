// Stand-in for the remote centre API type LotterySaveLotterySORequest (members its callers use).
package ody.soa.promotion.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.promotion.PromotionService;
import ody.soa.util.IBaseModel;

public class LotterySaveLotterySORequest implements SoaSdkRequest<PromotionService, Boolean>, IBaseModel<LotterySaveLotterySORequest> {
    private List<LotterySaveLotterySORequest.LotterySODTO> lotterySODTOList;

    public List<LotterySaveLotterySORequest.LotterySODTO> getLotterySODTOList() {
        return lotterySODTOList;
    }

    public void setLotterySODTOList(List<LotterySaveLotterySORequest.LotterySODTO> lotterySODTOList) {
        this.lotterySODTOList = lotterySODTOList;
    }

    @Override
    public String getClientMethod() {
        return "saveLotterySO";
    }

    public static class LotterySODTO {
    }
}
