/*
 * Holds the inputs for removing print template data: an integer delete type, which is 0 after the
 * no-arg constructor, and a list of workflow ids. The list can be passed whole or grown one id at
 * a time through setWorkflowId.
 */
package com.zalmevel.workflow.pathdef.form.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 打印模板删除条件
 */
public class PrintTemplDelCondition implements Serializable {
    private static final long serialVersionUID = 8445117474068273957L;

    /**
     * 类型： 清理数据的类型
     */
    private int delType;

    /**
     * 工作流id
     */
    private List<Long> workflowIds;

    public PrintTemplDelCondition() {
    }

    /**
     * The list is kept by reference, so the caller and this object share it.
     */
    public PrintTemplDelCondition(List<Long> workflowIds, int delType) {
        this.delType = delType;
        this.workflowIds = workflowIds;
    }

    public PrintTemplDelCondition(Long workflowId, int delType) {
        this.delType = delType;
        setWorkflowId(workflowId);
    }

    /**
     * Lazily creates the list and then adds to it, so calling it twice with 3L and 4L yields [3,
     * 4]. With a fixed-size list passed in through the constructor or setWorkflowIds, the add
     * throws UnsupportedOperationException.
     */
    public void setWorkflowId(Long workflowId) {
        if(workflowIds == null) {
            workflowIds = new ArrayList<>();
        }
        workflowIds.add(workflowId);
    }

    public int getDelType() {
        return delType;
    }

    public void setDelType(int delType) {
        this.delType = delType;
    }

    public List<Long> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(List<Long> workflowIds) {
        this.workflowIds = workflowIds;
    }
}
