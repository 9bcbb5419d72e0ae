// Stand-in for the flow engine's run row (table flow_run): the node a flow code's flow stands at ("START", a node id, "END").
package com.calvatro.util.flow.core.model;

import java.util.Date;

public class FlowRun {
    private Long id;
    private String flow;
    private String flowCode;
    private String node;
    private Long companyId;
    private Integer isDeleted;
    private Date createTime;
    private Date updateTime;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getFlow() { return flow; }
    public void setFlow(String flow) { this.flow = flow; }
    public String getFlowCode() { return flowCode; }
    public void setFlowCode(String flowCode) { this.flowCode = flowCode; }
    public String getNode() { return node; }
    public void setNode(String node) { this.node = node; }
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    public Integer getIsDeleted() { return isDeleted; }
    public void setIsDeleted(Integer isDeleted) { this.isDeleted = isDeleted; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    public Date getUpdateTime() { return updateTime; }
    public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
}
