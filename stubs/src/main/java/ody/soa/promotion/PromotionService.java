// Stand-in for the remote centre API type PromotionService (members its callers use).
package ody.soa.promotion;

import ody.soa.promotion.request.CutPriceReverseCutPriceInstRequest;
import ody.soa.promotion.request.CutPriceUpdateCutPriceInstRequest;
import ody.soa.promotion.request.JudgePromotionIsExistRequest;
import ody.soa.promotion.request.LotteryCancelLotterySORequest;
import ody.soa.promotion.request.LotterySaveLotterySORequest;
import ody.soa.promotion.request.PatchGrouponCancelPatchGrouponDetailRequest;
import ody.soa.promotion.request.PatchGrouponCreatePatchGrouponDetailRequest;
import ody.soa.promotion.request.PatchGrouponUpdatePatchGrouponPaymentStatusRequest;
import ody.soa.promotion.request.PromotionGetPromotionDetailsRequest;
import ody.soa.promotion.request.PromotionSOCancelPromotionSORequest;
import ody.soa.promotion.request.PromotionSOSavePromotionSORequest;
import ody.soa.promotion.request.PromotionSOUpdateOrderPaymentPromStatusBySORequest;
import ody.soa.promotion.request.ReferralCodeReturnReferralCodeRequest;
import ody.soa.promotion.request.ReferralCodeUseReferralCodeRequest;
import ody.soa.promotion.response.JudgePromotionIsExistResponse;
import ody.soa.promotion.response.PatchGrouponUpdatePatchGrouponPaymentStatusResponse;
import ody.soa.promotion.response.PromotionGetPromotionDetailsResponse;

public interface PromotionService {
    Integer reverseCutPriceInst(CutPriceReverseCutPriceInstRequest request);
    Integer updateCutPriceInst(CutPriceUpdateCutPriceInstRequest request);
    JudgePromotionIsExistResponse judgePromotionIsExist(JudgePromotionIsExistRequest request);
    Boolean cancelLotterySO(LotteryCancelLotterySORequest request);
    Boolean saveLotterySO(LotterySaveLotterySORequest request);
    Boolean cancelPatchGrouponDetail(PatchGrouponCancelPatchGrouponDetailRequest request);
    Boolean createPatchGrouponDetail(PatchGrouponCreatePatchGrouponDetailRequest request);
    PatchGrouponUpdatePatchGrouponPaymentStatusResponse updatePatchGrouponPaymentStatus(PatchGrouponUpdatePatchGrouponPaymentStatusRequest request);
    PromotionGetPromotionDetailsResponse getPromotionDetails(PromotionGetPromotionDetailsRequest request);
    Boolean cancelPromotionSO(PromotionSOCancelPromotionSORequest request);
    Boolean savePromotionSO(PromotionSOSavePromotionSORequest request);
    Boolean updateOrderPaymentPromStatusBySO(PromotionSOUpdateOrderPaymentPromStatusBySORequest request);
    Boolean returnReferralCode(ReferralCodeReturnReferralCodeRequest request);
    Boolean useReferralCode(ReferralCodeUseReferralCodeRequest request);
}
