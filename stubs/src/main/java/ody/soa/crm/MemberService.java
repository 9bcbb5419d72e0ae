// Stand-in for the remote centre API type MemberService (members its callers use).
package ody.soa.crm;

import java.util.List;
import ody.soa.crm.request.GiftCardBindGiftCardRequest;
import ody.soa.crm.request.GiftCardUpdatePickUpCardStatusRequest;
import ody.soa.crm.request.MemberUserGetDetailRequest;
import ody.soa.crm.request.MemberUserRefreshRequest;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.crm.response.MemberUserRefreshResponse;

public interface MemberService {
    Boolean bindGiftCard(GiftCardBindGiftCardRequest request);
    Boolean updatePickUpCardStatus(GiftCardUpdatePickUpCardStatusRequest request);
    List<MemberUserGetDetailResponse> getMemberUserDetail(MemberUserGetDetailRequest request);
    MemberUserRefreshResponse refreshMemberUser(MemberUserRefreshRequest request);
}
