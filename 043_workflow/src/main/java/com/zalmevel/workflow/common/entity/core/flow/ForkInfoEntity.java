/*
 * Holds one persisted fork record of a running request: the nodes where the fork opens and closes,
 * one branch inside it with its own start and end nodes, the marks that tie it to an enclosing
 * fork and branch, and audit fields. It is a plain bean with no logic. Each getter returns the
 * stored field, and each setter overwrites it without checks. Every field except the two
 * timestamps and tenantKey is a primitive, so a value never set reads as 0 and cannot be told
 * apart from a real 0.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import java.io.Serializable;
import java.time.LocalDateTime;

public class ForkInfoEntity implements Serializable {

    /**
     * Primary key of this record; like the other long ids here it stays 0 until assigned.
     */
    private long id;

    /**
     * 流程请求id
     */
    private long requestId;

    /**
     * fork分叉开始节点id
     */
    private long forkStartNodeId;

    /**
     * fork分叉结束节点
     */
    private long forkEndNodeId;

    /**
     * fork 分叉标记
     */
    private long forkMark;

    /**
     * 分支标记
     */
    private long branchMark;


    /**
     * 分支流程的开始节点
     */
    private long branchStartNodeId;
    /**
     * 分支流程的结束节点
     */
    private long branchEndNodeId;

    /**
     * 表示分叉是否结束都结束(0否|1是）
     */
    private int isCompleted;

    /**
     * 父fork的标记
     */
    private long parentForkMark;

    /**
     * 父分支标记
     */
    private long parentBranchMark;


    /**
     *是否必须经过该分支（0否|1是）
     */
    private int mustPassBranch;

    /**
     * Creation time; unlike the primitive fields it is null until set.
     */
    private LocalDateTime createTime;

    /**
     * Last change time, kept apart from createTime; nothing in this class updates it
     * automatically.
     */
    private LocalDateTime updateTime;

    /**
     * Creator id as a primitive long, 0 when unset.
     */
    private long creator;

    /**
     * 表示删除类型(0未删除|1删除)
     */
    private int deleteType;

    /**
     * Tenant key string, null until set.
     */
    private String tenantKey;

    /**
     * Id of the operation log entry tied to this record, 0 when none was set.
     */
    private long operateLogId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getForkStartNodeId() {
        return forkStartNodeId;
    }

    public void setForkStartNodeId(long forkStartNodeId) {
        this.forkStartNodeId = forkStartNodeId;
    }

    public long getForkEndNodeId() {
        return forkEndNodeId;
    }

    public void setForkEndNodeId(long forkEndNodeId) {
        this.forkEndNodeId = forkEndNodeId;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    /**
     * Stores any int as given; the 0/1 meaning in the field comment is not checked here.
     */
    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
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

    /**
     * No range check, so values other than 0 and 1 are stored unchanged.
     */
    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getForkMark() {
        return forkMark;
    }

    /**
     * Fork and branch marks are set independently; nothing here checks that a branch mark belongs
     * to this fork mark.
     */
    public void setForkMark(long forkMark) {
        this.forkMark = forkMark;
    }

    public long getParentForkMark() {
        return parentForkMark;
    }

    public void setParentForkMark(long parentForkMark) {
        this.parentForkMark = parentForkMark;
    }

    public long getBranchStartNodeId() {
        return branchStartNodeId;
    }

    public void setBranchStartNodeId(long branchStartNodeId) {
        this.branchStartNodeId = branchStartNodeId;
    }

    public long getBranchEndNodeId() {
        return branchEndNodeId;
    }

    public void setBranchEndNodeId(long branchEndNodeId) {
        this.branchEndNodeId = branchEndNodeId;
    }

    public long getBranchMark() {
        return branchMark;
    }

    public void setBranchMark(long branchMark) {
        this.branchMark = branchMark;
    }

    public long getParentBranchMark() {
        return parentBranchMark;
    }

    public void setParentBranchMark(long parentBranchMark) {
        this.parentBranchMark = parentBranchMark;
    }

    public int getMustPassBranch() {
        return mustPassBranch;
    }

    /**
     * Like isCompleted, takes any int with no check against the documented 0/1 values.
     */
    public void setMustPassBranch(int mustPassBranch) {
        this.mustPassBranch = mustPassBranch;
    }

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }
}
