/*
 * Wraps one int flag, agentInTodo, in a Serializable bean tagged with ElogTransform for table
 * wfp_apply_flowset, set through the constructor or the setter.
 */
package com.zalmevel.workflow.engine.applyset.dto.transfer;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

@ElogTransform(tablename="wfp_apply_flowset", name="委托设置", labelId=28980)
public class WfpEntrustSetLogDTO implements Serializable {
    /**
     * The value map covers only 0 and 1, and the field stays 0 when the no-arg constructor is
     * used.
     */
    @ElogTransform(name="委托人可在待办中处理流程", labelId=208303,valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    private int agentInTodo;
    public WfpEntrustSetLogDTO() {
    }

    public WfpEntrustSetLogDTO(int agentInTodo) {
        this.agentInTodo = agentInTodo;
    }

    public int getAgentInTodo() {
        return agentInTodo;
    }

    public void setAgentInTodo(int agentInTodo) {
        this.agentInTodo = agentInTodo;
    }
}
