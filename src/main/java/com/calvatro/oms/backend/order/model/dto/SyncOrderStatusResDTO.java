/*
 * Splits a status-sync result into two string lists, one for failures and one for successes; both
 * start null, so a caller may see null instead of an empty list when nothing was added.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.List;

public class SyncOrderStatusResDTO implements IEntity {
    private List<String> failureList;
    private List<String> successList;

    public List<String> getFailureList() {
        return failureList;
    }

    public void setFailureList(List<String> failureList) {
        this.failureList = failureList;
    }

    public List<String> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<String> successList) {
        this.successList = successList;
    }
}
