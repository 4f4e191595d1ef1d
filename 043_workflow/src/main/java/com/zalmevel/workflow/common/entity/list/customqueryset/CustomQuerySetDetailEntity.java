/*
 * Serializable row for one detail of a custom query setting: its own id, the owning query id, one
 * related form and one related workflow, creation and update times, a logical-delete marker,
 * tenant, creator and a module number. Values arrive through the nine-argument constructor or the
 * setters, and nothing here checks them.
 */
package com.zalmevel.workflow.common.entity.list.customqueryset;

import java.io.Serializable;
import java.time.LocalDateTime;

public class CustomQuerySetDetailEntity implements Serializable {

	private static final long serialVersionUID = -335968806674359740L;

	/**
	 * 明细id
	 */
	private long id;

	/**
	 * 自定义查询id
	 */
	private long queryId;

	/**
	 * 关联表单
	 */
	private long relatedForm;

	/**
	 * 关联流程id
	 */
	private long relatedWF;

	/**
	 * 创建时间
	 */
	private LocalDateTime createTime;

	/**
	 * 更新时间
	 */
	private LocalDateTime updateTime;

	/**
	 * 逻辑删除标记
	 */
	private int deleteType;

	/**
	 * 租户key
	 */
	private String tenantKey;

	/**
	 * 创建者
	 */
	private long creator;

	/**
	 * 设置模块
	 */
	private int setModule;

	public CustomQuerySetDetailEntity() {
	}

	/**
	 * setModule is not among the nine arguments, so an object built here keeps setModule at 0
	 * until setSetModule is called.
	 */
	public CustomQuerySetDetailEntity(long id, long queryId, long relatedForm, long relatedWF,

			LocalDateTime createTime, LocalDateTime updateTime, int deleteType, String tenantKey, long creator) {
		this.id = id;
		this.queryId = queryId;
		this.relatedForm = relatedForm;
		this.relatedWF = relatedWF;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.deleteType = deleteType;
		this.tenantKey = tenantKey;
		this.creator = creator;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getQueryId() {
		return queryId;
	}

	public void setQueryId(long queryId) {
		this.queryId = queryId;
	}

	/**
	 * Each object holds one form id and one workflow id, so linking a query to several forms or
	 * workflows takes several detail rows.
	 */
	public long getRelatedForm() {
		return relatedForm;
	}

	public void setRelatedForm(long relatedForm) {
		this.relatedForm = relatedForm;
	}

	public long getRelatedWF() {
		return relatedWF;
	}

	public void setRelatedWF(long relatedWF) {
		this.relatedWF = relatedWF;
	}

	/**
	 * createTime and updateTime carry no zone, and this class, unlike CustomQuerySetEntity, gives
	 * them no JSON format pattern.
	 */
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

	/**
	 * The class gives deleteType no fixed values; callers decide which number marks a row as
	 * deleted.
	 */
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

	public long getCreator() {
		return creator;
	}

	public void setCreator(long creator) {
		this.creator = creator;
	}

	public int getSetModule() {
		return setModule;
	}

	public void setSetModule(int setModule) {
		this.setModule = setModule;
	}

}
