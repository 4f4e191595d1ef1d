/*
 * Summary row for a request in list views: id, name, creator, times, comment count, participants
 * and sharers, plus query-only inputs such as status, type, employee id and a Filter. Fields
 * marked @JsonIgnore are dropped from JSON in both directions, so those values must be set in
 * server code; the rest are plain getters and setters storing values by reference.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class WfcSimpleRequestEntity implements Serializable {

	private static final long serialVersionUID = 6386236692026537242L;
	protected Long id;
	/**
	 * Tenant key is never written to or read from JSON, though Java serialization still keeps it.
	 */
	@JsonIgnore
	protected String tenantKey;

	private String name;

	private SimpleEmployee creator;

	/** 创建时间 */
	private Date createTime;

	/** 修改时间 */
	private Date lastUpdateTime;

	/** 最新评论时间 */
	private Date lastCommentTime;

	/** 用于计算仅“创建时间”、“修改时间”、“最新评论时间”中最大时间 */
	private Date orderTime;

	/** 冗余信息 */
	private EntityType module;

	/** 查询状态，用于WHERE */
	protected Object status;
	/** 查询状态，用于WHERE */
	protected Object simpleType;

	/** 评论数 */
	private int commentCount;

	/**
	 * Defaults to false and, being ignored by Jackson, can't be set from a JSON request.
	 */
	@JsonIgnore
	private boolean hasDueDate;

	private String serNum;

	private List<SimpleEmployee> participanters;

	private List<SimpleEmployee> sharers;
	
	/**
	 * Like the due-date flag, employee id and filter are kept out of JSON, so a client can't
	 * supply them and server code must set them before querying.
	 */
	@JsonIgnore
	private Long employeeId;
	
	@JsonIgnore
	private Filter filter;

	private Long formData;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SimpleEmployee getCreator() {
		return creator;
	}

	public void setCreator(SimpleEmployee creator) {
		this.creator = creator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Date getLastCommentTime() {
		return lastCommentTime;
	}

	public void setLastCommentTime(Date lastCommentTime) {
		this.lastCommentTime = lastCommentTime;
	}

	/**
	 * Nothing in this class derives the order time from the three dates; the setter stores
	 * whatever value it gets, and null stays null.
	 */
	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	/** 冗余信息 */
	public EntityType getModule() {
		return module;
	}

	/** 冗余信息 */
	public void setModule(EntityType module) {
		this.module = module;
	}

	public Object getStatus() {
		return status;
	}

	public void setStatus(Object status) {
		this.status = status;
	}

	public Object getSimpleType() {
		return simpleType;
	}

	public void setSimpleType(Object simpleType) {
		this.simpleType = simpleType;
	}

	/**
	 * Comment count is a primitive int, so an unset count reads as 0.
	 */
	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isHasDueDate() {
		return hasDueDate;
	}

	public void setHasDueDate(boolean hasDueDate) {
		this.hasDueDate = hasDueDate;
	}

	public String getSerNum() {
		return serNum;
	}

	public void setSerNum(String serNum) {
		this.serNum = serNum;
	}

	/**
	 * Participant and sharer lists are returned as stored, without copying, so callers share them.
	 */
	public List<SimpleEmployee> getParticipanters() {
		return participanters;
	}

	public void setParticipanters(List<SimpleEmployee> participanters) {
		this.participanters = participanters;
	}

	public List<SimpleEmployee> getSharers() {
		return sharers;
	}

	public void setSharers(List<SimpleEmployee> sharers) {
		this.sharers = sharers;
	}

	/**
	 * 查看 我负责和参与的 列表时
	 * 用于筛选对应的 charge_user 和  participanter_user_ids
	 */
	public Long getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(Long employeeId) {
		this.employeeId = employeeId;
	}
	
	/**
	 * 查询条件设置
	 * 用于某些查询或者排序的维度条件
	 */
	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public Long getFormData() {
		return formData;
	}

	public void setFormData(Long formData) {
		this.formData = formData;
	}

	/**
	 * id 以字符串形式序列化
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	public Long getId() {
		// Writing the Long as a string keeps ids above 2^53 exact in JavaScript clients; a null id
		// is still written as null.
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}
}
