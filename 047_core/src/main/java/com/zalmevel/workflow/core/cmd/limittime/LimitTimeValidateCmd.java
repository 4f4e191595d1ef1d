/*
 * Checks whether a scheduled time-limit task for a request should still run, returning false at
 * the first failed check after logging the reason to a per-command log entry. It finds the one
 * pending operator, reloads the time-limit config and compares its unique key with the one saved
 * on the task. It then checks the request's status, processing and stop state, and loads the
 * current nodes. Along the way it fills the shared running-data object with the operator, request
 * info, creator and node entities, so later steps depend on execute having returned true.
 */
package com.zalmevel.workflow.core.cmd.limittime;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.limittime.WfcLimitTimeDao;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeHandleTaskEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRemindTaskEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeTaskEntity;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 限时校验
 */
public class LimitTimeValidateCmd extends AbstractCommand<Boolean> {

    /**
     * Shared state for the whole time-limit run. This command reads the handle, remind and
     * limit-time tasks from it and writes the loaded request data back into it.
     */
    private LimitTimeRunningDataEntity runningData;

    private LimitTimeTaskEntity limitTimeTask;
    private LimitTimeHandleTaskEntity handleTask;
    private LimitTimeRemindTaskEntity remindTask;
    private long requestId;

    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    WfcLimitTimeDao wfcLimitTimeDao;
    @Autowired
    RequestCommonBaseUtil requestCommonBaseUtil;
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    /**
     * The limit-time task must already be set on runningData, because its request id is read here
     * straight away.
     */
    public LimitTimeValidateCmd(LimitTimeRunningDataEntity runningData) {
        this.runningData = runningData;

        this.handleTask = runningData.getHandleTask();
        this.remindTask = runningData.getRemindTask();
        this.limitTimeTask = runningData.getLimitTimeTask();
        this.requestId = limitTimeTask.getRequestId();

        // The log entry is appended to the flow logs, so every message added during execute shows
        // up in the run's log.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        runningData.getFlowLogs().add(cmdExecuteLog);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //计算唯一待办数据的操作人
        user = calOneTodoOperator();
        // A null operator means no pending to-do remains, so there is nothing to time out.
        if (user == null) {
            cmdExecuteLog.addExeCmdMsg("没有待办数据了");
            return false;
        }
        runningData.setOneUnOperateUser(user);

        //设置发生变化的对比
        long limitTimeId = limitTimeTask.getLimitTimeId();
        boolean needRemind = remindTask != null;
        // Remark handling is requested only when a handle task exists and is flagged as needing
        // handling.
        boolean needFlowRemark = handleTask != null && handleTask.isNeedHandle();
        // The config is fetched with the same remind and remark flags, so its unique key can be
        // compared with the one stored when the task was created.
        LimitTimeConfigDto limitTimeConfigDto = wfpLoadPathConfigRest.getLimitTimeConfigByWorkflowidTenantKey(new LimitTimeConditionsEntity(user.getTenantKey(), limitTimeId, 0L, needFlowRemark, needRemind));

        //无提醒时只与旧key中处理部分比较，有提醒时key不同即视为发生变化
        String uniqueKey = limitTimeConfigDto.getUniqueKey();
        String oldUniqueKey = limitTimeTask.getLimittimeSetUniqueKey();
        boolean setIsChange = false;
        // Example: the old key "h1_r1" and the new key "h1" differ. Without a remind task only
        // "h1", the part before the first underscore, is compared, so nothing counts as changed.
        // With a remind task, any difference counts as a change.
        if (!uniqueKey.equalsIgnoreCase(oldUniqueKey)) {
            if (!needRemind) {
                String handleKey = oldUniqueKey.split("_")[0];
                setIsChange = !(uniqueKey.equalsIgnoreCase(handleKey));
            } else {
                setIsChange = true;
            }
        }
        if (setIsChange) {
            cmdExecuteLog.addExeCmdMsg("限时设置发生变化,uniqueKey:" + uniqueKey + ",oldUniqueKey" + oldUniqueKey + ",needRemind" + needRemind);
            return false;
        }

        //加载流程信息
        RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        // A missing request, or a nonzero delete type, ends in the deleted branch below.
        if (requestBaseInfo != null && requestBaseInfo.getDeleteType() == 0) {
            // Only requests in approval or reject status may be timed out.
            if (requestBaseInfo.getFlowStatus() != RequestFlowStatusEnum.APPROVAL && requestBaseInfo.getFlowStatus() != RequestFlowStatusEnum.REJECT) {
                cmdExecuteLog.addExeCmdMsg("流程状态不允许超时" + requestBaseInfo.getFlowStatus());
                return false;
            }

            //已经限时处理
            if (OvertimeIsprocessedEnum.isHandleSuccess(requestBaseInfo.getLimitTimeProcessed())) {
                cmdExecuteLog.addExeCmdMsg("已经限时处理过了");
                return false;
            }

            //处理流程基础信息
            requestBaseInfo = requestCommonBaseUtil.loadWfpBaseInfo(requestBaseInfo, user);
            if (StopFlowUtil.isStop(requestBaseInfo)) {
                cmdExecuteLog.addExeCmdMsg("流程已停用不执行超时");
                return false;
            }

            runningData.setRequestBaseInfo(requestBaseInfo);

            WeaUser creator = OrgUtil.getUser(requestBaseInfo.getUserId());
            runningData.setCreator(creator);

            //获取当前节点
            List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
            if (CollectionUtils.isEmpty(currentNodeEntities)) {
                cmdExecuteLog.addExeCmdMsg("当前节点数据异常");
                return false;
            }

            List<Long> currenNodeIds = currentNodeEntities.stream().map(e -> e.getNodeId()).collect(Collectors.toList());
            //机器人操作使用发起人获取节点信息
            long rpcUserId = RobotUtil.isRoboter(user.getUserId()) ? runningData.getRequestBaseInfo().getUserId() : user.getUserId();
            Map<String, WfpNodeBaseEntity> nodeBaseEntityMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(currenNodeIds, rpcUserId);
            // Null node entries from the remote map are dropped, and an empty result after
            // filtering is treated as bad data.
            List<WfpNodeEntity> nodeEntityList = nodeBaseEntityMap.values().stream().filter(e -> e != null).map(e -> new WfpNodeEntity(e)).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(nodeEntityList)) {
                cmdExecuteLog.addExeCmdMsg("当前节点获取节点对象数据异常");
                return false;
            }

            runningData.setCurrentNodeEntities(nodeEntityList);
            // The configured multi-language remark text is copied onto the handle task for later
            // writing.
            if (needFlowRemark) {
                //显示内容写入
                handleTask.setRemarkContentMultiLang(limitTimeConfigDto.getRemarkContentMultiLang());
            }


            // Reminder checks run only when a remind task exists.
            if (remindTask != null) {
                boolean result = remindValidate(limitTimeConfigDto);
                if (!result) {
                    return false;
                }
            }
        } else {
            cmdExecuteLog.addExeCmdMsg("流程已删除不执行超时");
            return false;
        }

