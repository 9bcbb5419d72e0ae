// Stand-in for the promotion centre: coupons (use, return, give, revoke) and promotion, lottery, group-buy, cut-price and referral records in stub tables.
package ody.soa.promotion.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.product.stub.StubDb;
import ody.soa.promotion.CouponBackWrite;
import ody.soa.promotion.PromotionService;
import ody.soa.promotion.request.CouponGetCouponListByIdRequest;
import ody.soa.promotion.request.CouponReturnCouponRequest;
import ody.soa.promotion.request.CouponUsedCouponRequest;
import ody.soa.promotion.request.CutPriceReverseCutPriceInstRequest;
import ody.soa.promotion.request.CutPriceUpdateCutPriceInstRequest;
import ody.soa.promotion.request.DiseaseAutoProvideCouponRequest;
import ody.soa.promotion.request.DiseaseRevokeProvideCouponRequest;
import ody.soa.promotion.request.JudgePromotionIsExistRequest;
import ody.soa.promotion.request.LotteryCancelLotterySORequest;
import ody.soa.promotion.request.LotterySaveLotterySORequest;
import ody.soa.promotion.request.MyCouponInvalidCouponWithOrderCodeRequest;
import ody.soa.promotion.request.PatchGrouponCancelPatchGrouponDetailRequest;
import ody.soa.promotion.request.PatchGrouponCreatePatchGrouponDetailRequest;
import ody.soa.promotion.request.PatchGrouponUpdatePatchGrouponPaymentStatusRequest;
import ody.soa.promotion.request.PromotionGetPromotionDetailsRequest;
import ody.soa.promotion.request.PromotionSOCancelPromotionSORequest;
import ody.soa.promotion.request.PromotionSOSavePromotionSORequest;
import ody.soa.promotion.request.PromotionSOUpdateOrderPaymentPromStatusBySORequest;
import ody.soa.promotion.request.ReferralCodeReturnReferralCodeRequest;
import ody.soa.promotion.request.ReferralCodeUseReferralCodeRequest;
import ody.soa.promotion.response.CouponGetCouponListByIdRespone;
import ody.soa.promotion.response.CouponUsedCouponResponse;
import ody.soa.promotion.response.JudgePromotionIsExistResponse;
import ody.soa.promotion.response.PatchGrouponUpdatePatchGrouponPaymentStatusResponse;
import ody.soa.promotion.response.PromotionGetPromotionDetailsResponse;
import org.springframework.stereotype.Service;

import static ody.soa.product.stub.StubDb.in;
import static ody.soa.product.stub.StubDb.json;

@Service
public class PromotionCentreStub implements CouponBackWrite, PromotionService {

    private final StubDb db;

    public PromotionCentreStub(StubDb db) {
        this.db = db;
    }

    /** Marks every coupon used by the order; all or nothing, a coupon that is not the user's, used or expired fails the call. */
    @Override
    public OutputDTO<List<CouponUsedCouponResponse>> usedCoupon(InputDTO<CouponUsedCouponRequest> inputDTO) {
        CouponUsedCouponRequest q = inputDTO.getData();
        try {
            return StubDb.ok(db.inTx(() -> {
                List<CouponUsedCouponResponse> out = new ArrayList<>();
                for (CouponUsedCouponRequest.CouponDTO c : q.getCoupons()) {
                    int used = db.update("UPDATE stub_coupon SET status = 1, order_code = ?, used_time = ?, used_amount = ? WHERE id = ? AND status = 0"
                                    + " AND (? IS NULL OR user_id = ?) AND (start_time IS NULL OR start_time <= NOW()) AND (end_time IS NULL OR end_time >= NOW())",
                            q.getOrderCode(), q.getUsedTime() == null ? new Date() : q.getUsedTime(), c.getCouponAmount(), c.getCouponId(), c.getUserId(), c.getUserId());
                    if (used == 0) {
                        throw StubDb.fail("-1", "coupon " + c.getCouponId() + " cannot be used");
                    }
                    CouponUsedCouponResponse r = db.one(CouponUsedCouponResponse.class, "SELECT * FROM stub_coupon WHERE id = ?", c.getCouponId());
                    if (r.getPlatformShareProportion() != null && c.getCouponAmount() != null) {
                        r.setPlatformShareAmount(c.getCouponAmount().multiply(r.getPlatformShareProportion()));
                    }
                    out.add(r);
                }
                return out;
            }));
        } catch (RuntimeException e) {
            OutputDTO<List<CouponUsedCouponResponse>> out = new OutputDTO<>();
            out.setCode("-1");
            out.setErrorMessage(e.getMessage());
            return out;
        }
    }

