/*
 * Serializable record of one stored title rebuild job. It holds the job id, the workflow and
 * operating user, the rebuild settings kept as a single string, the tenant key, validity and
 * delete-type markers, the creator, and the create and update times, all through plain getters and
 * setters.
 */
package com.zalmevel.workflow.common.entity.list.titleparse;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 类作用：工作流标题重构任务实体
 *
 */
public class RequestTitleRebuildJobEntity implements Serializable {

	private static final long serialVersionUID = 7569205268742718547L;

	private Long id;

	private Long workflowId;

    private Long operateUserId;

	/**
	 * Holds the rebuild settings as text rather than as a RequestTitleRebuildEntity object; this
	 * class does no conversion between the two.
	 */
	private String titleRebuildEntity;

	/**
	 * Primitive int, 0 until set; this class defines no meaning for its values, and the same holds
	 * for deleteType.
	 */
	private int isValid;

	private String tenantKey;

	private LocalDateTime createTime;

	private LocalDateTime updateTime;

	/**
	 * Primitive long, so an unset creator reads 0, whereas the Long operateUserId reads null.
	 */
	private long creator;

    private int deleteType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitleRebuildEntity() {
		return titleRebuildEntity;
	}

	public void setTitleRebuildEntity(String titleRebuildEntity) {
		this.titleRebuildEntity = titleRebuildEntity;
	}

	public int getIsValid() {
		return isValid;
	}

	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}

    public Long getOperateUserId() {
        return operateUserId;
    }

    public void setOperateUserId(Long operateUserId) {
        this.operateUserId = operateUserId;
    }

    public Long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(Long workflowId) {
		this.workflowId = workflowId;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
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
}
