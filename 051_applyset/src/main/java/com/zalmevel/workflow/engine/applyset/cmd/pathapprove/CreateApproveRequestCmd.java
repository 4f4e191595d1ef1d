/*
 * Starts an approval request for a change to a workflow path and keeps a record of it. When
 * needLock is set, the work runs under a distributed lock keyed by the workflow's lowest version
 * id. The call is rejected if any version already has an approving record, and the chosen approval
 * workflow's active version must exist and not be INVALID. A placeholder record is then inserted,
 * and the request is created through the engine's remote request service. The real request id is
 * linked into the record, finished records of all versions are deleted, and their approving cache
 * entries are cleared. Every exit path sets a localized message on the result.
 */
package com.zalmevel.workflow.engine.applyset.cmd.pathapprove;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.pathapprove.WfpPathApproveConstant;
import com.zalmevel.workflow.common.constant.pathdef.path.pathapprove.WfpPathApproveFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcRequestOperateRest;
import com.zalmevel.workflow.engine.applyset.constant.WfpPathApproveEventEnum;
import com.zalmevel.workflow.engine.applyset.dao.pathapprove.PathApproveRecordDao;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.CreateApproveRequestResult;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.WfpPathApproveRecordEntity;
import com.zalmevel.workflow.pathdef.global.dao.WorkflowVersionInfoDao;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CreateApproveRequestCmd extends AbstractCommonCommand<CreateApproveRequestResult> {

    private static final Logger logger = LoggerFactory.getLogger(CreateApproveRequestCmd.class);
    /**
     * Workflow version being changed; its id goes into the record, and its version id forms the
     * new value for ACTIVE_PATH.
     */
    private WfpBaseInfoEntity baseInfoEntity;
    /**
     * Kind of change under approval; it is stored as the record's approve event, and ACTIVE_PATH
     * adds old and new version values to the record.
     */
    private WfpPathApproveEventEnum eventEnum;
    //选择的审批工作流id
    private long approveWorkflowId;
    @Autowired
    private PathApproveRecordDao recordDao;
    /**
     * Remote request service in the workflow_engine group that creates the approval request.
     */
    @RpcReference(group = "workflow_engine")
    private WfcRequestOperateRest wfcRequestOperateRest;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    @Autowired
    private WorkflowVersionInfoDao versionInfoDao;
    @Autowired
    private BaseCache baseCache;
    @Autowired
    private DistributionLockInterface distributionLock;
    //是否需要加锁
    private boolean needLock;

    public CreateApproveRequestCmd(WfpBaseInfoEntity baseInfoEntity, WfpPathApproveEventEnum eventEnum, long approveWorkflowId, WeaUser user, boolean needLock) {
        this.baseInfoEntity = baseInfoEntity;
        this.eventEnum = eventEnum;
        this.approveWorkflowId = approveWorkflowId;
        this.user = user;
        this.needLock = needLock;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public CreateApproveRequestResult execute(CommandContext commandContext) {
        CreateApproveRequestResult result = new CreateApproveRequestResult();
        long workflowId = baseInfoEntity.getId();

        //所有版本工作流
        List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user, false);
        // The lock is keyed on the smallest id among all versions of this workflow, so calls for
        // any version of the same workflow are serialized together.
        long lockWfId = allVersionWfId.isEmpty() ? workflowId : Collections.min(allVersionWfId);
        String lockKey = "weaver:WORKFLOW:CreateApproveRequestCmd:execute:" + lockWfId;

        //加锁
        if (needLock) {
            // A false result or an exception ends the call before the try below, so the finally
            // never releases a lock this call did not obtain.
            try {
                boolean flag = distributionLock.isSuccessTryLock(lockKey);
                if (!flag) {
                    logger.error("CreateApproveRequestCmd==分布式锁加锁失败key：" + lockKey);
                    result.setMsg(SystemEnv.getHtmlLabelName(281071L, "正在触发审批流程，禁止重复触发。"));
                    return result;
                }
            } catch (Exception e) {
                logger.error("CreateApproveRequestCmd==加锁报错==key:" + lockKey + "==err：", e);
                result.setMsg(SystemEnv.getHtmlLabelName(281071L, "正在触发审批流程，禁止重复触发。"));
                return result;
            }
        }

        try {
            //判断所有版本是否存在在审的记录，如果存在，则不能创建审核流程
            List<WfpPathApproveRecordEntity> recordList = CommandExecutorUtil.execute(
                    new GetApprovingRecordsByWfIdsCmd(allVersionWfId, user, WfpPathApproveConstant.approvingFlowStatus));

            // An approving record on any version blocks a new request, for example an earlier
            // change still under review on version 2 while version 3 is edited.
            if (recordList.size() > 0) {
                logger.error("已有流程在审核中，不再创建=workflowId:" + workflowId + "=event:" + eventEnum);
                result.setMsg(SystemEnv.getHtmlLabelName(284033L, "已有流程在审批中，提交失败。"));
                return result;
            }

            //获取当前审批流活动版本
            long activeWfId = workflowNewVersionUtil.getActiveWfId(approveWorkflowId, user, false);
            // The request is created on the active version of the approval workflow, which can
            // differ from the id the caller passed.
            WfpBaseInfoEntity activeEntity = versionInfoDao.getBaseInfo(activeWfId, user.getTenantKey(), ModuleUtil.getModule());
            if (activeEntity == null) {
                result.setMsg(SystemEnv.getHtmlLabelName(284034L, "未获取到审批工作流活动版本，提交失败。"));
                return result;
            }
            // An INVALID approval workflow ends the call before any record is written.
            if (activeEntity.getStatus() == WfpBaseStatus.INVALID) {
                result.setMsg(SystemEnv.getHtmlLabelName(280864L, "审批工作流已被停用，提交失败。"));
                return result;
            }

            // One generated id serves as the record id, the form data id and the requested request
            // id, which ties the created request back to this record.
            long dataId = IdGenerator.generate();
            WfpPathApproveRecordEntity recordEntity = new WfpPathApproveRecordEntity();
            recordEntity.setId(dataId);
            recordEntity.setCreator(user.getUserId());
            recordEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            recordEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // The record starts with delete type 1 and the negative of its id as request id; after
            // a successful create, the update below sets the real request id and delete type 0,
            // and after a failed create these starting values remain.
            recordEntity.setDeleteType(1);
            recordEntity.setTenantKey(user.getTenantKey());
            recordEntity.setWorkflowId(workflowId);
            recordEntity.setRequestId(-dataId);
            recordEntity.setApproveEvent(eventEnum.getId());
            recordEntity.setFlowStatus(WfpPathApproveFlowStatusEnum.APPROVING.getId());
            //激活版本记录
            if (eventEnum == WfpPathApproveEventEnum.ACTIVE_PATH) {
                //老的激活版本
                //获取老的激活版本base
                WfpBaseInfoEntity oldActiveEntity = versionInfoDao.getBaseInfo(workflowNewVersionUtil.getActiveWfId(workflowId, user, false), user.getTenantKey(), ModuleUtil.getModule());

                // For ACTIVE_PATH, the changed workflow's current active version must exist. Both
                // values are stored as id_versionId: the old value comes from that active version
                // and the new value from the changed workflow, for example 5_2 and 9_3.
                if (oldActiveEntity == null) {
                    result.setMsg(SystemEnv.getHtmlLabelName(285539L, "未获取到当前工作流活动版本，提交失败。"));
                    return result;
                }

                recordEntity.setOldValue(oldActiveEntity.getId() + "_" + oldActiveEntity.getVersionId());
                recordEntity.setNewValue(workflowId + "_" + baseInfoEntity.getVersionId());
            }
            //创建审批记录
            recordDao.insert(recordEntity);
            // The request is created on behalf of this user and tenant.
            SimpleEmployee simpleEmployee = new SimpleEmployee();
            simpleEmployee.setId(user.getUserId());
            simpleEmployee.setTenantKey(user.getTenantKey());

            RequestCreateParamEntity createParam = new RequestCreateParamEntity();
            // 工作流id
            createParam.setWorkflowId(activeWfId);
            // 表单数据id
            createParam.setFormDataId(dataId);
            // 请求id
            createParam.setRequestId(dataId);
            // 模块类型
            createParam.setModuleType(ModuleUtil.getModuleType());
            // 流程触发来源
            createParam.setTriggerSource(TriggerSourceEnum.PATH_APPROVE);
            //是否保存草稿
            createParam.setSaveDraft(false);
            //是否校验权限
            createParam.setVerifyPer(false);
            //传递业务数据信息
            createParam.setBusinessData(WfpPathApproveConstant.BUSINESS_DATA);
            RequestOperationResultEntity resultEntity = wfcRequestOperateRest.createRequest(createParam, simpleEmployee);

            // A converted request id of zero or less is treated as failure, and the engine's
            // result message is logged.
            long requestId = DataTransUtil.getLongValue(resultEntity.getRequestId());
            if (requestId <= 0) {
                logger.error("创建审核流程失败=wfId:" + workflowId + "=event:" + eventEnum + "=approveWfId:" + approveWorkflowId + "==result:" + resultEntity.getResultMessage());

                result.setMsg(SystemEnv.getHtmlLabelName(280865L, "提交审批失败"));
                return result;
            }
            //更新记录流程id，删除标志，进行中
            recordDao.updateRequestIdAndDeleteType(dataId, requestId, 0L, user.getTenantKey(), DateTimeUtil.getCurrentDate());

            //删除所有版本中已结束状态的审批记录
            recordDao.deleteByWfIdAndStatus(allVersionWfId, WfpPathApproveConstant.endFlowStatus, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            // Each version's PATH_IS_APPROVING cache entry is deleted, so no version keeps a
            // cached value from before this request.
            for (Long wfId : allVersionWfId) {
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "PATH_IS_APPROVING", wfId + "");
            }

            result.setRequestId(requestId);
            result.setSuccess(true);
            result.setMsg(SystemEnv.getHtmlLabelName(280866L, "提交审批成功"));
            return result;

        } catch (Exception e) {
            // Any exception in the try is logged and leads to the generic failure result below,
            // after the finally has released the lock.
            logger.error("CreateApproveRequestCmd=err", e);
        } finally {
            //解锁
            if (needLock) {
                try {
                    // Unlocking runs on every exit from the try, including the early returns, and
                    // an unlock error is only logged so the result already built still goes back.
                    distributionLock.unLock(lockKey);
                } catch (Exception e) {
                    logger.error("CreateApproveRequestCmd==解锁失败==key:" + lockKey + "==err：", e);
                }
            }
        }
        // Reached only when the try threw, so success is set false explicitly here.
        result.setSuccess(false);
        result.setMsg(SystemEnv.getHtmlLabelName(280865L, "提交审批失败"));
        return result;
    }
}