    @Override
    public List<CouponGetCouponListByIdRespone> getCouponListById(CouponGetCouponListByIdRequest request) {
        return db.list(CouponGetCouponListByIdRespone.class, "SELECT * FROM stub_coupon WHERE id IN " + in(request.getIds()), request.getIds());
    }

    /** Gives used coupons back to the user: unused again and no longer tied to the order. */
    @Override
    public Boolean returnCoupon(CouponReturnCouponRequest request) {
        List<Object> keys = new ArrayList<>();
        if (request.getCouponIdList() != null) {
            keys.addAll(request.getCouponIdList());
        }
        int n = db.update("UPDATE stub_coupon SET status = 0, order_code = NULL, used_time = NULL, used_amount = NULL WHERE status = 1"
                        + " AND (? IS NULL OR order_code = ?) AND (id IN " + in(request.getCouponIdList()) + " OR coupon_code IN " + in(request.getCouponCodeList()) + ")",
                request.getOrderCode(), request.getOrderCode(), keys, request.getCouponCodeList() == null ? new ArrayList<>() : request.getCouponCodeList());
        return n > 0;
    }

    /** Invalidates the unused coupons an order gave out; value is the order code. */
    @Override
    public Boolean invalidCouponWithOrderCode(MyCouponInvalidCouponWithOrderCodeRequest request) {
        return db.update("UPDATE stub_coupon SET status = 2 WHERE disease_order_no = ? AND status = 0", request.getValue()) > 0;
    }

    /** Gives the user one coupon of every theme set up for the service type; returns the new coupon codes. */
    @Override
    public String autoProvideCoupon(DiseaseAutoProvideCouponRequest request) {
        List<String> codes = new ArrayList<>();
        for (Map<String, Object> theme : db.rows("SELECT * FROM stub_coupon_theme WHERE service_type IS NULL OR service_type = ? ORDER BY id", request.getServiceType())) {
            String code = "C" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            db.update("INSERT INTO stub_coupon (id, coupon_code, user_id, theme_title, coupon_value, coupon_discount_type, start_time, end_time, status, disease_order_no)"
                            + " SELECT COALESCE(MAX(id), 0) + 1, ?, ?, ?, ?, ?, NOW(), DATE_ADD(NOW(), INTERVAL ? DAY), 0, ? FROM stub_coupon",
                    code, request.getUserId() == null || request.getUserId().isEmpty() ? null : Long.valueOf(request.getUserId()), theme.get("theme_title"),
                    theme.get("coupon_value"), theme.get("coupon_discount_type"), theme.get("valid_days"), request.getOrderNo());
            codes.add(code);
        }
        return String.join(",", codes);
    }

    @Override
    public String revokeProvideCoupon(DiseaseRevokeProvideCouponRequest request) {
        return String.valueOf(db.update("UPDATE stub_coupon SET status = 2 WHERE disease_order_no = ? AND status = 0", request.getOrderNo()));
    }

    @Override
    public Integer reverseCutPriceInst(CutPriceReverseCutPriceInstRequest request) {
        return db.update("UPDATE stub_promotion_record SET status = 0, update_time = NOW() WHERE kind = 'CUT_PRICE' AND order_code = ? AND status = 1", request.getOrderCode());
    }

    @Override
    public Integer updateCutPriceInst(CutPriceUpdateCutPriceInstRequest request) {
        record("CUT_PRICE", null, null, null, request);
        return 1;
    }

    /** status 1 when every promotion exists and is active, else 0. */
    @Override
    public JudgePromotionIsExistResponse judgePromotionIsExist(JudgePromotionIsExistRequest request) {
        Long active = db.value(Long.class, "SELECT COUNT(*) FROM stub_promotion WHERE status = 1 AND id IN " + in(request.getPromotionId()), request.getPromotionId());
        JudgePromotionIsExistResponse out = new JudgePromotionIsExistResponse();
        out.setStatus(request.getPromotionId() != null && active != null && active == request.getPromotionId().size() ? 1 : 0);
        return out;
    }

    @Override
    public Boolean cancelLotterySO(LotteryCancelLotterySORequest request) {
        int n = 0;
        for (LotteryCancelLotterySORequest.LotterySODTO l : request.getLotterySODTOList()) {
            n += db.update("UPDATE stub_promotion_record SET status = 0, update_time = NOW() WHERE kind = 'LOTTERY' AND order_code = ? AND status = 1"
                    + " AND (? IS NULL OR ref_id = ?)", l.getOrderCode(), l.getDrawRecordId(), l.getDrawRecordId());
        }
        return n > 0;
    }

    @Override
    public Boolean saveLotterySO(LotterySaveLotterySORequest request) {
        request.getLotterySODTOList().forEach(l -> record("LOTTERY", null, null, null, l));
        return true;
    }

