/*
 * Applies due timer tasks that enable, disable or switch the active version of workflow paths,
 * then records what happened to each task. changeBaseStatus loads the matching tasks once and
 * splits them by task type. For enable and switch tasks, getPrroveList picks out those that the
 * tenant's approval settings send to an approval request, and these are held back from the direct
 * change. Direct changes run per tenant through updateStatusByIds, which removes a failed tenant's
 * tasks from the caller's list; the path cache is then cleared and the remaining tasks are marked
 * HAVE_CHANGE. Approval tasks are handled last by createApproveRequest, which reads back the base
 * info that getPrroveList stored in each task's otherParams.
 */
package com.zalmevel.workflow.pathdef.task.handler;

import com.zalmevel.common.escheduler.context.ESchedulerJobHelper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.cmd.pathapprove.CreateApproveRequestCmd;
import com.zalmevel.workflow.engine.applyset.cmd.pathapprove.GetPathApproveSetCmd;
import com.zalmevel.workflow.engine.applyset.constant.WfpPathApproveEventEnum;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.CreateApproveRequestResult;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.WfpPathApproveEntity;
import com.zalmevel.workflow.engine.pathset.constant.WfpBaseTimerTaskStatusEnum;
import com.zalmevel.workflow.engine.pathset.dto.basetask.WfpBaseTimerTaskDto;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;
import com.zalmevel.workflow.engine.pathset.service.impl.BaseTimerTaskServiceImpl;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.global.cmd.SaveActiveIdCmd;
import com.zalmevel.workflow.pathdef.global.entity.WfpChangeBaseStatusParams;
import com.zalmevel.workflow.pathdef.global.enums.BaseStatusTriggerTypeEnum;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.SaveBaseStatusCmd;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds no per-run state in fields; each run's data lives in locals and in the task entities
 * themselves.
 */
@Component
public class WfpChangeBaseStatusHandler {
    private static final Logger logger = LoggerFactory.getLogger(WfpChangeBaseStatusHandler.class);

    /**
     * Used as the operator's user id for the per-tenant operator built when params carry no
     * current user.
     */
    private static final long SYSTEM_USER_ID = 999999999;

    /**
     * Reads a path's cached base info in getPrroveList and clears the whole base cache after
     * direct changes.
     */
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * Builds the condition variables of one path for the approval condition check.
     */
    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * Supplies the tenant's default language id used when building condition variables.
     */
    @Autowired
    private WfpMultiLangUtil multiLangUtil;

    /**
     * Evaluates condition-variable maps against an approval condition and returns the maps that
     * pass.
     */
    @Autowired
    private WfpConditionUtil wfpConditionUtil;

