/*
 * Carries one workflow's settings for scores added to or taken from sign opinions, as a plain
 * serializable bean. It holds three on/off switches, each paired with a default value, covering
 * to-do single-node, to-do multi-node and done single-node sign opinions, plus an ownership type.
 * No logic ties the fields together: getters and setters read and write them directly, and
 * toString lists them all.
 */
package com.zalmevel.workflow.pathdef.path.dto.addminus;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class WfpAddMinusConfigDTO implements Serializable {
    /**
     * 流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * 待办单节点签字意见附注加减分开控制
     * 0 关闭
     * 1 开启
     */
    private int todoSignAttr;
    /**
     * 待办单节点签字意见附注加减分默认值
     */
    private int todoSignAttrDef;
    /**
     * 待办多节点签字意见附注加减分开控制
     * 0 关闭
     * 1 开启
     */
    private int todoNoSignAttr;
    /**
     * 待办多节点签字意见附注加减分默认值
     */
    private int todoNoSignAttrDef;
    /**
     * 已办单节点签字意见附注加减分开控制
     * 0 关闭
     * 1 开启
     */
    private int doneSignAttr;
    /**
     * 已办单节点签字意见附注加减分默认值
     */
    private int doneSignAttrDef;
    /**
     * 0  非自定义
     * 1  自定义
     */
    private int belongType;

    /**
     * workflowId is a primitive long, so an unset id reads as 0 and never null. Because of
     * ToStringSerializer on the field, Jackson writes it as a JSON string, e.g. 123 becomes "123".
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getTodoSignAttr() {
        return todoSignAttr;
    }

    /**
     * The setters store any int without checking it. Values other than the documented 0 and 1 for
     * the switch fields pass through unchanged.
     */
    public void setTodoSignAttr(int todoSignAttr) {
        this.todoSignAttr = todoSignAttr;
    }

    /**
     * The default is kept apart from its switch, and this getter returns it without looking at
     * whether the matching switch is on.
     */
    public int getTodoSignAttrDef() {
        return todoSignAttrDef;
    }

    public void setTodoSignAttrDef(int todoSignAttrDef) {
        this.todoSignAttrDef = todoSignAttrDef;
    }

    public int getTodoNoSignAttr() {
        return todoNoSignAttr;
    }

    public void setTodoNoSignAttr(int todoNoSignAttr) {
        this.todoNoSignAttr = todoNoSignAttr;
    }

    public int getTodoNoSignAttrDef() {
        return todoNoSignAttrDef;
    }

    public void setTodoNoSignAttrDef(int todoNoSignAttrDef) {
        this.todoNoSignAttrDef = todoNoSignAttrDef;
    }

    public int getDoneSignAttr() {
        return doneSignAttr;
    }

    public void setDoneSignAttr(int doneSignAttr) {
        this.doneSignAttr = doneSignAttr;
    }

    public int getDoneSignAttrDef() {
        return doneSignAttrDef;
    }

    public void setDoneSignAttrDef(int doneSignAttrDef) {
        this.doneSignAttrDef = doneSignAttrDef;
    }

    public int getBelongType() {
        return belongType;
    }

    /**
     * belongType is not checked either, though its field comment lists only 0 and 1.
     */
    public void setBelongType(int belongType) {
        this.belongType = belongType;
    }

    @Override
    public String toString() {
        // Lists all eight fields in declaration order. workflowId is printed as a bare number,
        // unlike the quoted form Jackson gives it in JSON.
        return "WfpAddMinusConfigDTO{" +
                ", workflowId=" + workflowId +
                ", todoSignAttr=" + todoSignAttr +
                ", todoSignAttrDef=" + todoSignAttrDef +
                ", todoNoSignAttr=" + todoNoSignAttr +
                ", todoNoSignAttrDef=" + todoNoSignAttrDef +
                ", doneSignAttr=" + doneSignAttr +
                ", doneSignAttrDef=" + doneSignAttrDef + ", belongType=" + belongType +
                '}';
    }

}