    @Override
    public Boolean cancelPatchGrouponDetail(PatchGrouponCancelPatchGrouponDetailRequest request) {
        return db.update("UPDATE stub_promotion_record SET status = 0, update_time = NOW() WHERE kind = 'GROUPON' AND order_code = ? AND status = 1", request.getOrderCode()) > 0;
    }

    @Override
    public Boolean createPatchGrouponDetail(PatchGrouponCreatePatchGrouponDetailRequest request) {
        Long customer = request.getPatchGrouponDetail() == null ? null : request.getPatchGrouponDetail().getCustomerId();
        record("GROUPON", request.getOrderCode(), request.getPatchGrouponInstID(), customer, request);
        return true;
    }

    /** Counts the paid order into its group; the group completes when enough orders have paid. */
    @Override
    public PatchGrouponUpdatePatchGrouponPaymentStatusResponse updatePatchGrouponPaymentStatus(PatchGrouponUpdatePatchGrouponPaymentStatusRequest request) {
        return db.inTx(() -> {
            if (db.update("UPDATE stub_promotion_record SET payment_status = 1, update_time = NOW() WHERE kind = 'GROUPON' AND order_code = ? AND status = 1"
                    + " AND COALESCE(payment_status, 0) = 0", request.getOrderCode()) > 0) {
                db.update("UPDATE stub_groupon_inst SET joined_num = joined_num + 1, status = IF(joined_num + 1 >= need_num, 1, 0) WHERE id = ?", request.getPatchGrouponInstID());
            }
            PatchGrouponUpdatePatchGrouponPaymentStatusResponse out = new PatchGrouponUpdatePatchGrouponPaymentStatusResponse();
            out.setPatchGrouponInstID(request.getPatchGrouponInstID());
            out.setPatchGrouponCreationStatus(db.value(Integer.class, "SELECT status FROM stub_groupon_inst WHERE id = ?", request.getPatchGrouponInstID()));
            out.setOrderCodes(db.rows("SELECT order_code FROM stub_promotion_record WHERE kind = 'GROUPON' AND ref_id = ? AND status = 1 AND payment_status = 1 ORDER BY id",
                    request.getPatchGrouponInstID()).stream().map(r -> (String) r.get("order_code")).collect(java.util.stream.Collectors.toList()));
            return out;
        });
    }

    @Override
    public PromotionGetPromotionDetailsResponse getPromotionDetails(PromotionGetPromotionDetailsRequest request) {
        return db.one(PromotionGetPromotionDetailsResponse.class, "SELECT can_return_premoney FROM stub_promotion WHERE id = ?", request.getPromotionId());
    }

    @Override
    public Boolean cancelPromotionSO(PromotionSOCancelPromotionSORequest request) {
        int n = 0;
        for (PromotionSOCancelPromotionSORequest.PromotionSalesCancelInputDto c : request.getPscList()) {
            n += db.update("UPDATE stub_promotion_record SET status = 0, update_time = NOW() WHERE kind = 'PROMOTION_SO' AND order_code = ? AND status = 1"
                    + " AND (? IS NULL OR ref_id = ?)", request.getOrderCode(), c.getPromotionId(), c.getPromotionId());
        }
        return n > 0;
    }

    @Override
    public Boolean savePromotionSO(PromotionSOSavePromotionSORequest request) {
        record("PROMOTION_SO", null, null, null, request);
        return true;
    }

    @Override
    public Boolean updateOrderPaymentPromStatusBySO(PromotionSOUpdateOrderPaymentPromStatusBySORequest request) {
        return db.update("UPDATE stub_promotion_record SET payment_status = ?, update_time = NOW() WHERE kind = 'PROMOTION_SO' AND order_code = ?",
                request.getUpdateStatus(), request.getOrderCode()) > 0;
    }

    @Override
    public Boolean returnReferralCode(ReferralCodeReturnReferralCodeRequest request) {
        return db.update("UPDATE stub_promotion_record SET status = 0, update_time = NOW() WHERE kind = 'REFERRAL' AND order_code = ? AND status = 1", request.getOrderCode()) > 0;
    }

    @Override
    public Boolean useReferralCode(ReferralCodeUseReferralCodeRequest request) {
        record("REFERRAL", request.getOrderCode(), null, request.getUserId(), request);
        return true;
    }

    /** Stores the call; without an explicit order code the first "orderCode" in the body is used. */
    private void record(String kind, String orderCode, Long refId, Long userId, Object body) {
        String text = json(body);
        if (orderCode == null && text != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"orderCode\":\"([^\"]+)\"").matcher(text);
            orderCode = m.find() ? m.group(1) : null;
        }
        db.update("INSERT INTO stub_promotion_record (kind, order_code, ref_id, user_id, status, body) VALUES (?, ?, ?, ?, 1, ?)", kind, orderCode, refId, userId, text);
    }
}
