/*
 * Gathers new-flow entries grouped in several ways: part-time job records with flows keyed per id,
 * agent records with flows keyed per id, a common list, a combined keyed map and a flat create
 * list. Each map goes from a Long id to a list of flow data entities. The class only stores and
 * returns what is set. How the map keys line up with the job and agent records is decided by the
 * code that fills it.
 */
package com.zalmevel.workflow.common.dto.newflow;

import com.zalmevel.workflow.common.entity.core.agent.AgentCreateEntity;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @describe: 所有兼职维度的 流程类型列表集合
 **/
public class AllPartJobWfDto implements Serializable {
    // 兼职信息列表
    private List<WeaPartTimeJob> ptJob;
    // 兼职维度流程列表
    private Map<Long, List<NewFlowDataEntity>> ptJobWf;
    // 流程代理列表
    private List<AgentCreateEntity> agentList;
    // 流程代理维度流程列表
    private Map<Long, List<NewFlowDataEntity>> agentWf;
    // 常用新建流程列表
    private List<NewFlowDataEntity> commonWf;
    // 兼职+交互维度 流程列表
    private Map<Long, List<NewFlowDataEntity>> allCreateWf;
    /**
     * A flat list kept beside the keyed allCreateWf map; nothing here keeps the two in step.
     */
    private List<NewFlowDataEntity> createWf;

    public List<WeaPartTimeJob> getPtJob() {
        return ptJob;
    }

    public void setPtJob(List<WeaPartTimeJob> ptJob) {
        this.ptJob = ptJob;
    }

    /**
     * Returns the stored map itself, so a caller that changes it also changes this object's state.
     */
    public Map<Long, List<NewFlowDataEntity>> getPtJobWf() {
        return ptJobWf;
    }

    public void setPtJobWf(Map<Long, List<NewFlowDataEntity>> ptJobWf) {
        this.ptJobWf = ptJobWf;
    }

    public List<AgentCreateEntity> getAgentList() {
        return agentList;
    }

    public void setAgentList(List<AgentCreateEntity> agentList) {
        this.agentList = agentList;
    }

    public Map<Long, List<NewFlowDataEntity>> getAgentWf() {
        return agentWf;
    }

    public void setAgentWf(Map<Long, List<NewFlowDataEntity>> agentWf) {
        this.agentWf = agentWf;
    }

    public Map<Long, List<NewFlowDataEntity>> getAllCreateWf() {
        return allCreateWf;
    }

    public void setAllCreateWf(Map<Long, List<NewFlowDataEntity>> allCreateWf) {
        this.allCreateWf = allCreateWf;
    }

    public List<NewFlowDataEntity> getCommonWf() {
        return commonWf;
    }

    public void setCommonWf(List<NewFlowDataEntity> commonWf) {
        this.commonWf = commonWf;
    }

    public List<NewFlowDataEntity> getCreateWf() {
        return createWf;
    }

    public void setCreateWf(List<NewFlowDataEntity> createWf) {
        this.createWf = createWf;
    }
}
