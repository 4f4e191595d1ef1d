/*
 * Carries agent (proxy) settings across an RPC boundary: who acts for whom, the time window, the
 * scope of objects and operations, and per-action flags. Most fields are plain values with getters
 * and setters. The exceptions are the id and list fields, which are written to JSON as strings,
 * and the extra-parameter map, which is created on first read. The comma-separated strings
 * (operate objects, excluded request ids) are carried as text and are not split or validated in
 * this class.
 */
package com.zalmevel.workflow.common.entity.rpc;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: agent设置系统对外RPC交互参数
 *
 */
public class WfcAgentRpcEntity implements Serializable {

	/**
	 * The primitive long is written to JSON as a string, so 42 goes out as "42"; an absent value
	 * reads back as 0.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long userId;// 代理人
	// 被代理人
	protected String beAgentidentity;
	// 代理共享人
	@JsonSerialize(using = ToStringSerializer.class)
	protected long agentUserId;

	// 代理说明
	private String agentExplain;
	// 开始时间
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime beginDateTime;
	// 结束时间
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime endDateTime;

	// 范围类型
	protected int rangeType;
	// 范围对象
	private String rangeObjects;
	// 代理创建的流程
	private int isAgentCreate;
	// 代理流程创建子流程
	private int isAgentCreateSubWf;
	// 代理处理待办
	private int isAgentDeal;

	/**
	 * Another int flag with no range check; it defaults to 0 when it is not sent.
	 */
	private int isAgentPendingWf;
	// 操作类型，0所有操作，1,仅创建，2仅处理
	private int operateType;
	// 操作对象:逗号隔开，为空或者-1标识所有
	private String operateObjects;
	// 不代理的请求id，逗号隔开
	private String noAgentRequestIds;
	// 操作发起的来源，如 flowAgent,agentSetting
	private String operateSrc;
	// 原被代理人
	@JsonSerialize(using = ToStringSerializer.class)
	private long beAgentUserId;

	/**
	 * Plain int with no range check, 0 when absent.
	 */
	private int recoverPendingWf;

	/**
	 * 分页条件
	 */
	@JsonSerialize(contentUsing = ToStringSerializer.class)
	private List<Long> workflowTypes;
	@JsonSerialize(contentUsing = ToStringSerializer.class)
	private List<Long> workflowIds;
	@JsonSerialize(contentUsing = ToStringSerializer.class)
	private List<Long> nodeIds;

	/**
	 * Open-ended bag for values that have no dedicated field; read it through getAllParams to
	 * avoid a null.
	 */
	private Map<String, Object> allParams;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getBeAgentidentity() {
		return beAgentidentity;
	}

	public void setBeAgentidentity(String beAgentidentity) {
		this.beAgentidentity = beAgentidentity;
	}

	public long getAgentUserId() {
		return agentUserId;
	}

	public void setAgentUserId(long agentUserId) {
		this.agentUserId = agentUserId;
	}

	public String getAgentExplain() {
		return agentExplain;
	}

	public void setAgentExplain(String agentExplain) {
		this.agentExplain = agentExplain;
	}

	public LocalDateTime getBeginDateTime() {
		return beginDateTime;
	}

	public void setBeginDateTime(LocalDateTime beginDateTime) {
		this.beginDateTime = beginDateTime;
	}

	public LocalDateTime getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(LocalDateTime endDateTime) {
		this.endDateTime = endDateTime;
	}

	public int getRangeType() {
		return rangeType;
	}

	public void setRangeType(int rangeType) {
		this.rangeType = rangeType;
	}

	public String getRangeObjects() {
		return rangeObjects;
	}

	public void setRangeObjects(String rangeObjects) {
		this.rangeObjects = rangeObjects;
	}

	public int getIsAgentCreate() {
		return isAgentCreate;
	}

	public void setIsAgentCreate(int isAgentCreate) {
		this.isAgentCreate = isAgentCreate;
	}

	public int getIsAgentCreateSubWf() {
		return isAgentCreateSubWf;
	}

	public void setIsAgentCreateSubWf(int isAgentCreateSubWf) {
		this.isAgentCreateSubWf = isAgentCreateSubWf;
	}

	public int getIsAgentDeal() {
		return isAgentDeal;
	}

	public void setIsAgentDeal(int isAgentDeal) {
		this.isAgentDeal = isAgentDeal;
	}

	public int getIsAgentPendingWf() {
		return isAgentPendingWf;
	}

	public void setIsAgentPendingWf(int isAgentPendingWf) {
		this.isAgentPendingWf = isAgentPendingWf;
	}

	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public String getOperateObjects() {
		return operateObjects;
	}

	public void setOperateObjects(String operateObjects) {
		this.operateObjects = operateObjects;
	}

	public String getNoAgentRequestIds() {
		return noAgentRequestIds;
	}

	public void setNoAgentRequestIds(String noAgentRequestIds) {
		this.noAgentRequestIds = noAgentRequestIds;
	}

	public String getOperateSrc() {
		return operateSrc;
	}

	public void setOperateSrc(String operateSrc) {
		this.operateSrc = operateSrc;
	}

	public long getBeAgentUserId() {
		return beAgentUserId;
	}

	public void setBeAgentUserId(long beAgentUserId) {
		this.beAgentUserId = beAgentUserId;
	}

	public int getRecoverPendingWf() {
		return recoverPendingWf;
	}

	public void setRecoverPendingWf(int recoverPendingWf) {
		this.recoverPendingWf = recoverPendingWf;
	}

	public List<Long> getWorkflowTypes() {
		return workflowTypes;
	}

	public void setWorkflowTypes(List<Long> workflowTypes) {
		this.workflowTypes = workflowTypes;
	}

	public List<Long> getWorkflowIds() {
		return workflowIds;
	}

	public void setWorkflowIds(List<Long> workflowIds) {
		this.workflowIds = workflowIds;
	}

	public List<Long> getNodeIds() {
		return nodeIds;
	}

	public void setNodeIds(List<Long> nodeIds) {
		this.nodeIds = nodeIds;
	}

    /**
     * Lazily creates an empty HashMap on first read and keeps it, so callers can put entries
     * without a null check. If the setter stores null, the next read replaces it with a fresh
     * empty map.
     */
    public Map<String, Object> getAllParams() {
	    if(allParams == null){allParams = new HashMap<String, Object>();}
        return allParams;
    }

    public void setAllParams(Map<String, Object> allParams) {
        this.allParams = allParams;
    }
}