    /**
     * Runs one pass over the timer tasks selected by params. It returns without doing anything
     * when module, trigger type or current time is missing, when a tenant trigger has no tenant
     * key, or when a workflow trigger lacks a tenant key or a positive workflow id.
     */
    public void changeBaseStatus(WfpChangeBaseStatusParams params) {
        ModuleType currentModule = params.getModule();

        BaseStatusTriggerTypeEnum triggerType = params.getTriggerType();

        LocalDateTime currentTime = params.getCurrentTime();

        String currentTenantKey = DataTransUtil.null2String(params.getTenantKey());

        long currentWorkflowId = params.getWorkflowId();

        if (currentModule == null || triggerType == null || currentTime == null) {
            return;
        }

        List<WfpBaseTimerTaskEntity> allConfigList = new ArrayList<>();
        WfpBaseTimerTaskDto wfpBaseTimerTaskDto = new WfpBaseTimerTaskDto();
        wfpBaseTimerTaskDto.setModule(currentModule.getType());
        // currentTime is required above even when ignoreTime keeps it out of the query, because it
        // is also the time handed to the status and active-version commands.
        if (params.isIgnoreTime()) {
            wfpBaseTimerTaskDto.setNowDateTime(null);
        } else {
            wfpBaseTimerTaskDto.setNowDateTime(currentTime);
        }
        // Only the tenant and workflow triggers narrow the query; any other trigger type, such as
        // TRIGGER_ALL from the scheduled job, sends the query with module and time only.
        switch (triggerType) {
            case TRIGGER_TENANT:
                if (currentTenantKey.isEmpty()) {
                    return;
                }
                wfpBaseTimerTaskDto.setTenantKey(currentTenantKey);
                break;
            case TRIGGER_WF:
                if (currentTenantKey.isEmpty() || currentWorkflowId <= 0) {
                    return;
                }
                wfpBaseTimerTaskDto.setTenantKey(currentTenantKey);
                wfpBaseTimerTaskDto.setWorkflowId(currentWorkflowId);
            // TRIGGER_WF falls through into default, which only breaks, so the fall-through
            // changes nothing.
            default:
                break;
        }
        long start = System.currentTimeMillis();
        // The lookup uses a bare WeaUser with no tenant key, unlike the per-tenant calls further
        // down, which each build a user carrying the tenant's key.
        allConfigList = ServiceUtil.getService(BaseTimerTaskServiceImpl.class, new WeaUser()).getTasksInfo(wfpBaseTimerTaskDto);
        // Logs the total task count, the filter values and the query time in milliseconds, to both
        // the application log and the scheduler job log.
        String startLog = "变更总数:" + allConfigList.size() + "=module:" + currentModule + "=tk:" + currentTenantKey + "=wfid:" + currentWorkflowId + "=time:" + currentTime + "=耗时：" + (System.currentTimeMillis() - start);
        logger.info(startLog);
        ESchedulerJobHelper.log(startLog);
        // task type 0: enable
        List<WfpBaseTimerTaskEntity> validConfigList = allConfigList.stream().filter(item -> item.getTaskType() == 0).collect(Collectors.toList());
        // task type 1: disable
        List<WfpBaseTimerTaskEntity> inValidConfigList = allConfigList.stream().filter(item -> item.getTaskType() == 1).collect(Collectors.toList());
        // task type 2: switch active version
        List<WfpBaseTimerTaskEntity> activeConfigList = allConfigList.stream().filter(item -> item.getTaskType() == 2).collect(Collectors.toList());

        // tasks that need an approval request instead of a direct change
        List<WfpBaseTimerTaskEntity> validApproveList = new ArrayList<>();
        List<WfpBaseTimerTaskEntity> activeApproveList = new ArrayList<>();

        // Enable tasks are checked for approval first. Every task whose workflow id appears among
        // the approval tasks is dropped, so a workflow is either changed directly or sent for
        // approval, never both. Example: tasks on workflows 10, 11 and 12, with 11 needing
        // approval, leave 10 and 12 for the direct change.
        if (validConfigList.size() > 0) {
            long startTime = System.currentTimeMillis();
            validApproveList = getPrroveList(validConfigList, WfpPathApproveEventEnum.VALID_PATH);
            if (validApproveList.size() > 0) {
                List<Long> workflowIds = validApproveList.stream().map(WfpBaseTimerTaskEntity::getWorkflowId).collect(Collectors.toList());
                validConfigList = validConfigList.stream().filter(item -> !workflowIds.contains(item.getWorkflowId())).collect(Collectors.toList());
            }
            // updateStatusByIds may remove a failed tenant's tasks from validConfigList, so the
            // count logged next is the number actually applied.
            updateStatusByIds(validConfigList, WfpBaseStatus.VALID, currentModule, currentTime, params.getCurrentUser());
            ESchedulerJobHelper.log("批量启用：" + validConfigList.size() + "=耗时:" + (System.currentTimeMillis() - startTime));
        }
        // Disable tasks never go through the approval check and are always applied directly.
        if (inValidConfigList.size() > 0) {
            long startTime = System.currentTimeMillis();
            updateStatusByIds(inValidConfigList, WfpBaseStatus.INVALID, currentModule, currentTime, params.getCurrentUser());
            ESchedulerJobHelper.log("批量停用：" + inValidConfigList.size() + "=耗时:" + (System.currentTimeMillis() - startTime));
        }

        // Uses the same split as enable tasks but with the ACTIVE_PATH approval settings. The null
        // status tells updateStatusByIds to switch each task's active version instead of setting a
        // status.
        if (activeConfigList.size() > 0) {
            long startTime = System.currentTimeMillis();
            activeApproveList = getPrroveList(activeConfigList, WfpPathApproveEventEnum.ACTIVE_PATH);
            if (activeApproveList.size() > 0) {
                List<Long> workflowIds = activeApproveList.stream().map(WfpBaseTimerTaskEntity::getWorkflowId).collect(Collectors.toList());
                activeConfigList = activeConfigList.stream().filter(item -> !workflowIds.contains(item.getWorkflowId())).collect(Collectors.toList());
            }
            updateStatusByIds(activeConfigList, null, currentModule, currentTime, params.getCurrentUser());
            ESchedulerJobHelper.log("批量切换活动版本：" + activeConfigList.size() + "=耗时:" + (System.currentTimeMillis() - startTime));
        }
        // The cache is cleared once, after all direct changes and only if there were some. Tasks
        // of a tenant whose update threw are removed from these lists by updateStatusByIds, so
        // they are not marked HAVE_CHANGE.
        if (validConfigList.size() > 0 || inValidConfigList.size() > 0 || activeConfigList.size() > 0) {
            long startTime = System.currentTimeMillis();
            comInfoUtil.removeWfpBaseAllCache();
            ESchedulerJobHelper.log("删除缓存耗时:" + (System.currentTimeMillis() - startTime));

            startTime = System.currentTimeMillis();
            // Only tasks still in the three lists, meaning those applied without a tenant failure,
            // are marked HAVE_CHANGE; approval tasks get their own status in createApproveRequest.
            List<WfpBaseTimerTaskEntity> doedList = new ArrayList<>();
            doedList.addAll(validConfigList);
            doedList.addAll(inValidConfigList);
            doedList.addAll(activeConfigList);
            doUpdateTaskStatus(doedList);
            ESchedulerJobHelper.log("任务状态回写：" + doedList.size() + "=耗时:" + (System.currentTimeMillis() - startTime));
        }

        // Approval requests are created only after the direct changes and the cache clearing, from
        // the tasks getPrroveList returned with their base info attached.
        long startTime = System.currentTimeMillis();
        if (validApproveList.size() > 0) {
            // createResult maps "taskId_workflowId" to the request id, or to -1 where no request
            // was created, and is used only for logging.
            Map<String, Object> createResult = createApproveRequest(validApproveList, WfpPathApproveEventEnum.VALID_PATH, params.getCurrentUser());
            ESchedulerJobHelper.log("创建启用审核流程：" + createResult + "=耗时:" + (System.currentTimeMillis() - startTime));
        }

        if (activeApproveList.size() > 0) {
            startTime = System.currentTimeMillis();
            Map<String, Object> createResult = createApproveRequest(activeApproveList, WfpPathApproveEventEnum.ACTIVE_PATH, params.getCurrentUser());
            ESchedulerJobHelper.log("创建切换版本审核流程：" + createResult + "=耗时:" + (System.currentTimeMillis() - startTime));
        }

    }


