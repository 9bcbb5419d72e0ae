/*
 * Records one history entry for a return code: content text, when it was recorded and the
 * recording user's id, name and picture path, in a mutable BasePO subclass with plain accessors.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class SoReturnHandleHistoryPO extends BasePO {

    private String recordContent;
    /**
     * The setter keeps the given Date instance rather than a copy, so later changes to that object
     * show up through getRecordDate.
     */
    private Date recordDate;
    /**
     * recordUserId and recordUserName are set separately; nothing here keeps the name in step with
     * the id.
     */
    private Long recordUserId;
    private String recordUserName;
    private String recordUserPicUrl;
    private String returnCode;

    public String getRecordContent() {
        return recordContent;
    }

    public void setRecordContent(String recordContent) {
        this.recordContent = recordContent;
    }

    public Date getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(Date recordDate) {
        this.recordDate = recordDate;
    }

    public Long getRecordUserId() {
        return recordUserId;
    }

    public void setRecordUserId(Long recordUserId) {
        this.recordUserId = recordUserId;
    }

    public String getRecordUserName() {
        return recordUserName;
    }

    public void setRecordUserName(String recordUserName) {
        this.recordUserName = recordUserName;
    }

    public String getRecordUserPicUrl() {
        return recordUserPicUrl;
    }

    public void setRecordUserPicUrl(String recordUserPicUrl) {
        this.recordUserPicUrl = recordUserPicUrl;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

}