        return true;
    }

    /**
     * 计算超时人员
     */
    private WeaUser calOneTodoOperator() {

        // The found operate entity is stored on runningData even when it is null.
        OperateEntity operateEntity = wfcLimitTimeDao.findOneTodoOperate(requestId, limitTimeTask.getTenantKey());
        runningData.setUserOperateEntity(operateEntity);
        if (operateEntity == null) {
            return null;
        }

        long oneTodoOperateUser = operateEntity.getUserId();
        // A negative user id is treated the same as having no operator.
        if (oneTodoOperateUser < 0) {
            return null;
        }

        // Robot ids resolve to the tenant's robot user instead of an org lookup.
        if (RobotUtil.isRoboter(oneTodoOperateUser)) {
            return RobotUtil.getRoboter(limitTimeTask.getTenantKey());
        }
        return OrgUtil.getUser(oneTodoOperateUser);
    }

    /**
     * 提醒处理
     */
    private boolean remindValidate(LimitTimeConfigDto limitTimeConfigDto) {

        // The result is exactly that of the repeat-reminder check.
        boolean result = validateRepeatRemind();
        if (!result) {
            return false;
        }
        return true;
    }

    /**
     * 校验此次提醒是否已经提醒过
     *
     * @return true:没有提醒过,需要提醒; false:无需提醒
     */
    private boolean validateRepeatRemind() {

        // No stored reminder history means this reminder has never been sent, so it goes ahead.
        String lastRemindDateTimeStr = wfcLimitTimeDao.getLastRemindDateTime(requestId, user.getTenantKey());
        if ("".equals(DataTransUtil.null2String(lastRemindDateTimeStr))) {
            return true;
        }
        Map<Long, String> lastRemindDatetimeMap = WorkflowOvertimeUtil.getLastRemindDatetimeInfo(lastRemindDateTimeStr);
        // The history string is parsed into a map keyed by remind task id, and only this task's
        // entry is checked.
        String lastRemindDatetime = lastRemindDatetimeMap.get(Long.valueOf(remindTask.getId())) == null ? "" : lastRemindDatetimeMap.get(Long.valueOf(remindTask.getId()));
        if ("".equals(DataTransUtil.null2String(lastRemindDatetime))) {
            return true;
        }

        //比较限时时间
        LocalDateTime lastRemindTime = DateTimeUtil.parse(lastRemindDatetime);
        // Example: a last reminder at 10:05 against a reminder due at 10:00 gives a value at least
        // the due ms, so it is skipped; a last reminder at 09:50 lets it proceed.
        if (lastRemindTime != null && DateTimeUtil.getDateTimeMs(lastRemindTime) >= remindTask.getOvertimeRmindMs()) {
            cmdExecuteLog.addExeCmdMsg("此次提醒之前已经提醒过了，无需再提醒 lastRemindDatetime:" + lastRemindDatetime);
            return false;
        }

        //记录之前提醒过的时间
        remindTask.setLastRemindDateTime(lastRemindDateTimeStr);
        return true;
    }

}
