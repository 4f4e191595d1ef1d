/*
 * Answers remote requests for a workflow's path settings, such as file, base, approval, archive,
 * title, watermark, remind, sign, import and limit-time configuration. Most methods follow one
 * pattern: resolve a WeaUser from the userId, obtain the matching service through
 * ServiceUtil.getService with that user, and return what the service yields unchanged. Methods
 * that take a WeaUser skip the OrgUtil step, and the two limit-time methods obtain their service
 * without any user. Apart from the static logger no state is held, so the methods can be called in
 * any order.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.alibaba.fastjson.JSON;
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
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.FileConfigServiceImpl;
import com.zalmevel.workflow.engine.pathset.service.impl.WaterMarkServiceImpl;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpSignConfigServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.path.services.impl.ArchiveSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.AuthSetConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.AutoApproveServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseExtServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.BatchSubmitServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.DeftitleFormatServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.ForwardConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.HistoryRecordServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.ImportApprovalServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.RemindConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.SubmitConfirmServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.TitleConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpApproveLimitTimeConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpModifyCommentServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.WithdrawConfigServiceImpl;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("workflowPath_WfpLoadPathConfigRest")
public class WfpLoadPathConfigRestImpl implements WfpLoadPathConfigRest {
    /**
     * Used only by the WeaUser overload of getAllImportApprovalSetDatas to trace the caller.
     */
    private static final Logger log = LoggerFactory.getLogger(WfpLoadPathConfigRestImpl.class);

    /**
     * 获取文件设置配置信息
     *
     * @param workflowId
     * @return
     */
    @Override
    public WfpFileConfigEntity getFileConfig(long workflowId, long userId) {
        // The resolved user only selects the service instance; the settings are then fetched by
        // workflowId through the RPC-specific getter getFileConfigRpc.
        FileConfigServiceImpl fileConfigService = ServiceUtil.getService(FileConfigServiceImpl.class, OrgUtil.getUser(userId));
        return fileConfigService.getFileConfigRpc(workflowId);
    }

    /**
     * 获取基本设置信息
     *
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public WfpBaseInfoEntity getBaseInfo(long workflowId, WeaUser user) {
        // The caller supplies the WeaUser directly, so no OrgUtil lookup happens here; the
        // numeric-id overload below converts first and then delegates to this method.
        BaseSetServiceImpl baseSetService = ServiceUtil.getService(BaseSetServiceImpl.class, user);
        return baseSetService.getBaseInfo(workflowId);
    }

    /**
     * Overload for callers holding only a numeric id: it resolves the user with OrgUtil and reuses
     * the WeaUser variant, so both paths end in the same service call.
     */
    public WfpBaseInfoEntity getBaseInfo(long workflowId, long userId) {
        return getBaseInfo(workflowId, OrgUtil.getUser(userId));
    }

    @Override
    public WfpAutoApproveEntity getAutoApprove(long workflowId, WeaUser user) {
        // The caller's user picks the service, and only workflowId reaches getAutoInfo.
        AutoApproveServiceImpl autoApproveService = ServiceUtil.getService(AutoApproveServiceImpl.class, user);
        return autoApproveService.getAutoInfo(workflowId);
    }

    @Override
    public WfpArchiveEntity getArchiveSet(long workflowId, long userId) {
        // The user is resolved twice from the same userId, once to obtain the service and again as
        // an argument, because getArchiveSet takes the user explicitly along with the workflow id.
        ArchiveSetServiceImpl archiveSetService = ServiceUtil.getService(ArchiveSetServiceImpl.class, OrgUtil.getUser(userId));
        return archiveSetService.getArchiveSet(workflowId, OrgUtil.getUser(userId));
    }

    @Override
    public WfpWithdrawConfigEntity getWithdrawConfig(long workflowId, long userId) {
        WithdrawConfigServiceImpl withdrawConfigService = ServiceUtil.getService(WithdrawConfigServiceImpl.class, OrgUtil.getUser(userId));
        // As with the archive settings, getWithdrawConfig needs the user as an argument besides
        // the one used for the service lookup.
        return withdrawConfigService.getWithdrawConfig(workflowId, OrgUtil.getUser(userId));
    }

    @Override
    public WfpTitleConfigEntity getTitleConfig(long workflowId, long userId) {
        TitleConfigServiceImpl titleConfigService = ServiceUtil.getService(TitleConfigServiceImpl.class, OrgUtil.getUser(userId));
        // Returns the stored title configuration through getStoreWfpTitleConfig, which takes only
        // the workflow id.
        return titleConfigService.getStoreWfpTitleConfig(workflowId);
    }

    /**
     * 获取新建标题格式内容
     *
     * @param workflowId
     * @param userId
     * @return
     */
    @Override
    public List<WfpDefTitleFormatEntity> getDeftitleFormat(long workflowId, long userId) {
        DeftitleFormatServiceImpl deftitleFormatService = ServiceUtil.getService(DeftitleFormatServiceImpl.class, OrgUtil.getUser(userId));
        // Returns the raw title format entries as a list, while getCreateTitleFormat below asks
        // the same service to assemble them into one string.
        return deftitleFormatService.getWfpDeftitleFormat(workflowId);
    }

    /**
     * 组合新建标题信息
     *
     * @param workflowId
     * @param user
     * @return
     */
    public String getCreateTitleFormat(long workflowId, WeaUser user) {
        DeftitleFormatServiceImpl deftitleFormatService = ServiceUtil.getService(DeftitleFormatServiceImpl.class, user);
        // Unlike getDeftitleFormat, this also hands the user to assembleTitleFormat, and the
        // result is a single combined String instead of a list of entries.
        return deftitleFormatService.assembleTitleFormat(workflowId, user);
    }

    @Override
    public List<WfpListtitleLevelEntity> getListtitleLevel(long workflowId, long userId) {
        return null;
    }

    /**
     * 获取流程水印设置
     *
     * @param workflowId
     * @param userId
     * @return
     */
    @Override
    public WfpWaterMarkEntity getWaterMarkConfig(long workflowId, long userId) {
        WaterMarkServiceImpl waterMarkServiceImpl = ServiceUtil.getService(WaterMarkServiceImpl.class, OrgUtil.getUser(userId));
        // Watermark settings come from the engine-side pathset service, selected by workflow id.
        return waterMarkServiceImpl.selectByWorkflowId(workflowId);
    }

    @Override
    public WfpBatchSubmitEntity getBatchSubmitConfig(long workflowId, long userId) {
        BatchSubmitServiceImpl batchSubmitServiceImpl = ServiceUtil.getService(BatchSubmitServiceImpl.class, OrgUtil.getUser(userId));
        // Batch submit settings of one workflow, selected by its id.
        return batchSubmitServiceImpl.selectByWorkflowId(workflowId);
    }

    @Override
    public WfpShareConfigEntity getShareConfig(long workflowId, long userId) {
        AuthSetConfigServiceImpl authSetConfigService = ServiceUtil.getService(AuthSetConfigServiceImpl.class, OrgUtil.getUser(userId));
        // Share settings are served by the auth set service, the same service that holds the field
        // permission below and the share id lists in WfpShareSetRestImpl.
        return authSetConfigService.selectByWorkflowId(workflowId);
    }

    @Override
    public WfpHistoryRecordEntity getHistoryRecord(long workflowId, long userId) {
        HistoryRecordServiceImpl historyRecordService = ServiceUtil.getService(HistoryRecordServiceImpl.class, OrgUtil.getUser(userId));
        // History record settings of the workflow, looked up by its id.
        return historyRecordService.selectByWorkflowId(workflowId);
    }

    @Override
    public WfpRemindConfigEntity getRemindConfig(long workflowId, WeaUser user) {
        RemindConfigServiceImpl remindConfigService = ServiceUtil.getService(RemindConfigServiceImpl.class, user);

        // The remind service receives the user twice, once to pick the instance and again in
        // getAllRemindConfig, which also has a condition-based overload used further down.
        return remindConfigService.getAllRemindConfig(workflowId, user);
    }

    @Override
    public WfpForwardConfigEntity getForWardConfig(long workflowId, long userId) {
        ForwardConfigServiceImpl forwardConfigService = ServiceUtil.getService(ForwardConfigServiceImpl.class, OrgUtil.getUser(userId));
        // Forward settings of one workflow; the tenant-wide list of workflows that forbid batch
        // forwarding goes through the same service in WfpForwardConfigRestImpl.
        return forwardConfigService.getForwardConfig(workflowId);
    }

    @Override
    @Deprecated
    public WfpFormModifylogEntity getFormModifylog(long workflowId, long userId) {
        return null;
    }

    /**
     * 获取扩展配置信息
     *
     * @param workflowId
     * @param userId
     * @return
     */
    @Override
    public WfpBaseExtEntity getBaseExtConfig(long workflowId, long userId) {
        BaseExtServiceImpl baseExtService = ServiceUtil.getService(BaseExtServiceImpl.class, OrgUtil.getUser(userId));
        // Single-workflow variant; getBaseExtConfigMap below fetches the same extension settings
        // for many workflows in one call.
        return baseExtService.selectByWorkflowId(workflowId);
    }

    /**
     * 扩展配置信息
     * @param workflowIds
     * @param userId
     * @return
     */
    public Map<Long, WfpBaseExtEntity> getBaseExtConfigMap(List<Long> workflowIds, long userId) {
        BaseExtServiceImpl baseExtService = ServiceUtil.getService(BaseExtServiceImpl.class, OrgUtil.getUser(userId));
        // Passes the whole id list to the service in one call and returns its Long-keyed map as
        // is.
        return baseExtService.selectByWorkflowIdList(workflowIds);
    }

    /**
     * 获取签章配置信息
     *
     * @param workflowId
     * @return
     */
    @Override
    public WfpSignConfigEntity getSignConfig(long workflowId, long userId) {
        WfpSignConfigServiceImpl wfpSignConfigServiceImpl = ServiceUtil.getService(WfpSignConfigServiceImpl.class, OrgUtil.getUser(userId));

        // Fetches the path sign configuration of a single workflow through the engine-side sign
        // service.
        return wfpSignConfigServiceImpl.getPathSignConfigInfo(workflowId);
    }

    public List<WfpSignConfigEntity> getBatchSignConfig(List<Long> workflowIds, long userId) {
        WfpSignConfigServiceImpl wfpSignConfigServiceImpl = ServiceUtil.getService(WfpSignConfigServiceImpl.class, OrgUtil.getUser(userId));

        // Batch form of getSignConfig: the resolved user selects the service, and the raw userId
        // is passed again alongside the list of workflow ids.
        return wfpSignConfigServiceImpl.getBatchSignConfig(workflowIds, userId);
    }

    /**
     * 获取提交确认数据
     *
     * @param workflowId
     * @param userId
     * @return
     */
    @Override
    public WfpSubmitConfirmEntity getSubmitConfirm(long workflowId, long userId) {
        SubmitConfirmServiceImpl submitConfirmModel = ServiceUtil.getService(SubmitConfirmServiceImpl.class, OrgUtil.getUser(userId));
        // Submit confirmation settings, fetched by workflow id.
        return submitConfirmModel.getByWorkflowId(workflowId);
    }

    /**
     * 获取字段权限配置
     *
     * @param workflowId
     * @param userId
     * @return
     */
    @Override
    public long getFieldPermission(long workflowId, long userId) {
        AuthSetConfigServiceImpl authSetConfigService = ServiceUtil.getService(AuthSetConfigServiceImpl.class, OrgUtil.getUser(userId));
        // Returns the permission id as a long; updateFieldPermission below writes a new id through
        // the same auth service.
        return authSetConfigService.getFieldPermission(workflowId);
    }

    /**
     * 更新字段权限配置
     *
     * @param workflowId
     * @param permissionId
     * @param userId
     * @return
     */
    @Override
    public boolean updateFieldPermission(long workflowId, long permissionId, long userId) {
        AuthSetConfigServiceImpl authSetConfigService = ServiceUtil.getService(AuthSetConfigServiceImpl.class, OrgUtil.getUser(userId));
        // The only writing method in this class: it stores permissionId for the workflow and
        // returns the service's boolean result unchanged.
        return authSetConfigService.updateFieldPermission(workflowId, permissionId);
    }

    /**
     * 获取导入申报审批保存的数据
     */
    @Override
    public WfpImportApprovalSetEntity getWfpImportApprovalSetData(long workflowId, WeaUser user){
        ImportApprovalServiceImpl importApprovalService = ServiceUtil.getService(ImportApprovalServiceImpl.class, user);
        // The import approval service takes the user both for the lookup and as an argument next
        // to the workflow id.
        return importApprovalService.getWfpImportApprovalSetData(workflowId,user);
    }

    /**
     * 获取导入申报审批保存的数据
     */
    public List<Long> getAllImportApprovalSetDatas(WeaUser user){
        // Logs the caller, serialized with fastjson, at info level before the lookup; the
        // numeric-id overload below does not log.
        log.info("trace==getAllImportApprovalSetDatas user:{}", JSON.toJSONString(user));
        ImportApprovalServiceImpl importApprovalService = ServiceUtil.getService(ImportApprovalServiceImpl.class, user);
        return importApprovalService.getAllImportApprovalSetDatas(user);
    }

    public List<Long> getAllImportApprovalSetDatas(long userId){
        // The user is resolved once and reused for both the service lookup and the call.
        WeaUser user = OrgUtil.getUser(userId);
        ImportApprovalServiceImpl importApprovalService = ServiceUtil.getService(ImportApprovalServiceImpl.class, user);
        return importApprovalService.getAllImportApprovalSetDatas(user);
    }


    /**
     * 获取提醒配置信息
     * @param condition
     * @param user
     * @return
     */
    public WfpRemindConfigEntity getRemindConfig(RemindSetRestCondition condition, WeaUser user) {
        RemindConfigServiceImpl remindConfigService = ServiceUtil.getService(RemindConfigServiceImpl.class, user);
        // Condition-based overload of getRemindConfig: the RemindSetRestCondition goes to the
        // remind service together with the user, in place of a plain workflow id.
        return remindConfigService.getAllRemindConfig(condition,user);
    }

    public WfpRemindContentRpcDto getRemindContent(WfpRemindContentQueryCondition condition, WeaUser user) {
        RemindConfigServiceImpl remindConfigService = ServiceUtil.getService(RemindConfigServiceImpl.class, user);
        // Returns the RPC form of the remind content that matches the query condition, through the
        // same remind service.
        return remindConfigService.getRemindContentRpc(condition,user);
    }

    public List<LimitTimePathDto> getAllEnableLimitTimeWorkflowInfo() {
        // No user is passed to getService here; the list of limit-time-enabled workflows comes
        // straight from the service without a caller context.
        WfpApproveLimitTimeConfigServiceImpl wfpApproveLimitTimeConfigService = ServiceUtil.getService(WfpApproveLimitTimeConfigServiceImpl.class);
        return wfpApproveLimitTimeConfigService.getAllEnableLimitTimeWorkflowInfo();
    }
    /**
     * 获取流程的所有限时配置信息
     * @param condition
     * @return
     */
    @Override
    public LimitTimeConfigDto getLimitTimeConfigByWorkflowidTenantKey(LimitTimeConditionsEntity condition){
        WfpApproveLimitTimeConfigServiceImpl wfpApproveLimitTimeConfigService =ServiceUtil.getService(WfpApproveLimitTimeConfigServiceImpl.class);
        // Also obtained without a user; the condition entity is passed whole to the service,
        // which, going by the method name, selects by workflow id and tenant key.
        return wfpApproveLimitTimeConfigService.getLimitTimeConfigByWorkflowidTenantKey(condition);
    }

    public List<WfpModifyCommentSetRpcDTO> getModifyCommentRpcData(long workflowId, long userId) {
        WfpModifyCommentServiceImpl modifyCommentService = ServiceUtil.getService(WfpModifyCommentServiceImpl.class,OrgUtil.getUser(userId));
        // Modify comment settings of the workflow in RPC form, returned as a list.
        return modifyCommentService.getModifyCommentRpcData(workflowId);
    }
}
