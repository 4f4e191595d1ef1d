/*
 * Applies a status callback for a path-approval request to its stored approval record. execute
 * loads the record by the DTO's data id. It then either only clears the "PATH_IS_APPROVING" cache
 * entries for every version of the record's workflow, or, for a record not yet in an end status,
 * stores the new flow status. When the incoming status is END, it first runs the approved event
 * through a nested command, making the path valid or saving the active id, and stores a success or
 * failure result. After any status update it settles the workflow's timer task and clears the same
 * cache. The result is false for a missing record, an already finished record or missing base
 * info.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.pathapprove.WfpPathApproveConstant;
import com.zalmevel.workflow.common.constant.pathdef.path.pathapprove.WfpPathApproveFlowStatusEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.condition.WfpApprovePathRestDto;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.constant.WfpPathApproveEventEnum;
import com.zalmevel.workflow.engine.applyset.constant.WfpPathApproveResultEnum;
import com.zalmevel.workflow.engine.applyset.dao.pathapprove.PathApproveRecordDao;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.WfpPathApproveRecordEntity;
import com.zalmevel.workflow.engine.pathset.constant.WfpBaseTimerTaskStatusEnum;
import com.zalmevel.workflow.engine.pathset.dao.basetask.BaseTimerTaskDao;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;
import com.zalmevel.workflow.pathdef.global.cmd.SaveActiveIdCmd;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ApprovePathRpcCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger log = LoggerFactory.getLogger(ApprovePathRpcCmd.class);

    /**
     * Supplies the data id, request id, incoming flow status and the only-clean-cache flag.
     */
    private WfpApprovePathRestDto approvePathRestDto;

    @Autowired
    private PathApproveRecordDao recordDao;

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    public ApprovePathRpcCmd(WfpApprovePathRestDto approvePathRestDto, WeaUser user) {
        this.approvePathRestDto = approvePathRestDto;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long dataId = approvePathRestDto.getDataId();
        long requestId = approvePathRestDto.getRequestId();
        WfpPathApproveRecordEntity recordEntity = recordDao.selectByIdWithOutDeleteType(dataId,user.getTenantKey());
        if(recordEntity == null){
            log.error("未查到审核记录=dataId："+dataId+"=tk:"+user.getTenantKey()+"=parmas:"+approvePathRestDto);
            return false;
        }
        long workflowId = recordEntity.getWorkflowId();
        // A cache-only call skips the end-status check and every database write. It still needs
        // the record, because the workflow id comes from there.
        if(approvePathRestDto.isOnlyCleanCache()){
            deleteCache(workflowId);
            return true;
        }
        // A record already in an end status is not touched again, so a repeated END callback does
        // not rerun the approved event.
        if(WfpPathApproveConstant.endFlowStatus.contains(recordEntity.getFlowStatus())){
            //已经结束了
            log.error("工作流已审核过："+workflowId+"=requestId:"+requestId+"=dataId:"+dataId);
            return false;
        }
        // Base info is looked up for the current module. It also supplies the active id saved for
        // an ACTIVE_PATH event.
        WfpBaseInfoEntity baseInfoEntity = baseInfoDao.getBaseInfo(workflowId,user.getTenantKey(),ModuleUtil.getModule());
        if(baseInfoEntity == null){
            //没查到工作流
            log.error("未查到工作流=workflowId："+workflowId+"=tk:"+user.getTenantKey()+"=module:"+ModuleUtil.getModule()+"=dataId:"+dataId);
            return false;
        }
        int currentFlowStatus = approvePathRestDto.getFlowStatus();
        if(currentFlowStatus == WfpPathApproveFlowStatusEnum.END.getId()){
            //此时流程已经审批完成了
            int approveResult = -1;
            try{
                ModuleType currentModule = ModuleUtil.getModuleType();
                LocalDateTime currentTime = DateTimeUtil.getCurrentDate();
                WfpPathApproveEventEnum eventEnum = WfpPathApproveEventEnum.getEvent(recordEntity.getApproveEvent());
                // Any other event, including an unrecognised one, runs no nested command but is
                // still recorded as a successful approval.
                if(eventEnum == WfpPathApproveEventEnum.VALID_PATH){
                    CommandExecutorUtil.execute(new SaveBaseStatusCmd(Arrays.asList(workflowId),WfpBaseStatus.VALID,currentModule,currentTime,user));
                }else if(eventEnum == WfpPathApproveEventEnum.ACTIVE_PATH){
                    CommandExecutorUtil.execute(new SaveActiveIdCmd(workflowId,baseInfoEntity.getActiveWfId(),currentModule,currentTime,user));
                }
                approveResult = WfpPathApproveResultEnum.SUCCESS_APPROVE.getId();
            }catch (Exception e){
                log.error("Exception",e);
                approveResult = WfpPathApproveResultEnum.FAILED_APPROVE.getId();
            }
            recordDao.updateApproveResultById(approveResult,recordEntity.getId(),user.getTenantKey(),DateTimeUtil.getCurrentDate());
        }
        //更新流程状态
        recordDao.updateFlowStatusById(currentFlowStatus,recordEntity.getId(),user.getTenantKey(),DateTimeUtil.getCurrentDate());
        //清理任务
        cleanTask(currentFlowStatus, workflowId);
        // The cache is cleared only after the record and task updates, so the approving flag does
        // not disappear before the stored status has changed.
        deleteCache(workflowId);
        return true;
    }

    /**
     * Removes the PATH_IS_APPROVING entry keyed by each version id from the module cache, which
     * clears the flag for every version of the workflow and not only the one on the record.
     */
    private void deleteCache(long workflowId) {
        // A non-positive id skips the version lookup and clears nothing.
        if(workflowId <= 0){
            return;
        }
        List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user, false);
        for(long wfId : allVersionWfId){
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"PATH_IS_APPROVING",wfId+"");
        }
    }

    /**
     * 处理任务
     * @param currentFlowStatus 状态
     * @param workflowId 流程ID
     */
    private void cleanTask(int currentFlowStatus, long workflowId){
        try{
            // For END, the task row read here is marked HAVE_CHANGE by its id. For any other
            // status, tasks are discarded by workflow id, and the row read is not used.
            WfpBaseTimerTaskEntity wfpBaseTimerTaskEntity = baseTimerTaskDao.selectByWorkflowId(workflowId,user.getTenantKey());
            if(currentFlowStatus == WfpPathApproveFlowStatusEnum.END.getId()){
                baseTimerTaskDao.batchExecuteTasksByIds(Arrays.asList(wfpBaseTimerTaskEntity.getId()),WfpBaseTimerTaskStatusEnum.HAVE_CHANGE.getId(),user.getTenantKey(),DateTimeUtil.getCurrentDate());
            }else{
                baseTimerTaskDao.batchDiscardTasksByWorkflowIds(Arrays.asList(workflowId),user.getTenantKey(),DateTimeUtil.getCurrentDate());
            }
        }catch (Exception e){
            // Any failure in task handling is logged and swallowed, so it never changes execute's
            // true result or stops the cache from being cleared afterwards.
            log.error("Exception",e);
        }
    }
}
