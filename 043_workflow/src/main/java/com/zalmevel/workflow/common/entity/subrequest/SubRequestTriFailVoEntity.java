/*
 * View object summarizing failed sub-flow triggers for one setting. It holds the setting and
 * detail ids, the triggering node, a preformatted trigger time, the type, the total and successful
 * counts, a failure description and the related task ids. It extends BaseEntity and only stores
 * values given to its setters.
 */
package com.zalmevel.workflow.common.entity.subrequest;

import com.zalmevel.workflow.common.entity.BaseEntity;

import java.util.List;

/**
 * <p>
 * 子流程触发失败信息
 * </p>
 *
 */

public class SubRequestTriFailVoEntity extends BaseEntity {
    /**
     * The ids are strings here, while SubRequestTaskEntity stores the matching ids as Long, so
     * callers must convert between them.
     */
    private String setId;
    private String setDetailId;
    private String triName;
    private String triNodeId;
    private String triNode;
    /**
     * Kept as a preformatted string, so no date conversion is applied when it is serialized.
     */
    private String triTime;
    private String subWorkflow;
    /**
     * tritype and triType differ only in case and have separate accessors, getTritype and
     * getTriType, so JSON output carries two distinct keys, and setting one leaves the other
     * unchanged.
     */
    private String tritype;
    private String triType;
    /**
     * Primitive counters read 0 until set; nothing here checks that succCount stays at or below
     * count.
     */
    private int count;
    private int succCount;
    private String failDesc;
    /**
     * Null until set, so readers must handle a missing list as well as an empty one.
     */
    private List<String> taskIds;

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getSetDetailId() {
        return setDetailId;
    }

    public void setSetDetailId(String setDetailId) {
        this.setDetailId = setDetailId;
    }

    public String getTriName() {
        return triName;
    }

    public void setTriName(String triName) {
        this.triName = triName;
    }

    public String getTriNode() {
        return triNode;
    }

    public void setTriNode(String triNode) {
        this.triNode = triNode;
    }

    public String getTriTime() {
        return triTime;
    }

    public void setTriTime(String triTime) {
        this.triTime = triTime;
    }

    public String getSubWorkflow() {
        return subWorkflow;
    }

    public void setSubWorkflow(String subWorkflow) {
        this.subWorkflow = subWorkflow;
    }

    public String getTritype() {
        return tritype;
    }

    public void setTritype(String tritype) {
        this.tritype = tritype;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSuccCount() {
        return succCount;
    }

    public void setSuccCount(int succCount) {
        this.succCount = succCount;
    }

    public String getFailDesc() {
        return failDesc;
    }

    public void setFailDesc(String failDesc) {
        this.failDesc = failDesc;
    }

    public String getTriNodeId() {
        return triNodeId;
    }

    public void setTriNodeId(String triNodeId) {
        this.triNodeId = triNodeId;
    }

    public List<String> getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(List<String> taskIds) {
        this.taskIds = taskIds;
    }

    /**
     * Pairs with the triType field only; getTritype above serves the lowercase field.
     */
    public String getTriType() {
        return triType;
    }

    public void setTriType(String triType) {
        this.triType = triType;
    }
}
