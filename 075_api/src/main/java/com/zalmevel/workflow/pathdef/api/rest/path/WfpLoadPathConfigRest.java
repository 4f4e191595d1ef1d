/*
 * Read-side contract for one workflow's path settings, where most getters return a single settings
 * section for a workflow id, such as forwarding, archive, withdraw, titles, watermark, sign or
 * reminders. Scope comes either from a WeaUser or from a bare long tenant id or key, and
 * getBaseInfo and getAllImportApprovalSetDatas offer both forms as overloads. Batch calls take a
 * list of workflow ids, and the limit-time and remind lookups take condition objects. The
 * external-system field permission pair reads and writes one long value for each workflow and
 * outside system id.
 */
package com.zalmevel.workflow.pathdef.api.rest.path;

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

import java.util.List;
import java.util.Map;

/**
 * 加载流程配置相关rpc接口
 */
public interface WfpLoadPathConfigRest {
    /**
     * 获取所选流程及所有版本流程相关所有设置
     *
     * @param workflowId 流程ID
     */
    WfpBaseInfoEntity getBaseInfo(long workflowId, WeaUser loginUser);

    /**
     * Same lookup as the WeaUser overload above, but scoped by a bare tenant id; the two overloads
     * differ only in the type of the second parameter.
     */
    public WfpBaseInfoEntity getBaseInfo(long workflowId, long tenantId) ;


    public WfpForwardConfigEntity getForWardConfig(long workflowId, long tenantId);

    /**
     * 获取自动审批设置
     *
     * @param workflowId
     */
    WfpAutoApproveEntity getAutoApprove(long workflowId, WeaUser loginUser);


    WfpArchiveEntity getArchiveSet(long workflowId, long tenantId);

    WfpWithdrawConfigEntity getWithdrawConfig(long workflowId, long tenantId);


    /**
     * Returns the whole title configuration, while getDeftitleFormat returns the format as a list
     * of entities and getCreateTitleFormat returns it as one String for a given user.
     */
    WfpTitleConfigEntity getTitleConfig(long workflowId, long tenantId);


    /**
     * 流程标题设置
     *
     * @param workflowId
     * @param tenantId
     */
    List<WfpDefTitleFormatEntity> getDeftitleFormat(long workflowId, long tenantId);


    /**
     * Batch form keyed by a list of workflow ids; the result is a flat list rather than a map,
     * unlike getBaseExtConfigMap.
     */
    List<WfpSignConfigEntity> getBatchSignConfig(List<Long> workflowIds, long tenantId);

    /**
     * 创建流程获取标题格式设置
     */
    String getCreateTitleFormat(long workflowId, WeaUser loginUser);



    /**
     * 获取流程列表标题设置
     */
    @Deprecated
    List<WfpListtitleLevelEntity> getListtitleLevel(long workflowId, long tenantId);

    /**
     * These four getters share the (workflowId, tenantId) shape and each returns one entity; this
     * interface offers no batch form for them.
     */
    WfpWaterMarkEntity getWaterMarkConfig(long workflowId, long tenantId);

    WfpBatchSubmitEntity getBatchSubmitConfig(long workflowId, long tenantId);

    WfpShareConfigEntity getShareConfig(long workflowId, long tenantId);

    WfpHistoryRecordEntity getHistoryRecord(long workflowId, long tenantId);

    /**
     * Deprecated overload taking only the workflowId and the user; the non-deprecated overload
     * takes a RemindSetRestCondition first.
     */
    @Deprecated
    WfpRemindConfigEntity getRemindConfig(long workflowId, WeaUser loginUser);

    WfpFormModifylogEntity getFormModifylog(long workflowId, long tenantId);

    WfpBaseExtEntity getBaseExtConfig(long workflowId, long tenantId);
    /**
     * Batch form of getBaseExtConfig: one call covers many workflow ids and answers with a Map
     * that has Long keys.
     */
    Map<Long, WfpBaseExtEntity> getBaseExtConfigMap(List<Long> workflowIds, long tenantId);

    /**
     * Single-workflow counterpart of getBatchSignConfig, returning one WfpSignConfigEntity rather
     * than a list.
     */
    WfpSignConfigEntity getSignConfig(long workflowId, long tenantId);

    WfpSubmitConfirmEntity getSubmitConfirm(long workflowId, long tenantId);


    //外部系统集成接口-获取场景可编辑字段
    long getFieldPermission(long workflowId,long outterSystemId);
    // 外部系统集成接口-场景可编辑字段设置
    boolean updateFieldPermission(long workflowId,long outterSystemId,long fieldIds);

    //获取导入流程设置
    WfpImportApprovalSetEntity getWfpImportApprovalSetData(long workflowId, WeaUser loginUser);

    //获取全部流程导入设置
    List<Long> getAllImportApprovalSetDatas(WeaUser loginUser);
    //获取租户全部流程导入设置
    List<Long> getAllImportApprovalSetDatas(long tenantKey);

    /**
     * Names the scope parameter tenantKey where most neighbours name it tenantId; both are plain
     * long values.
     */
    WfpFileConfigEntity getFileConfig(long workflowId, long tenantKey);

    WfpRemindConfigEntity getRemindConfig(RemindSetRestCondition condition, WeaUser loginUser);

    /**
     * Returns remind content as an RPC DTO built from its own query condition, separate from the
     * settings object that getRemindConfig returns.
     */
    WfpRemindContentRpcDto getRemindContent(WfpRemindContentQueryCondition condition, WeaUser loginUser);

    // 获取所有启用的期限设置
    List<LimitTimePathDto> getAllEnableLimitTimeWorkflowInfo();

    /**
     * 获取期限配置Dto
     *
     * @param dto
     */
    LimitTimeConfigDto getLimitTimeConfigByWorkflowidTenantKey(LimitTimeConditionsEntity dto);

    /**
     * The node id comes before the workflow id, and there is no tenant or user argument, unlike
     * most lookups here.
     */
    List<WfpModifyCommentSetRpcDTO> getModifyCommentRpcData(long nodeId, long workflowId);
}
