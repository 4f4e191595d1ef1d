/*
 * Holds the inputs for a paged lookup in an auxiliary table. The lookup is keyed by workflow,
 * node, creator, creator department and user department, and scoped by tenant key. Every id and
 * both paging values are boxed, so any filter left unset reads as null. searchCount starts false,
 * and toString prints the filter and paging values for logging.
 */
package com.zalmevel.workflow.common.dto.list.listdata;

import java.io.Serializable;

/**
 * @Description 查询odoc辅助表数据的入参
 *
 */
public class WflOdocAssistQueryDto implements Serializable {

    private static final long serialVersionUID = 5600885911307905855L;

    private Long workflowId;
    private Long creatorDept;
    private Long nodeId;
    private Long userDepId;
    private Long creater;
    private String tenantKey;
    /**
     * searchCount is false by default, so callers must set it to true explicitly.
     */
    private boolean searchCount = false;
    /**
     * pageNo and pageSize are Integer rather than int, so an unset page reads as null and must be
     * checked before unboxing.
     */
    private Integer pageNo;
    private Integer pageSize;

    public Long getCreater() {
        return creater;
    }

    public void setCreater(Long creater) {
        this.creater = creater;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getCreatorDept() {
        return creatorDept;
    }

    public void setCreatorDept(Long creatorDept) {
        this.creatorDept = creatorDept;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getUserDepId() {
        return userDepId;
    }

    public void setUserDepId(Long userDepId) {
        this.userDepId = userDepId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public boolean isSearchCount() {
        return searchCount;
    }

    public void setSearchCount(boolean searchCount) {
        this.searchCount = searchCount;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Builds a single-line description with tenantKey quoted and the other values joined by string
     * concatenation, so null fields appear as the text null.
     */
    @Override
    public String toString() {
        return "WflGetListDataQueryDto{" +
                "workflowId=" + workflowId +
                ", creatorDept=" + creatorDept +
                ", nodeId=" + nodeId +
                ", userDepId=" + userDepId +
                ", tenantKey='" + tenantKey + '\'' +
                ", searchCount=" + searchCount +
                ", pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                '}';
    }
}
