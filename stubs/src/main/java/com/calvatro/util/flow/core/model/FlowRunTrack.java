// Stand-in for the flow engine's track row (table flow_run_track): one executed node and its outcome.
package com.calvatro.util.flow.core.model;

import java.util.Date;

public class FlowRunTrack {
    private Long id;
    private String flow;
    private String flowCode;
    private String node;
    private String result;
    private String message;
    private Long companyId;
    private Integer isDeleted;
    private Date createTime;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getFlow() { return flow; }
    public void setFlow(String flow) { this.flow = flow; }
    public String getFlowCode() { return flowCode; }
    public void setFlowCode(String flowCode) { this.flowCode = flowCode; }
    public String getNode() { return node; }
    public void setNode(String node) { this.node = node; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    public Integer getIsDeleted() { return isDeleted; }
    public void setIsDeleted(Integer isDeleted) { this.isDeleted = isDeleted; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
}
