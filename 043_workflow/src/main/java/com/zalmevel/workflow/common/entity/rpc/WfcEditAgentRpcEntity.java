/*
 * Carries an edit to an existing agent setting across RPC: the agent id, its explanation and time
 * window, a replacement mode, the scope objects, the detail entries to keep or add, and a string
 * of detail ids to delete. The class only stores these values, with no checks or defaults of its
 * own.
 */
package com.zalmevel.workflow.common.entity.rpc;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class WfcEditAgentRpcEntity implements Serializable {

	/**
	 * A primitive long, so a missing id arrives as 0 rather than null.
	 */
	private long agentId;
	private String agentExplain;
	private int autoReplaceType;
	/**
	 * Minute precision only; input must match the "yyyy-MM-dd HH:mm" shape, and seconds are not
	 * written on output.
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime beginDateTime;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime endDateTime;
	private String rangeObjects;
	/**
	 * Detail ids to remove, kept as one string; this class does not split or validate it.
	 */
	private String deleteAgentDtIds;
	/**
	 * Detail entries sent with the edit; null when the caller sends none.
	 */
	private List<AgentDetailInfoEntity> agentDetailInfoEntities;

	public long getAgentId() {
		return agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public String getAgentExplain() {
		return agentExplain;
	}

	public void setAgentExplain(String agentExplain) {
		this.agentExplain = agentExplain;
	}

	public int getAutoReplaceType() {
		return autoReplaceType;
	}

	public void setAutoReplaceType(int autoReplaceType) {
		this.autoReplaceType = autoReplaceType;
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

	public String getRangeObjects() {
		return rangeObjects;
	}

	public void setRangeObjects(String rangeObjects) {
		this.rangeObjects = rangeObjects;
	}

	public List<AgentDetailInfoEntity> getAgentDetailInfoEntities() {
		return agentDetailInfoEntities;
	}

	public void setAgentDetailInfoEntities(List<AgentDetailInfoEntity> agentDetailInfoEntities) {
		this.agentDetailInfoEntities = agentDetailInfoEntities;
	}

	public String getDeleteAgentDtIds() {
		return deleteAgentDtIds;
	}

	public void setDeleteAgentDtIds(String deleteAgentDtIds) {
		this.deleteAgentDtIds = deleteAgentDtIds;
	}

}
