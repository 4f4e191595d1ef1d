/*
 * Serializable bean for one stored free-flow path. It holds ids, start and end nodes, template and
 * current-path markers, a node index, the group tree, audit timestamps, the creator, a delete
 * type, a tenant key, a module code and an operate-log id. Template and current-path are stored as
 * ints, and boolean accessors convert through BoolTransUtil, so int-based and boolean-based
 * callers share one field.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 存储流程路径
 *
 */
public class WfcFreePathEntity implements Serializable {
	@JsonSerialize(using = ToStringSerializer.class)
	private long id;
	
	/**
	 * startNodeId is a boxed Long, unlike the other ids, so it can be null. Unboxing it unchecked
	 * throws NullPointerException.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long startNodeId;
	
	/**
	 * End nodes are held as a single String, not a list, so one path can name several end nodes in
	 * one value.
	 */
	private String endNodeIds;
	
	private int isTemplate;
	
	private int  isCurrentPath;
	
	@JsonSerialize(using = ToStringSerializer.class)
	private long targetId;
	
	/**
	 * nodeIndex and module start at 0 explicitly. Without a setter call, both read 0.
	 */
	private int nodeIndex=0;

	/**
	 * 流程路径节点组集合
	 */
	private WfcFreeNodeGroupEntity freePathGroup;

	/**
	 * createTime and updateTime are LocalDateTime, carrying no time zone. Their meaning depends on
	 * the zone the writer used.
	 */
	private LocalDateTime createTime;

	private LocalDateTime updateTime;

	@JsonSerialize(using = ToStringSerializer.class)
	private long creator;

	private int deleteType;

	private String tenantKey;

	private int module = 0;

	private long operateLogId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}


	public Long getStartNodeId() {
		return startNodeId;
	}

	public void setStartNodeId(Long startNodeId) {
		this.startNodeId = startNodeId;
	}

	public String getEndNodeIds() {
		return endNodeIds;
	}

	public void setEndNodeIds(String endNodeIds) {
		this.endNodeIds = endNodeIds;
	}

	public int getIsTemplate() {
		return isTemplate;
	}

	public void setIsTemplate(int isTemplate) {
		this.isTemplate = isTemplate;
	}


	public WfcFreeNodeGroupEntity getFreePathGroup() {
		return freePathGroup;
	}

	public void setFreePathGroup(WfcFreeNodeGroupEntity freePathGroup) {
		this.freePathGroup = freePathGroup;
	}

	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}


	public LocalDateTime getCreateTime() {
		return createTime;
	}

	public void setCreateTime(LocalDateTime createTime) {
		this.createTime = createTime;
	}

	public LocalDateTime getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(LocalDateTime updateTime) {
		this.updateTime = updateTime;
	}

	public long getCreator() {
		return creator;
	}

	public void setCreator(long creator) {
		this.creator = creator;
	}

	public int getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(int deleteType) {
		this.deleteType = deleteType;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public int getNodeIndex() {
		return nodeIndex;
	}

	public void setNodeIndex(int nodeIndex) {
		this.nodeIndex = nodeIndex;
	}

	/**
	 * Converts the stored int through BoolTransUtil.toBool. setIsTemplate and setTemplate
	 * therefore write the same field, and the last call wins.
	 */
	public boolean isTemplate(){
		return BoolTransUtil.toBool(this.isTemplate);
	}

	public void setTemplate(boolean template) {
		this.isTemplate = BoolTransUtil.toInt(template);
	}

	public boolean isCurrentPath() {
		return BoolTransUtil.toBool(isCurrentPath);
	}

	/**
	 * Stores BoolTransUtil.toInt of the argument into isCurrentPath. getIsCurrentPath then returns
	 * that converted int, and isCurrentPath reads it back as a boolean.
	 */
	public void setCurrentPath(boolean currentPath) {
		isCurrentPath = BoolTransUtil.toInt(currentPath);
	}

	/**
	 * Returns the raw int with no conversion, for callers that need the stored column value rather
	 * than a boolean.
	 */
	public int getIsCurrentPath() {
		return isCurrentPath;
	}

	public void setIsCurrentPath(int isCurrentPath) {
		this.isCurrentPath = isCurrentPath;
	}

	public int getModule() {
		return module;
	}

	public void setModule(int module) {
		this.module = module;
	}

	public long getOperateLogId() {
		return operateLogId;
	}

	public void setOperateLogId(long operateLogId) {
		this.operateLogId = operateLogId;
	}
}
