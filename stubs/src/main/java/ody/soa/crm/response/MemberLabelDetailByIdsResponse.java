// Stand-in for the remote centre API type MemberLabelDetailByIdsResponse (members its callers use).
package ody.soa.crm.response;

public class MemberLabelDetailByIdsResponse {
    private Long id;
    private String labelName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
