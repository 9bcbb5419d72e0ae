/*
 * Records the state of one task run: the user who started it, its type, action and status codes,
 * the filter applied, start and finish times, the output file path, record counts and a failure
 * reason. Each accessor reads or writes its field directly and no value is derived. The counts,
 * status and times are only what a caller last set.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.Date;

public class SoExportTaskScheduleDTO implements IEntity {
    private Long id;
    private String failedReason;
    /**
     * Stored as one String, and this class does not parse it.
     */
    private String filterRecord;
    /**
     * Like startTime, this is a mutable Date shared with callers through the accessors. It is null
     * until set.
     */
    private Date finishTime;
    private Date startTime;
    /**
     * taskActionType, taskStatus and taskType are Integer codes with no values defined in this
     * class. Each is null until set.
     */
    private Integer taskActionType;
    private Integer taskStatus;
    private Integer taskType;
    private Long userId;
    private String userName;
    private String filePath;
    /**
     * The three counts are not tied together. For example, with total 100, success 97 and failed
     * 2, all three are kept as given, and no check enforces total equals success plus failed.
     */
    private Integer totalCount;
    private Integer successCount;
    private Integer failedCount;

    public String getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public String getFilterRecord() {
        return filterRecord;
    }

    public void setFilterRecord(String filterRecord) {
        this.filterRecord = filterRecord;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Integer getTaskActionType() {
        return taskActionType;
    }

    public void setTaskActionType(Integer taskActionType) {
        this.taskActionType = taskActionType;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public void setTaskType(Integer taskType) {
        this.taskType = taskType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(Integer successCount) {
        this.successCount = successCount;
    }

    public Integer getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(Integer failedCount) {
        this.failedCount = failedCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
