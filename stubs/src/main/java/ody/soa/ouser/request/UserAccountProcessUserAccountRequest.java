// Stand-in for the remote centre API type UserAccountProcessUserAccountRequest (members its callers use).
package ody.soa.ouser.request;

import java.math.BigDecimal;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.UserService;
import ody.soa.ouser.response.UserAccountProcessUserAccountResponse;
import ody.soa.util.IBaseModel;

public class UserAccountProcessUserAccountRequest implements SoaSdkRequest<UserService, UserAccountProcessUserAccountResponse>, IBaseModel<UserAccountProcessUserAccountRequest> {
    private BigDecimal amount;
    private Long entityId;
    private Object processDetail;
    private Integer processType;
    private String uniqueIdentification;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Object getProcessDetail() {
        return processDetail;
    }

    public void setProcessDetail(Object processDetail) {
        this.processDetail = processDetail;
    }

    public Integer getProcessType() {
        return processType;
    }

    public void setProcessType(Integer processType) {
        this.processType = processType;
    }

    public String getUniqueIdentification() {
        return uniqueIdentification;
    }

    public void setUniqueIdentification(String uniqueIdentification) {
        this.uniqueIdentification = uniqueIdentification;
    }

    @Override
    public String getClientMethod() {
        return "processUserAccount";
    }
}
