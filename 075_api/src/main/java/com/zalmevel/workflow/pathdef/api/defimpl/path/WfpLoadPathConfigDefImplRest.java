/*
 * Implements the REST interface that loads per-workflow path settings, such as base info, titles,
 * reminders, signing, watermark and time limits. Every method ignores its arguments and returns a
 * fixed answer: null for objects, lists and maps, 0 for the field permission id and false for the
 * update. Nothing is stored between calls, so an update followed by a read of the field permission
 * still gives 0. Overloads that take a WeaUser behave the same as those that take a plain user id.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.path;

import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimePathDto;
import com.zalmevel.workflow.common.dto.pathdef.path.modifycomment.WfpModifyCommentSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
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
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitConfirmEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.RemindSetRestCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.WfpRemindContentQueryCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpDefTitleFormatEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpListtitleLevelEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.watermark.WfpWaterMarkEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.List;
import java.util.Map;

public class WfpLoadPathConfigDefImplRest implements WfpLoadPathConfigRest {
    /**
     * The WeaUser overload returns null without reading the user, the same as the userId overload
     * below.
     */
    @Override
    public WfpBaseInfoEntity getBaseInfo(long workflowId, WeaUser user) {
        return null;
    }

    @Override
    public WfpBaseInfoEntity getBaseInfo(long workflowId, long userId) {
        return null;
    }

    /**
     * Returns null for any workflow id, including 0 or a negative id.
     */
    @Override
    public WfpForwardConfigEntity getForWardConfig(long workflowId, long userId) {
        return null;
    }

    @Override
    public WfpAutoApproveEntity getAutoApprove(long workflowId, WeaUser user) {
        return null;
    }

    @Override
    public WfpArchiveEntity getArchiveSet(long workflowId, long userId) {
        return null;
    }

    @Override
    public WfpWithdrawConfigEntity getWithdrawConfig(long workflowId, long userId) {
        return null;
    }

    @Override
    public WfpTitleConfigEntity getTitleConfig(long workflowId, long userId) {
        return null;
    }

    /**
     * Returns null rather than an empty list, so a caller that loops over the formats must check
     * for null first.
     */
    @Override
    public List<WfpDefTitleFormatEntity> getDeftitleFormat(long workflowId, long userId) {
        return null;
    }

    /**
     * Returns a null String for any workflow and user, and the WeaUser is not read.
     */
    @Override
    public String getCreateTitleFormat(long workflowId, WeaUser weaUser) {
        return null;
    }

    @Override
    public List<WfpListtitleLevelEntity> getListtitleLevel(long workflowId, long userId) {
        return null;
    }

    @Override
    public WfpWaterMarkEntity getWaterMarkConfig(long workFlowId, long userId) {
        return null;
    }

    @Override
    public WfpBatchSubmitEntity getBatchSubmitConfig(long workFlowId, long userId) {
        return null;
    }

    @Override
    public WfpShareConfigEntity getShareConfig(long workFlowId, long userId) {
        return null;
    }

    @Override
    public WfpHistoryRecordEntity getHistoryRecord(long workflowId, long userId) {
        return null;
    }

    @Override
    public WfpRemindConfigEntity getRemindConfig(long workFlowId, WeaUser user) {
        return null;
    }

    @Override
    public WfpFormModifylogEntity getFormModifylog(long workflowId, long userId) {
        return null;
    }

    @Override
    public WfpBaseExtEntity getBaseExtConfig(long workflowId, long userId) {
        return null;
    }

    /**
     * Returns null instead of a map keyed by the given ids. A list of three workflow ids still
     * yields no map and no entries.
     */
    @Override
    public Map<Long, WfpBaseExtEntity> getBaseExtConfigMap(List<Long> wfpids, long userId) {
        return null;
    }

    @Override
    public WfpSignConfigEntity getSignConfig(long workflowId, long userId) {
        return null;
    }

    /**
     * This batch form of getSignConfig returns null for the whole list, not one entry per flow id.
     */
    @Override
    public List<WfpSignConfigEntity> getBatchSignConfig(List<Long> flowList, long userId) {
        return null;
    }

    @Override
    public WfpSubmitConfirmEntity getSubmitConfirm(long workFlowId, long userId) {
        return null;
    }

    /**
     * Returns 0 as the permission id for every workflow and user.
     */
    @Override
    public long getFieldPermission(long workflowId, long userId) {
        return 0;
    }

    /**
     * Returns false for any permissionId. Because nothing is saved, a later getFieldPermission
     * call still returns 0.
     */
    @Override
    public boolean updateFieldPermission(long workflowId, long permissionId, long userId) {
        return false;
    }

    @Override
    public WfpImportApprovalSetEntity getWfpImportApprovalSetData(long workflow, WeaUser user) {
        return null;
    }

    /**
     * Both overloads of this lookup, by WeaUser and by user id, return null.
     */
    @Override
    public List<Long> getAllImportApprovalSetDatas(WeaUser user) {
        return null;
    }

    @Override
    public List<Long> getAllImportApprovalSetDatas(long userId) {
        return null;
    }

    @Override
    public WfpFileConfigEntity getFileConfig(long workflowId, long userId) {
        return null;
    }

    /**
     * This overload is keyed by a condition object. The condition is not read, so a null condition
     * also returns null.
     */
    @Override
    public WfpRemindConfigEntity getRemindConfig(RemindSetRestCondition remindSetRestCondition, WeaUser user) {
        return null;
    }

    @Override
    public WfpRemindContentRpcDto getRemindContent(WfpRemindContentQueryCondition condition, WeaUser user) {
        return null;
    }

    /**
     * Takes no arguments and returns null rather than a list of limit-time workflows.
     */
    @Override
    public List<LimitTimePathDto> getAllEnableLimitTimeWorkflowInfo() {
        return null;
    }

    /**
     * The conditions entity is not read, so no workflow id or tenant key inside it changes the
     * null result.
     */
    @Override
    public LimitTimeConfigDto getLimitTimeConfigByWorkflowidTenantKey(LimitTimeConditionsEntity limitTimeConditionsEntity) {
        return null;
    }

    /**
     * Returns null for any workflow id and user id, never a list of settings.
     */
    @Override
    public List<WfpModifyCommentSetRpcDTO> getModifyCommentRpcData(long workflowId, long userId) {

        return null;
    }
}
