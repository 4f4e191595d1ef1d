/*
 * Request for saving the internal action configuration of one workflow. It holds a module name, a
 * single action id, a list of action ids, an action name, an esb switch, and a list of
 * InternalActionVo entries. It is plain state with accessors and no logic.
 */
package com.zalmevel.workflow.common.entity.addaction;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

/**
 * 保存内置触发动作配置
 */
public class SaveInternalActionListVo implements Serializable {
    @JsonSerialize(using=ToStringSerializer.class)
    private long workflowId;
    private String internalActionModule;
    @JsonSerialize(using=ToStringSerializer.class)
    private Long actionId;
    /**
     * contentUsing applies ToStringSerializer to each element, so [5, 6] is written as ["5", "6"].
     */
    @JsonSerialize(contentUsing=ToStringSerializer.class)
    private List<Long> actionIds;
    private String actionName;
    /**
     * Primitive boolean, so it reads false when not supplied.
     */
    private boolean esb;

    /**
     * Package-private unlike the other fields. Jackson still reads and writes it through getList
     * and setList.
     */
    List<InternalActionVo> list;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public List<InternalActionVo> getList() {
        return list;
    }

    public void setList(List<InternalActionVo> list) {
        this.list = list;
    }

    public String getInternalActionModule() {
        return internalActionModule;
    }

    public void setInternalActionModule(String internalActionModule) {
        this.internalActionModule = internalActionModule;
    }

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public boolean isEsb() {
        return esb;
    }

    public void setEsb(boolean esb) {
        this.esb = esb;
    }

    public List<Long> getActionIds() {
        return actionIds;
    }

    public void setActionIds(List<Long> actionIds) {
        this.actionIds = actionIds;
    }
}
