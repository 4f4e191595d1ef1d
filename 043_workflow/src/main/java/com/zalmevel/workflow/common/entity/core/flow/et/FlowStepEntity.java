/*
 * Serializable description of a single flow step: its id and type, the id of the following step, a
 * planned finish time, three int switches and the added-step type code. It only stores values;
 * interpreting the switches and codes is left to callers.
 */
package com.zalmevel.workflow.common.entity.core.flow.et;

import java.io.Serializable;
import java.time.LocalDateTime;

public class FlowStepEntity implements Serializable {
    /**
     * 步骤id
     */
    private long id;
    /**
     * 步骤类型
     */
    private String type;
    /**
     * 下一个步骤id
     */
    private long nextStep;

    /**
     * 调整计划时间
     */
    private LocalDateTime planFinishTime;

    /**
     * 自动提交开关
     * 0：否
     * 1：是
     */
    private int autoPassSwitch;

    /**
     * 自由流程允许动态加签
     */
    private int stopGlobalApproveSwitch;
    /**
     * 字段自动补充开关
     */
    private int formWritable;
    /**
     * 流程加签类型
     * 0 串行
     * 1 并行
     * 2 二次确认
     * 3 转发
     * 4 提交前审批
     * 5 分支加签审批
     */
    private String addStepType;

    public LocalDateTime getPlanFinishTime() {
        return planFinishTime;
    }

    public void setPlanFinishTime(LocalDateTime planFinishTime) {
        this.planFinishTime = planFinishTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getNextStep() {
        return nextStep;
    }

    public void setNextStep(long nextStep) {
        this.nextStep = nextStep;
    }

    public int getAutoPassSwitch() {
        return autoPassSwitch;
    }

    public void setAutoPassSwitch(int autoPassSwitch) {
        this.autoPassSwitch = autoPassSwitch;
    }

    public int getStopGlobalApproveSwitch() {
        return stopGlobalApproveSwitch;
    }

    public void setStopGlobalApproveSwitch(int stopGlobalApproveSwitch) {
        this.stopGlobalApproveSwitch = stopGlobalApproveSwitch;
    }

    public int getFormWritable() {
        return formWritable;
    }

    public void setFormWritable(int formWritable) {
        this.formWritable = formWritable;
    }

    public String getAddStepType() {
        return addStepType;
    }

    public void setAddStepType(String addStepType) {
        this.addStepType = addStepType;
    }
}
