/*
 * Holds the full configuration of one workflow path as a single serializable object: identity
 * fields (id, name, type, status), one sub-entity per configuration area, and two lists for title
 * format and title levels. The identity fields are filled either one by one through their setters
 * or all at once from a base-info entity by setBaseInfo, which the one-argument constructor also
 * calls. Every other field is a plain reference that is set and read through its own getter and
 * setter with no checks, so it stays null until a caller assigns it. Lists are stored and returned
 * as the same references that were passed in.
 */
package com.zalmevel.workflow.common.entity.pathdef.path;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.file.WfpFileConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.formmodifylog.WfpFormModifylogEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.forwardconfig.WfpForwardConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.historyrecord.WfpHistoryRecordEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitConfirmEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitForwardEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpDefTitleFormatEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpListtitleLevelEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.watermark.WfpWaterMarkEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 工作流基础配置实体对象
 *
 */
public class WfpPathEntity implements Serializable {

    //流程id
    private long id;
    //流程名称
    private String workflowName;
    //流程类型
    private long workflowType;
    //编辑&发布状态
    private WfpBaseStatus status;
    //流程基本信息配置实体类
    private WfpBaseInfoEntity baseInfo;
    //流转设置实体类
    private WfpAutoApproveEntity autoApprove;
    //任务提醒
    private WfpRemindConfigEntity remindConfig;
    //流转标题
    private WfpTitleConfigEntity titleConfig;
    // 标题配置格式
    private List<WfpDefTitleFormatEntity> deftitleFormat;
    // 标题配置层级
    private List<WfpListtitleLevelEntity> listtitleLevel;
    //流程水印配置
    private WfpWaterMarkEntity waterMark;
    //批量操作
    private WfpBatchSubmitEntity batchSubmit;
    // 共享设置
    private WfpShareConfigEntity shareConfig;
    //流程历史记录设置
    private WfpHistoryRecordEntity historyRecord;
    //转发设置
    private WfpForwardConfigEntity forwardConfig;
    // 数据记录
    private WfpFormModifylogEntity formModifylog;
    //流程扩展配置
    private WfpBaseExtEntity baseExtConfig;
    // 分流设置
    private WfpParallelShuntConfigEntity wfpParallelShuntConfig;
    //节点默认签字意见
    private WfpSignConfigEntity signConfigEntity;

    // 归档配置
    private WfpArchiveEntity archiveConfig;

    // 撤回配置
    private WfpWithdrawConfigEntity withdrawConfig;

    // 提交确认配置
    private WfpSubmitConfirmEntity submitConfirmConfig;

    // 提交转发配置
    private WfpSubmitForwardEntity submitForwardEntity;
    // 转换审批单配置
    private WfpImportApprovalSetEntity wfpImportApprovalSetEntity;

    /**
     * File configuration for the path. Like the other sub-entities it has no default, so it is
     * null until setWfpFileConfigEntity is called.
     */
    private WfpFileConfigEntity wfpFileConfigEntity;


    /**
     * Leaves every field at its Java default: id and workflowType are 0, and all references,
     * including status and baseInfo, are null until the setters fill them.
     */
    public WfpPathEntity() {
    }

    /**
     * Fills id, name, type and status from the given base info through setBaseInfo, so the same
     * non-null rule applies; every other sub-entity stays null.
     */
    public WfpPathEntity(WfpBaseInfoEntity baseInfo) {
        setBaseInfo(baseInfo);
    }

    /**
     * Can differ from getBaseInfo().getId(), because setId changes only this field and not the id
     * inside the stored base info.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(long workflowType) {
        this.workflowType = workflowType;
    }

    /**
     * Null on an instance built with the no-argument constructor until setStatus or setBaseInfo
     * runs.
     */
    public WfpBaseStatus getStatus() {
        return status;
    }

