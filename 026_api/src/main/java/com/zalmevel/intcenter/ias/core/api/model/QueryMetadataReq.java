/*
 * Serializable request holding a workflow id and an employee id as boxed Longs; marked
 * @Deprecated, so compilers warn wherever it is still used.
 */
package com.zalmevel.intcenter.ias.core.api.model;

import java.io.Serializable;

/**
 * 查询元数据请求参数
 */
@Deprecated
public class QueryMetadataReq implements Serializable {

    /**
     * 工作流id
     */
    private Long workflowId;

    /**
     * 雇员id
     */
    private Long employeeId;

    /**
     * Null until setWorkflowId runs.
     */
    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }
}
