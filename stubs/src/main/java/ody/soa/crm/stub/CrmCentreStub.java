// Stand-in for the CRM centre: gift cards, members and member labels in stub tables.
package ody.soa.crm.stub;

import java.util.List;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.crm.MemberLabelUserService;
import ody.soa.crm.MemberService;
import ody.soa.crm.request.GiftCardBindGiftCardRequest;
import ody.soa.crm.request.GiftCardUpdatePickUpCardStatusRequest;
import ody.soa.crm.request.MemberLabelDetailByIdsRequest;
import ody.soa.crm.request.MemberUserGetDetailRequest;
import ody.soa.crm.request.MemberUserRefreshRequest;
import ody.soa.crm.response.MemberLabelDetailByIdsResponse;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.crm.response.MemberUserRefreshResponse;
import ody.soa.product.stub.StubDb;
import org.springframework.stereotype.Service;

import static ody.soa.product.stub.StubDb.in;

@Service
public class CrmCentreStub implements MemberService, MemberLabelUserService {

    private final StubDb db;

    public CrmCentreStub(StubDb db) {
        this.db = db;
    }

    /** Binds the gift cards bought by an order to the buyer: one card row per bought card. */
    @Override
    public Boolean bindGiftCard(GiftCardBindGiftCardRequest request) {
        int count = request.getItemNum() == null ? 1 : request.getItemNum();
        for (int i = 1; i <= count; i++) {
            db.update("INSERT IGNORE INTO stub_gift_card (card_code, status, bind_user_id, bind_user_mobile, card_mp_id, card_mp_code, amount, order_code, update_time)"
                            + " VALUES (?, 1, ?, ?, ?, ?, ?, ?, NOW())", request.getOrderCode() + "-" + request.getCardMpId() + "-" + i, request.getBindUserId(),
                    request.getBindUserMobile(), request.getCardMpId(), request.getCardMpCode(), request.getCardPayAmount(), request.getOrderCode());
        }
        return true;
    }

    @Override
    public Boolean updatePickUpCardStatus(GiftCardUpdatePickUpCardStatusRequest request) {
        return db.update("UPDATE stub_gift_card SET status = ?, update_time = NOW() WHERE card_code = ?", request.getStatus(), request.getCardCode()) > 0;
    }

    @Override
    public List<MemberUserGetDetailResponse> getMemberUserDetail(MemberUserGetDetailRequest request) {
        return db.list(MemberUserGetDetailResponse.class, "SELECT * FROM stub_member WHERE user_id = ? AND (? IS NULL OR channel_code = ?)",
                request.getUserId(), request.getChannelCode(), request.getChannelCode());
    }

    @Override
    public MemberUserRefreshResponse refreshMemberUser(MemberUserRefreshRequest request) {
        db.update("INSERT INTO stub_member (user_id, channel_code, refresh_time) VALUES (?, ?, NOW()) ON DUPLICATE KEY UPDATE refresh_time = NOW()",
                request.getUserId(), request.getChannelCode() == null ? "" : request.getChannelCode());
        return new MemberUserRefreshResponse();
    }

    @Override
    public OutputDTO<List<MemberLabelDetailByIdsResponse>> getMemberLabelDetailByIds(InputDTO<MemberLabelDetailByIdsRequest> inputDTO) {
        MemberLabelDetailByIdsRequest q = inputDTO.getData();
        if (q.getMemberLabelIds() == null || q.getMemberLabelIds().isEmpty()) {
            return StubDb.ok(db.list(MemberLabelDetailByIdsResponse.class, "SELECT * FROM stub_member_label WHERE ? IS NULL OR label_name LIKE CONCAT('%', ?, '%') ORDER BY id",
                    q.getLabelName(), q.getLabelName()));
        }
        return StubDb.ok(db.list(MemberLabelDetailByIdsResponse.class, "SELECT * FROM stub_member_label WHERE id IN " + in(q.getMemberLabelIds()) + " ORDER BY id",
                q.getMemberLabelIds()));
    }
}
