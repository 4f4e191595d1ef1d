/*
 * Holds one batch-operation setting for a workflow: the workflow id, an int option type and a long
 * value stored for that option. Fields are primitives, so unset ones read as zero.
 */
package com.zalmevel.workflow.common.entity.list.batchoperate;

import java.io.Serializable;

/**
 * @Description: 流程批量操作设置表
 */
public class WfpBatchOperateSetEntity implements Serializable {

    private static final long serialVersionUID = 2142055393635802878L;

    private long workflowId;//流程ID

    /**
     * Primitive int, so an object that was never set reports 0 here.
     */
    private int selectOptions;//批量操作类型

    /**
     * Primitive long, so callers cannot tell an unset value from a stored zero.
     */
    private long value;//值，用于保存批量操作设置的值

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getSelectOptions() {
        return selectOptions;
    }

    public void setSelectOptions(int selectOptions) {
        this.selectOptions = selectOptions;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
