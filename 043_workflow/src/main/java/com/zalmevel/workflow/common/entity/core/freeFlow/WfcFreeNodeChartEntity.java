/*
 * Carries the display flags for one node in a free-flow chart: the node it belongs to (groupId),
 * the state of its incoming and outgoing lines, and whether the node may be deleted, edited, given
 * a parallel branch, given a next node or force-completed. It is a plain bean with no logic, and
 * WfcFreeNodeGroupEntity holds one per group as nodeChartEntity.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * @description: 自由流程图表属性实体
 */
public class WfcFreeNodeChartEntity implements Serializable {
    /*工作流节点id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private long groupId;
    /*进线状态*/
    private int inLineStatus = 0;
    /*出线状态*/
    private int outLineStatus = 0;
    /*是否能删除*/
    private boolean del;
    /*是否能编辑*/
    private boolean edit;
    /*是否能新增并行*/
    private boolean addParall;
    /*是否能增加下一节点*/
    private boolean addNext;
    //允许强制完成
    private boolean compulsionOver;

    /**
     * groupId is written to JSON as a string by ToStringSerializer, so a client that parses
     * numbers as doubles keeps every digit of ids above 2^53.
     */
    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * A fresh instance reports 0 for both line statuses and false for every permission flag until
     * a setter changes them.
     */
    public int getInLineStatus() {
        return inLineStatus;
    }

    public void setInLineStatus(int inLineStatus) {
        this.inLineStatus = inLineStatus;
    }

    public int getOutLineStatus() {
        return outLineStatus;
    }

    public void setOutLineStatus(int outLineStatus) {
        this.outLineStatus = outLineStatus;
    }

    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isAddParall() {
        return addParall;
    }

    public void setAddParall(boolean addParall) {
        this.addParall = addParall;
    }

    public boolean isAddNext() {
        return addNext;
    }

    public void setAddNext(boolean addNext) {
        this.addNext = addNext;
    }

    public boolean isCompulsionOver() {
        return compulsionOver;
    }

    public void setCompulsionOver(boolean compulsionOver) {
        this.compulsionOver = compulsionOver;
    }
}
