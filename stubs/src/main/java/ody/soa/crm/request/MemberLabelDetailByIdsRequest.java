// Stand-in for the remote centre API type MemberLabelDetailByIdsRequest (members its callers use).
package ody.soa.crm.request;

import java.util.List;
import ody.soa.util.IBaseModel;

public class MemberLabelDetailByIdsRequest implements IBaseModel<MemberLabelDetailByIdsRequest> {
    private String labelName;
    private List<Long> memberLabelIds;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public List<Long> getMemberLabelIds() {
        return memberLabelIds;
    }

    public void setMemberLabelIds(List<Long> memberLabelIds) {
        this.memberLabelIds = memberLabelIds;
    }
}