    /**
     * Marks the executed tasks as changed, per tenant.
     *
     * @param allConfigList
     */
    private void doUpdateTaskStatus(List<WfpBaseTimerTaskEntity> allConfigList) {
        // Every task must carry a tenant key, since groupingBy rejects a null key. A failed tenant
        // is logged without stopping the others, and its tasks stay unmarked.
        Map<String, List<WfpBaseTimerTaskEntity>> mapList = allConfigList.stream().collect(Collectors.groupingBy(WfpBaseTimerTaskEntity::getTenantKey));
        for (String tenantKey : mapList.keySet()) {
            try {
                List<WfpBaseTimerTaskEntity> entityList = mapList.get(tenantKey);
                List<Long> ids = entityList.stream().map(item -> item.getId()).collect(Collectors.toList());
                WeaUser user = new WeaUser();
                user.setTenantKey(tenantKey);
                batchUpdateTaskStatus(ids, WfpBaseTimerTaskStatusEnum.HAVE_CHANGE, user);
            } catch (Exception e) {
                logger.error("Exception", e);
            }
        }
    }


    /**
     * Applies the status change to the tasks' workflows, per tenant.
     *
     * @param status        target status; null switches the active version
     * @param currentModule
     * @param currentTime
     * @param user
     */
    private void updateStatusByIds(List<WfpBaseTimerTaskEntity> configList, WfpBaseStatus status, ModuleType currentModule, LocalDateTime currentTime, WeaUser user) {
        // Tenants are processed one by one, so a failing tenant only affects its own tasks.
        Map<String, List<WfpBaseTimerTaskEntity>> mapList = configList.stream().collect(Collectors.groupingBy(WfpBaseTimerTaskEntity::getTenantKey));
        for (String tenantKey : mapList.keySet()) {
            try {
                // A caller-supplied user is reused unchanged for every tenant. Only when there is
                // none is a system operator built, with the tenant's key, a localized name with a
                // fallback label, and SYSTEM_USER_ID.
                WeaUser operator = user;
                if (operator == null) {
                    operator = new WeaUser();
                    operator.setUserName(SystemEnv.getHtmlLabelName(86353, "系统"));
                    operator.setTenantKey(tenantKey);
                    operator.setUserId(SYSTEM_USER_ID);
                }
                List<WfpBaseTimerTaskEntity> entityList = mapList.get(tenantKey);
                List<Long> workflowIds = entityList.stream().map(item -> item.getWorkflowId()).collect(Collectors.toList());
                // With a status, all of a tenant's workflows are saved in one command; with null,
                // each task switches its workflow to its own activeWfId in a separate command.
                if (status != null) {
                    if (workflowIds.size() > 0) {
                        CommandExecutorUtil.execute(new SaveBaseStatusCmd(workflowIds, status, currentModule, currentTime, operator));
                    }
                } else {
                    for (WfpBaseTimerTaskEntity taskEntity : entityList) {
                        CommandExecutorUtil.execute(new SaveActiveIdCmd(taskEntity.getWorkflowId(), taskEntity.getActiveWfId(), currentModule, currentTime, operator));
                    }
                }

            } catch (Exception e) {
                logger.error("Exception", e);
                // Removing the tenant's tasks from the caller's list is how a failure is reported,
                // so changeBaseStatus neither counts them nor marks them HAVE_CHANGE. In the
                // per-task switch loop this also removes tasks whose commands had already run
                // before the failure. The removal does not disturb the loop, because the loop
                // walks mapList's keys, and configList must be modifiable.
                configList.removeAll(mapList.get(tenantKey));
            }
        }
    }


