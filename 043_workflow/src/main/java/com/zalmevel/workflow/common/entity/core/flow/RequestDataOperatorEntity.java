/*
 * Groups the operator data for one workflow node: its id and name, the users still to act, the
 * users who have already acted, and a list of detailed operator records. It only holds these
 * values, with getters and setters and no defaults. Every list stays null until a setter fills it,
 * so callers must check for null. The node id is written to JSON as a string.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * 各种类型的操作人(一般情况下不填充操作人中文)
 */
public class RequestDataOperatorEntity {
    // ---- 待操作人,已操作人,新提交,转发,抄送等含有操作人信息时默认填充
    /**
     * 若有常用的为节点id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long nodeId;
    /**
     * 节点名称
     */
    private String nodeName;
    // ---- 待操作人
    /**
     * 工作流如果未超时等，有数据标识待操作人(流转到哪些人待审批)
     */
    private List<WeaUser> operators;
    // ---- 已操作人
    /**
     * 已操作人
     */
    private List<WeaUser> operateds;

    /**
     * 节点操作人详细信息列表
     */
    private List<OpenApiOperatorUser> operatorUsers;

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Returns the stored list itself without copying, so changes made through it change this
     * entity.
     */
    public List<WeaUser> getOperators() {
        return operators;
    }

    public void setOperators(List<WeaUser> operators) {
        this.operators = operators;
    }

    public List<WeaUser> getOperateds() {
        return operateds;
    }

    public void setOperateds(List<WeaUser> operateds) {
        this.operateds = operateds;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

	public List<OpenApiOperatorUser> getOperatorUsers() {
		return operatorUsers;
	}

	public void setOperatorUsers(List<OpenApiOperatorUser> operatorUsers) {
		this.operatorUsers = operatorUsers;
	}
    
}
