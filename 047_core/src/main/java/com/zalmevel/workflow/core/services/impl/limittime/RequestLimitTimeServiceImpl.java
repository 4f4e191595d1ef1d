/*
 * Builds time-limit tasks for workflow requests and runs their reminder and automatic-handling
 * steps, each step as a command passed to the inherited command executor. A full scan first builds
 * tasks for the requests returned by CalculateWillLimiTimeRequestCmd, then, for each time-limited
 * path, for that workflow's remaining requests, reusing configs cached per workflow id. Building
 * one request's task sets sharding key, tenant key and module type on the thread, picks one
 * config, then fills handle and remind tasks into a shared running-data object. Built tasks are
 * persisted with UpdateLimitTimeCmd and handed to LimitTimeBiz, while doRemind and doHnadle each
 * validate first and stop when validation fails.
 */
package com.zalmevel.workflow.core.services.impl.limittime;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.global.GlobalSyncLogEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimePathDto;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.limittime.LimitTimeValidateCmd;
import com.zalmevel.workflow.core.cmd.limittime.handle.LimitTimeForceEndCmd;
import com.zalmevel.workflow.core.cmd.limittime.handle.LimitTimeHandleConsulDataCmd;
import com.zalmevel.workflow.core.cmd.limittime.handle.LimitTimeSubmitToNodeCmd;
import com.zalmevel.workflow.core.cmd.limittime.handle.UpdateLimitTimePorcessedCmd;
import com.zalmevel.workflow.core.cmd.limittime.remind.LimitTimeCalRemindContextCmd;
import com.zalmevel.workflow.core.cmd.limittime.remind.LimitTimeCalRemindUserCmd;
import com.zalmevel.workflow.core.cmd.limittime.remind.LimitTimeHandleRepeatRemindCmd;
import com.zalmevel.workflow.core.cmd.limittime.remind.LimitTimeMailAndSmsMsgRemindCmd;
import com.zalmevel.workflow.core.cmd.limittime.remind.LimitTimeSysMsgRemindCmd;
import com.zalmevel.workflow.core.cmd.limittime.remind.LimitTimeUpdateLastRemindTimeCmd;
import com.zalmevel.workflow.core.cmd.limittime.remind.LimitTimeWorkflowRemindCmd;
import com.zalmevel.workflow.core.cmd.limittime.scan.CalcualteLimitTimeConfigCmd;
import com.zalmevel.workflow.core.cmd.limittime.scan.CalcualteLimitTimeHandleTaskCmd;
import com.zalmevel.workflow.core.cmd.limittime.scan.CalcualteLimitTimeRemindTaskCmd;
import com.zalmevel.workflow.core.cmd.limittime.scan.CalculateLimiTimeRequestCmd;
import com.zalmevel.workflow.core.cmd.limittime.scan.CalculateWillLimiTimeRequestCmd;
import com.zalmevel.workflow.core.cmd.limittime.scan.ClearRequestLimitTimeCmd;
import com.zalmevel.workflow.core.cmd.limittime.scan.GetAllLimitTimePathCmd;
import com.zalmevel.workflow.core.cmd.limittime.scan.GetLImitTimeConfigCmd;
import com.zalmevel.workflow.core.cmd.limittime.scan.UpdateLimitTimeCmd;
import com.zalmevel.workflow.core.cmd.limittime.scan.UpdateRequestNameCmd;
import com.zalmevel.workflow.core.cmd.overtime.syncdata.SaveSyncLogCmd;
import com.zalmevel.workflow.core.entity.limittime.CalLimitTimeTaskRunningDataEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeHandleTaskEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRemindTaskEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeTaskEntity;
import com.zalmevel.workflow.core.job.flow.limittime.LimitTimeBiz;
import com.zalmevel.workflow.core.services.limittime.RequestLimitTimeService;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class RequestLimitTimeServiceImpl extends WeaService implements RequestLimitTimeService {
    private static Logger logger = LoggerFactory.getLogger(LimitTimeSysMsgRemindCmd.class);

    /**
     * The sync log is saved under one generated id at the start and again in finally with end time
     * and host data, so a scan that throws or returns early still records its result; scan
     * exceptions are logged, not rethrown.
     */
    @Override
    public void addAllTask() {
        CmdExecuteLogEntity cmdExecuteLogEntity = CmdExecuteLogEntity.init(this.getClass().getName());
        long id = IdGenerator.generate();
        // Config cache for both phases; a workflow whose lookup returned null is stored as null
        // and fetched again on its next request, since get cannot tell it from a miss.
        Map<Long, List<LimitTimeConfigDto>> configMap = new HashMap<>();
        try {
            commandExecutor.execute(new SaveSyncLogCmd(id, GlobalSyncLogEnum.SCAN_ALL_LIMITTIME, JSON.toJSONString(cmdExecuteLogEntity)));
            long t1 = System.currentTimeMillis();
            List<RequestBaseInfoEntity> requestBaseInfoEntities = commandExecutor.execute(new CalculateWillLimiTimeRequestCmd());
            if (requestBaseInfoEntities != null && requestBaseInfoEntities.size() > 0) {
                for (RequestBaseInfoEntity requestBaseInfoEntity : requestBaseInfoEntities) {
                    List<LimitTimeConfigDto> configDtoList = configMap.get(requestBaseInfoEntity.getWorkflowId());
                    if (configDtoList == null) {
                        configDtoList = commandExecutor.execute(new GetLImitTimeConfigCmd(requestBaseInfoEntity.getWorkflowId(), requestBaseInfoEntity.getTenantKey()));
                        configMap.put(requestBaseInfoEntity.getWorkflowId(), configDtoList);
                    }
                    // Building failures come back as an empty list rather than an exception, so
                    // one bad request does not stop this loop.
                    addTaskByRequestInfo(requestBaseInfoEntity, configDtoList);
                }
            }
            // t1 is reset after each phase, so each logged duration covers only that phase.
            cmdExecuteLogEntity.addExeCmdMsg("alreadyOvertimeRequestInfo总数：" + (requestBaseInfoEntities == null ? 0 : requestBaseInfoEntities.size()));
            cmdExecuteLogEntity.addExeCmdMsg("alreadyOvertimeRequestInfo总耗时：" + (System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            List<LimitTimePathDto> allLimitTimePath = commandExecutor.execute(new GetAllLimitTimePathCmd());
            // With no time-limited paths the scan ends here, but the finally block still saves the
            // log.
            if (CollectionUtils.isEmpty(allLimitTimePath)) {
                return;
            }
            cmdExecuteLogEntity.addExeCmdMsg("allLimitTimePath总数：" + allLimitTimePath.size() + ",耗时：" + (System.currentTimeMillis() - t1));
            for (LimitTimePathDto limitTimePathDto : allLimitTimePath) {
                // Requests handled in the first phase are excluded so their tasks are not built
                // twice; if the first phase returned requests 5 and 8 and a workflow's scan yields
                // 5, 8 and 9, only 9 gets a task here.
                Set<Long> excludeRequestIds = null;
                if (requestBaseInfoEntities != null && requestBaseInfoEntities.size() > 0) {
                    excludeRequestIds = requestBaseInfoEntities.stream().map(e -> e.getRequestId()).collect(Collectors.toSet());
                }
                // isLoadAll true skips UpdateRequestNameCmd; a null config from the map makes the
                // callee fetch it.
                addTaskByWorkflowId(limitTimePathDto.getWorkflowId(), limitTimePathDto.getTenantKey(), configMap.get(Long.valueOf(limitTimePathDto.getWorkflowId())), true, excludeRequestIds);
            }
            cmdExecuteLogEntity.addExeCmdMsg("allOvertimeRequestInfo总耗时：" + (System.currentTimeMillis() - t1));
        } catch (Exception e) {
            logger.error("限时全盘扫描报错", e);
        } finally {
            // Host lookup and JSON logging are each guarded so a failure in them cannot prevent
            // the final SaveSyncLogCmd.
            try {
                InetAddress addr = InetAddress.getLocalHost();
                cmdExecuteLogEntity.getExeCmdData().put("HostAddress", addr.getHostAddress());
                cmdExecuteLogEntity.getExeCmdData().put("HostName", addr.getHostName());
            } catch (Exception e) {
                cmdExecuteLogEntity.addExeCmdMsg("获取ip报错");
            }
            try {
                logger.info("全盘扫描耗时日志：{}", JSON.toJSONString(cmdExecuteLogEntity));
            } catch (Exception e) {
                logger.info("全盘扫描耗时日志打印报错", e);
            }
            cmdExecuteLogEntity.setEnd(DateTimeUtil.getCurrentDate());
            commandExecutor.execute(new SaveSyncLogCmd(id, GlobalSyncLogEnum.SCAN_ALL_LIMITTIME, JSON.toJSONString(cmdExecuteLogEntity)));
        }
    }

    /**
     * Clears the request's limit-time data when the workflow has no config or the config lookup
     * throws; once a config exists, clearing is skipped even if later steps fail. Returns null for
     * no config or no qualifying request; otherwise persists the tasks and updates request names,
     * without handing them to LimitTimeBiz.
     */
    @Override
    public List<LimitTimeTaskEntity> getTaskByRequestId(long requestId, long workflowId, String tenantKey) {
        boolean needClear = true;
        List<LimitTimeTaskEntity> taskEntities;
        try {
            List<LimitTimeConfigDto> configDtoList = commandExecutor.execute(new GetLImitTimeConfigCmd(workflowId, tenantKey));
            if (CollectionUtils.isEmpty(configDtoList)) {
                return null;
            }
            needClear = false;
            List<RequestBaseInfoEntity> requestBaseInfoEntities = commandExecutor.execute(new CalculateLimiTimeRequestCmd(requestId, workflowId, tenantKey));
            if (CollectionUtils.isEmpty(requestBaseInfoEntities)) {
                return null;
            }
            // Only the first returned request is used; the overload catches its own errors and
            // never returns null.
            taskEntities = getTaskByRequestId(requestBaseInfoEntities.get(0), configDtoList);
            commandExecutor.execute(new UpdateLimitTimeCmd(taskEntities));
            commandExecutor.execute((new UpdateRequestNameCmd(workflowId, requestBaseInfoEntities, taskEntities)));
        } finally {
            if (needClear) {
                commandExecutor.execute((new ClearRequestLimitTimeCmd(requestId, workflowId, tenantKey)));
            }
        }
        return taskEntities;
    }

    /**
     * Returns a one-element list when the commands leave a task in the running data, otherwise an
     * empty list, and any exception is logged and also yields an empty list. An unknown module
     * number falls back to WORKFLOW.
     */
    @Override
    public List<LimitTimeTaskEntity> getTaskByRequestId(RequestBaseInfoEntity requestBaseInfo, List<LimitTimeConfigDto> configDtoList) {
        int module = requestBaseInfo.getModule();
        ModuleType moduleType = ModuleType.getModuleType(module);
        moduleType = moduleType == null ? ModuleType.WORKFLOW : moduleType;
        // Sharding and tenant keys must be on the thread before the commands run; finally removes
        // both so a reused thread does not carry them into the next request.
        try {
            RequestShardingTableUtil.addSharingKey(requestBaseInfo.getRequestId());
            ShardingUtil.setTenantKeyThreadLocal(requestBaseInfo.getTenantKey());
            WfThreadLocalContext.setCurrentModuleType(moduleType);
            // One config is picked from the list, then the handle command and after it the remind
            // command both write into the same runningData.
            LimitTimeConfigDto configDto = commandExecutor.execute(new CalcualteLimitTimeConfigCmd(configDtoList));
            CalLimitTimeTaskRunningDataEntity runningData = new CalLimitTimeTaskRunningDataEntity(requestBaseInfo, configDto);
            commandExecutor.execute(new CalcualteLimitTimeHandleTaskCmd(runningData));
            commandExecutor.execute(new CalcualteLimitTimeRemindTaskCmd(runningData));
            LimitTimeTaskEntity limitTimeTask = runningData.getLimitTimeTask();
            if (limitTimeTask != null) {
                return Arrays.asList(limitTimeTask);
            }
        } catch (Exception e) {
            logger.error("{}limit-time-getTaskByRequestId-err", requestBaseInfo.getRequestId(), e);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
            ShardingUtil.removeTenantKeyThreadLocal();
        }
        return new ArrayList<>();
    }


    private void addTaskByRequestInfo(RequestBaseInfoEntity requestBaseInfo, List<LimitTimeConfigDto> configDtoList) {
        List<LimitTimeTaskEntity> taskEntities = getTaskByRequestId(requestBaseInfo, configDtoList);
        commandExecutor.execute(new UpdateLimitTimeCmd(taskEntities));
        LimitTimeBiz.getInstance().addInThread(taskEntities);
    }


    /**
     * Builds tasks for each qualifying request of one workflow, calling
     * CalculateLimiTimeRequestCmd with request id 0 where the single-request path passes a real
     * id. All tasks are persisted in one UpdateLimitTimeCmd call, then handed to LimitTimeBiz;
     * exceptions are logged and swallowed, so one failing workflow does not stop the loop in
     * addAllTask.
     */
    private void addTaskByWorkflowId(long workflowId, String tenantKey, List<LimitTimeConfigDto> configDtoList, boolean isLoadAll, Set<Long> excludeRequestIds) {
        try {
            if (configDtoList == null) {
                configDtoList = commandExecutor.execute(new GetLImitTimeConfigCmd(workflowId, tenantKey));
            }
            if (CollectionUtils.isEmpty(configDtoList)) {
                return;
            }
            List<LimitTimeTaskEntity> taskEntities = new ArrayList<>();
            List<RequestBaseInfoEntity> requestBaseInfoEntities = commandExecutor.execute(new CalculateLimiTimeRequestCmd(0L, workflowId, tenantKey));
            if (excludeRequestIds != null && excludeRequestIds.size() > 0) {
                // removeIf changes the command's returned list in place, so that list must be
                // modifiable, and the filtered list is what UpdateRequestNameCmd later receives.
                requestBaseInfoEntities.removeIf(e -> excludeRequestIds.contains(e.getRequestId()));
            }
            for (RequestBaseInfoEntity requestBaseInfoEntity : requestBaseInfoEntities) {
                List<LimitTimeTaskEntity> taskEntitiesTemp = getTaskByRequestId(requestBaseInfoEntity, configDtoList);
                taskEntities.addAll(taskEntitiesTemp);
            }
            commandExecutor.execute(new UpdateLimitTimeCmd(taskEntities));
            if(!isLoadAll){
                commandExecutor.execute((new UpdateRequestNameCmd(workflowId, requestBaseInfoEntities, taskEntities)));
            }
            LimitTimeBiz.getInstance().addInThread(taskEntities);
        } catch (Exception e) {
            logger.error("{}limit-time-addTaskByWorkflowId-err", workflowId, e);
        }
    }

    /**
     * Configs are fetched fresh, nothing is excluded, and request names are updated.
     */
    @Override
    public void addTaskByWorkflowId(long workflowId, String tenantKey) {
        addTaskByWorkflowId(workflowId, tenantKey, null, false, null);
    }

    /**
     * Steps share one running-data object in a fixed order: validate, compute receivers, build
     * message context, send system, mail/SMS and workflow reminders, record last remind time, and
     * only on a successful reminder schedule a repeat. Returns early when validation fails or no
     * receivers are found; the flow log is written in finally on every path.
     */
    @Override
    public LimitTimeRunningDataEntity doRemind(LimitTimeTaskEntity limitTimeTask, LimitTimeRemindTaskEntity remindTask) {
        LimitTimeRunningDataEntity runningData = new LimitTimeRunningDataEntity(limitTimeTask, remindTask);
        try {
            Boolean result = commandExecutor.execute(new LimitTimeValidateCmd(runningData));
            if (!result) {
                return runningData;
            }
            commandExecutor.execute(new LimitTimeCalRemindUserCmd(runningData));
            if (runningData.getMultilingualReceiver() == null || runningData.getMultilingualReceiver().isEmpty()) {
                return runningData;
            }
            commandExecutor.execute(new LimitTimeCalRemindContextCmd(runningData));
            commandExecutor.execute(new LimitTimeSysMsgRemindCmd(runningData));
            commandExecutor.execute(new LimitTimeMailAndSmsMsgRemindCmd(runningData));
            commandExecutor.execute(new LimitTimeWorkflowRemindCmd(runningData));
            commandExecutor.execute(new LimitTimeUpdateLastRemindTimeCmd(runningData));
            if(runningData.isRemindSuccess()){
                commandExecutor.execute(new LimitTimeHandleRepeatRemindCmd(runningData));
            }
        } catch (Exception e) {
            logger.error("{}limittime-error-remind-log:{}", limitTimeTask.getRequestId(), JSON.toJSON(runningData.getFlowLogs()), e);
            return runningData;
        } finally {
            logger.info("{}limittime-remind,info:{}", limitTimeTask.getRequestId(), JSON.toJSONString(runningData.getFlowLogs()));
        }
        return runningData;
    }

    /**
     * UpdateLimitTimePorcessedCmd in finally runs whenever validation passed, including when no
     * handling is needed, the flow type matches no case, or a later step throws; it does not run
     * when validation fails or itself throws.
     */
    @Override
    public LimitTimeRunningDataEntity doHnadle(LimitTimeTaskEntity limitTimeTask, LimitTimeHandleTaskEntity handleTask) {
        LimitTimeRunningDataEntity runningData = new LimitTimeRunningDataEntity(limitTimeTask, handleTask);
        boolean result = false;
        try {
            result = commandExecutor.execute(new LimitTimeValidateCmd(runningData));
            if (!result) {
                return runningData;
            }
            if (!handleTask.isNeedHandle()) {
                return runningData;
            }
            // Consultation data is prepared before either flow action; flow types other than 0 and
            // 1 stop after this step.
            commandExecutor.execute(new LimitTimeHandleConsulDataCmd(runningData));
            switch (handleTask.getFlowType()) {
                case 0 -> {
                    //强制流转到结束
                    commandExecutor.execute(new LimitTimeForceEndCmd(runningData));
                }
                case 1 -> {
                    //提交到明确节点
                    commandExecutor.execute(new LimitTimeSubmitToNodeCmd(runningData));
                }
            }
        } catch (Exception e) {
            logger.error("{}limitTime-handle-err", limitTimeTask.getRequestId(), e);
            // The flow result is marked false, and the processed update in finally still runs if
            // validation had passed.
            runningData.setFlowResult(false);
            return runningData;
        } finally {
            if (result) {
                commandExecutor.execute(new UpdateLimitTimePorcessedCmd(runningData));
            }
            logger.info("{}limittime-handle,info:{}", limitTimeTask.getRequestId(), JSON.toJSONString(runningData.getFlowLogs()));
        }
        return runningData;
    }
}