    /**
     * Returns the tasks whose change has to go through an approval request.
     *
     * @param taskList
     * @param eventEnum
     * @return
     */
    private List<WfpBaseTimerTaskEntity> getPrroveList(List<WfpBaseTimerTaskEntity> taskList, WfpPathApproveEventEnum eventEnum) {
        // Collects approval tasks across all tenants; a task is returned only if its tenant has
        // approval switched on and its path passes the tenant's condition.
        List<WfpBaseTimerTaskEntity> result = new ArrayList<>();
        Map<String, List<WfpBaseTimerTaskEntity>> mapList = taskList.stream().collect(Collectors.groupingBy(WfpBaseTimerTaskEntity::getTenantKey));
        for (String tenantKey : mapList.keySet()) {
            // Any exception for a tenant, including a null settings entity, is logged and that
            // tenant contributes no tasks, so all of its tasks take the direct path.
            try {
                WeaUser user = new WeaUser();
                user.setTenantKey(tenantKey);
                WfpPathApproveEntity approveEntity = CommandExecutorUtil.execute(new GetPathApproveSetCmd(user));
                long conditionId = -1;
                boolean open = false;
                // Enable uses the valid flag and condition; every other event, here ACTIVE_PATH,
                // uses the active ones.
                if (eventEnum == WfpPathApproveEventEnum.VALID_PATH) {
                    open = BoolTransUtil.toBool(approveEntity.getValidOpen());
                    conditionId = approveEntity.getValidConditionId();
                } else {
                    open = BoolTransUtil.toBool(approveEntity.getActiveOpen());
                    conditionId = approveEntity.getActiveConditionId();
                }
                // Approval applies only when it is switched on and a positive condition id is set;
                // otherwise none of this tenant's tasks need approval.
                if (open && conditionId > 0) {
                    int defaultLangId = multiLangUtil.selectTeamDefaultLang(user.getTenantKey());
                    List<Map<ConditionSystemVariable, Object>> variableList = new ArrayList<>();
                    Map<String, WfpBaseTimerTaskEntity> taskMap = new HashMap<>();
                    List<WfpBaseTimerTaskEntity> entityList = mapList.get(tenantKey);
                    for (WfpBaseTimerTaskEntity taskEntity : entityList) {
                        long workflowId = taskEntity.getWorkflowId();
                        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId);
                        // A task whose path info is not found is skipped and not returned, so it
                        // stays in the direct-change list.
                        if (baseInfoEntity == null) {
                            logger.error("baseInfoEntity is empty wfId:" + workflowId);
                            continue;
                        }
                        Map<String, Object> otherParams = new HashMap<>();
                        otherParams.put("baseInfoEntity", baseInfoEntity);
                        // The base info is stored on the task because createApproveRequest reads
                        // it back from otherParams to build the request.
                        taskEntity.setOtherParams(otherParams);
                        // Keyed by the workflow id as a string so it matches the WORKFLOWID values
                        // returned by the condition check; when two tasks share a workflow, only
                        // the later one is kept here.
                        taskMap.put(workflowId + "", taskEntity);
                        WeaUser currentUser = new WeaUser();
                        // Condition variables are built as the task's creator, not as the operator
                        // of the run.
                        currentUser.setUserId(taskEntity.getCreator());
                        currentUser.setTenantKey(tenantKey);
                        Map<ConditionSystemVariable, Object> conditionVariable = workflowPathUtil.getConditionVariable(baseInfoEntity, defaultLangId, true, currentUser, eventEnum);
                        variableList.add(conditionVariable);
                    }

                    if (variableList.size() > 0) {
                        // Only the variable maps that pass the condition come back, and a task is
                        // returned when its workflow id appears in one of them.
                        List<Map<ConditionSystemVariable, Object>> passList = wfpConditionUtil.conditionCheck(variableList, conditionId, user);
                        if (passList.size() > 0) {
                            for (Map<ConditionSystemVariable, Object> map : passList) {
                                String workflowIdStr = DataTransUtil.null2String(map.get(ConditionSystemVariable.WORKFLOWID));
                                if (eventEnum == WfpPathApproveEventEnum.ACTIVE_PATH) {
                                    // may hold several comma-separated workflow ids
                                    List<String> workflowIds = Arrays.asList(workflowIdStr.split(","));
                                    // Example: a WORKFLOWID of "301,302" returns the tasks for 301
                                    // and 302 that are present in taskMap; ids with no task are
                                    // ignored.
                                    for (String workflowId : workflowIds) {
                                        if (taskMap.containsKey(workflowId)) {
                                            result.add(taskMap.get(workflowId));
                                        }
                                    }
                                } else {
                                    // For enable tasks the value must equal one key exactly, with
                                    // no splitting.
                                    if (taskMap.containsKey(workflowIdStr)) {
                                        result.add(taskMap.get(workflowIdStr));
                                    }
                                }

                            }
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("Exception", e);
            }
        }
        return result;
    }


    /**
     * Creates the approval requests and records the resulting task status.
     *
     * @param allApproveList
     * @param eventEnum
     * @param creator
     * @return
     */
    private Map<String, Object> createApproveRequest(List<WfpBaseTimerTaskEntity> allApproveList, WfpPathApproveEventEnum eventEnum, WeaUser creator) {
        Map<String, Object> result = new HashMap<>();
        // Each task ends with a request id in the result map and, unless the tenant's write-back
        // throws, with the status APPROVEING or CREATE_APPROVE_FAIL.
        Map<String, List<WfpBaseTimerTaskEntity>> mapList = allApproveList.stream().collect(Collectors.groupingBy(WfpBaseTimerTaskEntity::getTenantKey));
        for (String tenantKey : mapList.keySet()) {
            try {
                List<Long> successIds = new ArrayList<>();
                List<Long> failedIds = new ArrayList<>();

                WeaUser currentUser = new WeaUser();
                currentUser.setTenantKey(tenantKey);
                // The settings are read again per tenant. A null entity or a non-positive approval
                // workflow id is only logged; the loop still runs, so every task of that tenant
                // fails with request id -1.
                WfpPathApproveEntity approveEntity = CommandExecutorUtil.execute(new GetPathApproveSetCmd(currentUser));
                long approveWorkflowId = approveEntity == null ? -1 : approveEntity.getApproveWorkflowId();
                if (approveWorkflowId <= 0) {
                    logger.error("approveWorkflowId is empty==tk:" + tenantKey + "=entity:" + approveEntity);
                }
                List<WfpBaseTimerTaskEntity> entityList = mapList.get(tenantKey);
                for (WfpBaseTimerTaskEntity taskEntity : entityList) {
                    WeaUser requestCreator = creator;
                    // Without a caller user, the request is created in the name of the task's
                    // creator.
                    if (requestCreator == null) {
                        requestCreator = new WeaUser();
                        requestCreator.setUserId(taskEntity.getCreator());
                        requestCreator.setTenantKey(taskEntity.getTenantKey());
                    }
                    long requestId = -1;
                    if (approveWorkflowId > 0) {
                        try {
                            // otherParams must hold the baseInfoEntity set by getPrroveList; a
                            // missing entry or a failed command leaves requestId at -1 for this
                            // task.
                            WfpBaseInfoEntity baseInfoEntity = (WfpBaseInfoEntity) taskEntity.getOtherParams().get("baseInfoEntity");
                            CreateApproveRequestResult requestResult = CommandExecutorUtil.execute(new CreateApproveRequestCmd(baseInfoEntity, eventEnum, approveWorkflowId, requestCreator, false));
                            // An exception here fails only this task; the tenant's write-back still runs.
                            requestId = requestResult.getRequestId();
                        } catch (Exception e) {
                            logger.error("Exception", e);
                        }
                    }

                    if (requestId > 0) {
                        successIds.add(taskEntity.getId());
                    } else {
                        failedIds.add(taskEntity.getId());
                    }
                    // Example: task 15 on workflow 301 that gets request 8801 is recorded as
                    // "15_301" -> 8801; a failed one is recorded with -1.
                    result.put(taskEntity.getId() + "_" + taskEntity.getWorkflowId(), requestId);
                }
                WeaUser user = new WeaUser();
                user.setTenantKey(tenantKey);
                // If either write-back throws, the outer catch logs it after this tenant's result
                // entries are already recorded.
                batchUpdateTaskStatus(successIds, WfpBaseTimerTaskStatusEnum.APPROVEING, user);
                batchUpdateTaskStatus(failedIds, WfpBaseTimerTaskStatusEnum.CREATE_APPROVE_FAIL, user);
            } catch (Exception e) {
                logger.error("Exception", e);
            }
        }
        return result;
    }


    /**
     * Sets the status of the given tasks.
     *
     * @param ids
     * @param statusEnum
     * @param user
     */
    private void batchUpdateTaskStatus(List<Long> ids, WfpBaseTimerTaskStatusEnum statusEnum, WeaUser user) {
        // Empty lists are skipped, so a tenant with only successes or only failures makes a single
        // service call; the service is fetched with the tenant user passed in.
        if (ids.size() > 0) {
            ServiceUtil.getService(BaseTimerTaskServiceImpl.class, user).batchExecuteTasksByIds(ids, statusEnum);
        }
    }


}