    public void setStatus(WfpBaseStatus status) {
        this.status = status;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in later getBaseInfo
     * calls but not in the id, name, type or status values copied earlier.
     */
    public WfpBaseInfoEntity getBaseInfo() {
        return this.baseInfo;
    }

    /**
     * The shunt configuration comes from a different package than the other sub-entities but is
     * held the same way, as a plain nullable reference.
     */
    public WfpParallelShuntConfigEntity getWfpParallelShuntConfig() {
        return wfpParallelShuntConfig;
    }

    public void setWfpParallelShuntConfig(WfpParallelShuntConfigEntity wfpParallelShuntConfig) {
        this.wfpParallelShuntConfig = wfpParallelShuntConfig;
    }

    /**
     * Copies id, workflow name, type and status out of baseInfo into this object's own fields,
     * then keeps the reference. For example, a base info with id 42 and name "Leave" leaves
     * getId() at 42 and getWorkflowName() at "Leave". The argument must not be null: the first
     * getter call would throw NullPointerException before any field changes. Later setId or
     * setStatus calls update only the copies, and later changes inside baseInfo do not reach the
     * copies either.
     */
    public void setBaseInfo(WfpBaseInfoEntity baseInfo) {
        this.id = baseInfo.getId();
        this.workflowName = baseInfo.getWorkflowName();
        this.workflowType = baseInfo.getWorkflowType();
        this.status = baseInfo.getStatus();
        this.baseInfo = baseInfo;
    }

    public WfpAutoApproveEntity getAutoApprove() {
        return this.autoApprove;
    }

    /**
     * Plain assignment with no null check, so passing null removes the auto-approve settings held
     * here.
     */
    public void setAutoApprove(WfpAutoApproveEntity autoApprove) {
        this.autoApprove = autoApprove;
    }

    public WfpRemindConfigEntity getRemindConfig() {
        return this.remindConfig;
    }

    public void setRemindConfig(WfpRemindConfigEntity remindConfig) {
        this.remindConfig = remindConfig;
    }

    public WfpTitleConfigEntity getTitleConfig() {
        return titleConfig;
    }

    public void setTitleConfig(WfpTitleConfigEntity titleConfig) {
        this.titleConfig = titleConfig;
    }

    public WfpWaterMarkEntity getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(WfpWaterMarkEntity waterMark) {
        this.waterMark = waterMark;
    }

    public WfpBatchSubmitEntity getBatchSubmit() {
        return batchSubmit;
    }

    public void setBatchSubmit(WfpBatchSubmitEntity batchSubmit) {
        this.batchSubmit = batchSubmit;
    }

    public WfpForwardConfigEntity getForwardConfig() {
        return forwardConfig;
    }

    public void setForwardConfig(WfpForwardConfigEntity forwardConfig) {
        this.forwardConfig = forwardConfig;
    }

    public WfpFormModifylogEntity getFormModifylog() {
        return formModifylog;
    }

    public void setFormModifylog(WfpFormModifylogEntity formModifylog) {
        this.formModifylog = formModifylog;
    }

    /**
     * The extension configuration is separate from baseInfo, and setBaseInfo does not touch it.
     */
    public WfpBaseExtEntity getBaseExtConfig() {
        return this.baseExtConfig;
    }

    public void setBaseExtConfig(WfpBaseExtEntity baseExtConfig) {
        this.baseExtConfig = baseExtConfig;
    }

    public WfpSignConfigEntity getSignConfigEntity() {
        return signConfigEntity;
    }

    public void setSignConfigEntity(WfpSignConfigEntity signConfigEntity) {
        this.signConfigEntity = signConfigEntity;
    }

    public WfpArchiveEntity getArchiveConfig() {
        return archiveConfig;
    }

    public void setArchiveConfig(WfpArchiveEntity archiveConfig) {
        this.archiveConfig = archiveConfig;
    }

    public WfpWithdrawConfigEntity getWithdrawConfig() {
        return withdrawConfig;
    }

    public void setWithdrawConfig(WfpWithdrawConfigEntity withdrawConfig) {
        this.withdrawConfig = withdrawConfig;
    }

    public WfpSubmitConfirmEntity getSubmitConfirmConfig() {
        return submitConfirmConfig;
    }

    public void setSubmitConfirmConfig(WfpSubmitConfirmEntity submitConfirmConfig) {
        this.submitConfirmConfig = submitConfirmConfig;
    }

    public WfpSubmitForwardEntity getSubmitForwardEntity() {
        return submitForwardEntity;
    }

    public void setSubmitForwardEntity(WfpSubmitForwardEntity submitForwardEntity) {
        this.submitForwardEntity = submitForwardEntity;
    }

    public WfpShareConfigEntity getShareConfig() {
        return shareConfig;
    }

    public void setShareConfig(WfpShareConfigEntity shareConfig) {
        this.shareConfig = shareConfig;
    }

    public WfpHistoryRecordEntity getHistoryRecord() {
        return historyRecord;
    }

    public void setHistoryRecord(WfpHistoryRecordEntity historyRecord) {
        this.historyRecord = historyRecord;
    }

    /**
     * Returns the list as stored, or null until it is set; edits made to the returned list change
     * this entity's state directly.
     */
    public List<WfpDefTitleFormatEntity> getDeftitleFormat() {
        return deftitleFormat;
    }

    /**
     * Keeps the caller's list without copying it, so afterwards the caller and this entity share
     * the same list.
     */
    public void setDeftitleFormat(List<WfpDefTitleFormatEntity> deftitleFormat) {
        this.deftitleFormat = deftitleFormat;
    }

    /**
     * The title level list is held and returned by reference, the same way as the title format
     * list.
     */
    public List<WfpListtitleLevelEntity> getListtitleLevel() {
        return listtitleLevel;
    }

    public void setListtitleLevel(List<WfpListtitleLevelEntity> listtitleLevel) {
        this.listtitleLevel = listtitleLevel;
    }

    public WfpImportApprovalSetEntity getWfpImportApprovalSetEntity() {
        return wfpImportApprovalSetEntity;
    }

    public void setWfpImportApprovalSetEntity(WfpImportApprovalSetEntity wfpImportApprovalSetEntity) {
        this.wfpImportApprovalSetEntity = wfpImportApprovalSetEntity;
    }

    public WfpFileConfigEntity getWfpFileConfigEntity() {
        return wfpFileConfigEntity;
    }

    public void setWfpFileConfigEntity(WfpFileConfigEntity wfpFileConfigEntity) {
        this.wfpFileConfigEntity = wfpFileConfigEntity;
    }
}
