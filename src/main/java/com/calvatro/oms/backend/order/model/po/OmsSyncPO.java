package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class OmsSyncPO extends BasePO {

    private String buType;
    /**
     * errorCount is an Integer that starts as null, not 0, so incrementing it with auto-unboxing
     * throws NullPointerException until a value is set.
     */
    private Integer errorCount;
    private String errorMsg;
    /**
     * messageContent is plain text stored as given, with no length check here.
     */
    private String messageContent;
    private String messageId;
    private Integer syncStatus;
    /**
     * The Date is stored and returned by reference, so changing the returned object changes this
     * record.
     */
    private Date toDomainTime;
    private Long unionBuId;

    public String getBuType() {
        return buType;
    }

    public void setBuType(String buType) {
        this.buType = buType;
    }

    public Integer getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(Integer errorCount) {
        this.errorCount = errorCount;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Date getToDomainTime() {
        return toDomainTime;
    }

    public void setToDomainTime(Date toDomainTime) {
        this.toDomainTime = toDomainTime;
    }

    public Long getUnionBuId() {
        return unionBuId;
    }

    public void setUnionBuId(Long unionBuId) {
        this.unionBuId = unionBuId;
    }

}
