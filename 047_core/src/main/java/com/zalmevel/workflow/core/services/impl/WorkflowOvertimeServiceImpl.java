/*
 * Finds workflow requests whose current operators have run overtime, turns them into overtime
 * tasks, runs the remind and handle actions for those tasks, and copies the base data used by
 * overtime nodes for each tenant. The three public getOvertime entry points share one scan. It
 * clears earlier results and processes the already-overtime requests. It then sets a tenant
 * thread-local for each tenant in turn, processes that tenant's requests, and for each request
 * runs a fixed chain of commands per operator. Thread-local sharding key, tenant key and module
 * type carry the scope into those commands, while the sync path takes a distributed lock, checks
 * full versus incremental mode, then pages through each tenant's data twice.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.emonitor.bean.WeaResult;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.global.GlobalSyncLogEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeDatasEntity;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeQueryParams;
import com.zalmevel.workflow.common.entity.core.overtime.SyncRuningDataEntity;
import com.zalmevel.workflow.common.entity.core.overtime.UseOvertimeNodeEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.comment.RequestCommentReceiverCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.overtime.CalculateOvertimeCmd;
import com.zalmevel.workflow.core.cmd.overtime.CalculateRequestMinOvertimeCmd;
import com.zalmevel.workflow.core.cmd.overtime.DoHandleAutoFlowCmd;
import com.zalmevel.workflow.core.cmd.overtime.DoHandleCommonProcessCmd;
import com.zalmevel.workflow.core.cmd.overtime.DoHandleRejectToNodeCmd;
import com.zalmevel.workflow.core.cmd.overtime.DoHandleSubmitToNodeCmd;
import com.zalmevel.workflow.core.cmd.overtime.DoOvertimeValidateCmd;
import com.zalmevel.workflow.core.cmd.overtime.DoRemindFlowRemindCmd;
import com.zalmevel.workflow.core.cmd.overtime.DoRemindInfoCenterRemindCmd;
import com.zalmevel.workflow.core.cmd.overtime.DoRemindMailRemindCmd;
import com.zalmevel.workflow.core.cmd.overtime.DoRemindMsgRemindCmd;
import com.zalmevel.workflow.core.cmd.overtime.GetDesignatedIntervenersCmd;
import com.zalmevel.workflow.core.cmd.overtime.InsertDesignatedIntervenersCmd;
import com.zalmevel.workflow.core.cmd.overtime.SaveDesignatedIntervenersRequestLogCmd;
import com.zalmevel.workflow.core.cmd.overtime.UpdateLastRemindTimeCmd;
import com.zalmevel.workflow.core.cmd.overtime.scan.CalculateOvertimeHandleTaskCmd;
import com.zalmevel.workflow.core.cmd.overtime.scan.CalculateOvertimeRemindTaskCmd;
import com.zalmevel.workflow.core.cmd.overtime.scan.CalculateRequestOvertimeCmd;
import com.zalmevel.workflow.core.cmd.overtime.scan.ClearRequestOvertimeCmd;
import com.zalmevel.workflow.core.cmd.overtime.scan.GetAllOvertimeRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.overtime.scan.GetAllOvertimeTanantKeyCmd;
import com.zalmevel.workflow.core.cmd.overtime.scan.GetAlreadyOvertimeRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.overtime.scan.GetOvertimeStartTimeCmd;
import com.zalmevel.workflow.core.cmd.overtime.scan.GetRequestOperateCmd;
import com.zalmevel.workflow.core.cmd.overtime.scan.InitOvertimeTempDataCmd;
import com.zalmevel.workflow.core.cmd.overtime.scan.JudgeNeedOvertimeCmd;
import com.zalmevel.workflow.core.cmd.overtime.scan.LoadOvertimeSetCmd;
import com.zalmevel.workflow.core.cmd.overtime.scan.ParseToOvertimeTaskCmd;
import com.zalmevel.workflow.core.cmd.overtime.syncdata.HandleSyncOvertimeDataCmd;
import com.zalmevel.workflow.core.cmd.overtime.syncdata.LoadSyncOvertimeDataConfigCmd;
import com.zalmevel.workflow.core.cmd.overtime.syncdata.MarkAsCompeleteCmd;
import com.zalmevel.workflow.core.cmd.overtime.syncdata.PageQueryAllUsedOvertimeNodeCmd;
import com.zalmevel.workflow.core.cmd.overtime.syncdata.QueryAllNeedSyncTenantKeyCmd;
import com.zalmevel.workflow.core.cmd.overtime.syncdata.SaveSyncLogCmd;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeOperateEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeParamsEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeRuningDataEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTempDataEntity;
import com.zalmevel.workflow.core.entity.overtime.RemindTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.WfcOperatorEntity;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.overtime.OvertimeBiz;
import com.zalmevel.workflow.core.services.WorkflowOvertimeService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.net.InetAddress;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service whose methods mostly wrap a single command run through the inherited
 * commandExecutor, with user also inherited; only the scan, the designated-intervener handling and
 * the sync path add logic of their own.
 */
@Service
public class WorkflowOvertimeServiceImpl extends WeaService implements WorkflowOvertimeService {
    private final static Logger logger = LoggerFactory.getLogger(WorkflowOvertimeServiceImpl.class);
    /**
     * Used only by coreLogic with the key SYNC_OVERTIME_NODE_TASK_KEY, so one sync runs at a time
     * across nodes.
     */
    @Autowired
    private DistributionLockInterface distributionLockInterface;
    /**
     * Writes the scan error record for a scoped scan and the timing record for a load-all scan.
     */
    @Autowired
    RequestFlowLogUtil flowLogUtil;
    /**
     * Fires the start and end events around designated-intervener handling.
     */
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;

    /**
     * 计算所有的超时任务
     *
     * @return
     */
    @Override
    public List<OvertimeTaskEntity> getOvertimeList(boolean realAddTask) {

        // Passes zero request, workflow and node ids and no tenant key; the running entity is
        // built from these values alone, and its isLoadAll flag switches on the timing log.
        return calculateOvertimeTask(0, 0, 0, null, realAddTask);
    }

    /**
     * 计算单个超时任务
     *
     * @param requestId
     * @return
     */
    @Override
    public List<OvertimeTaskEntity> getOvertimeByRequestid(long requestId, long workflowId, long nodeId, String tenantKey, boolean realAddTask) {
        // Forwards every identifier unchanged, so the commands receive this request's scope.
        return calculateOvertimeTask(requestId, workflowId, nodeId, tenantKey, realAddTask);
    }


    /**
     * 计算单个超时任务
     *
     * @param nodeId
     * @return
     */
    @Override
    public List<OvertimeTaskEntity> getOvertimeByNodeid(long workflowId, long nodeId, String tenantKey, boolean realAddTask) {
        // Request id zero leaves the scan scoped by workflow and node rather than by one request.
        return calculateOvertimeTask(0, workflowId, nodeId, tenantKey, realAddTask);
    }

    /**
     * Returns the tasks it collected; when realAddTask is true each non-empty per-request batch
     * goes to OvertimeBiz instead, so the returned list can be empty even though tasks were found.
     * Any exception is logged and the list built so far is returned rather than thrown.
     */
    private List<OvertimeTaskEntity> calculateOvertimeTask(long requestId, long workflowId, long nodeId, String tenantKey, boolean realAddTask) {
        List<OvertimeTaskEntity> result = new ArrayList<>();
        OvertimeRuningDataEntity runingDataEntity = new OvertimeRuningDataEntity(requestId, workflowId, nodeId, tenantKey);
        try {
            if (runingDataEntity.isLoadAll()) {
                // A load-all scan saves its log entity under the same random number and
                // SCAN_ALL_OVERTIME twice: here before any work, and in the finally block once
                // timings and totals are added.
                commandExecutor.execute(new SaveSyncLogCmd(runingDataEntity.getRandomNum(), GlobalSyncLogEnum.SCAN_ALL_OVERTIME, JSON.toJSONString(runingDataEntity.getCmdExecuteLogEntity())));
            }
            // Runs before anything is recalculated; it gets the request id, node id and tenant key
            // but not the workflow id.
            commandExecutor.execute(new ClearRequestOvertimeCmd(requestId, nodeId, tenantKey));
            //已经超时的列表
            long t1 = System.currentTimeMillis();
            // Already-overtime requests are processed first and without a tenant thread-local. The
            // batch method sets a sharding key for each request and leaves it in place, so the
            // finally below removes the last one once the batch ends or fails.
            List<OvertimeOperateEntity> alreadyOvertimeRequestInfo = commandExecutor.execute(new GetAlreadyOvertimeRequestInfoCmd(runingDataEntity));
            if (alreadyOvertimeRequestInfo != null && alreadyOvertimeRequestInfo.size() > 0) {
                try {
                    calculateOvertimeTask(runingDataEntity, result, alreadyOvertimeRequestInfo, realAddTask);
                } finally {
                    RequestShardingTableUtil.removeSharingKey();
                }
            }
            if (runingDataEntity.isLoadAll()) {
                // Count and elapsed-time messages go into the log entity only for a load-all scan;
                // t1 is reset before each measured step so each message covers one step.
                runingDataEntity.getCmdExecuteLogEntity().addExeCmdMsg(" alreadyOvertimeRequestInfo总数：" + (alreadyOvertimeRequestInfo == null ? 0 : alreadyOvertimeRequestInfo.size()));
                runingDataEntity.getCmdExecuteLogEntity().addExeCmdMsg(" alreadyOvertimeRequestInfo总耗时：" + (System.currentTimeMillis() - t1));
            }
            t1 = System.currentTimeMillis();
            // The return value is unused; whatever this command works out reaches the tenant query
            // and later commands through runingDataEntity.
            commandExecutor.execute(new GetOvertimeStartTimeCmd(runingDataEntity));
            if (runingDataEntity.isLoadAll()) {
                runingDataEntity.getCmdExecuteLogEntity().addExeCmdMsg(" GetOvertimeStartTimeCmd耗时：" + (System.currentTimeMillis() - t1));
            }
            t1 = System.currentTimeMillis();
            //获取tenantKey
            List<String> tenantKeyList = commandExecutor.execute(new GetAllOvertimeTanantKeyCmd(runingDataEntity, alreadyOvertimeRequestInfo));
            if (tenantKeyList == null || tenantKeyList.size() <= 0) {
                return result;
            }
            if (runingDataEntity.isLoadAll()) {
                runingDataEntity.getCmdExecuteLogEntity().addExeCmdMsg(" tenantKeyList总数：" + tenantKeyList.size() + ",耗时：" + (System.currentTimeMillis() - t1));
            }
            // Each tenant gets its own thread-local context; runingDataEntity is mutated to that
            // tenant, so after the loop it holds the last tenant processed.
            for (String tempTenantKey : tenantKeyList) {
                try {
                    // This key is the scan's own request id, which is zero for node and full
                    // scans; per-request keys are set later by the batch method.
                    RequestShardingTableUtil.addSharingKey(runingDataEntity.getRequestId());
                    ShardingUtil.setTenantKeyThreadLocal(tempTenantKey);
                    runingDataEntity.setTenantKey(tempTenantKey);
                    // Receives the already-overtime list as well as the current tenant's scope.
                    List<OvertimeOperateEntity> allOvertimeRequestInfo = commandExecutor.execute(new GetAllOvertimeRequestInfoCmd(runingDataEntity, alreadyOvertimeRequestInfo));
                    if (allOvertimeRequestInfo != null && allOvertimeRequestInfo.size() > 0) {
                        calculateOvertimeTask(runingDataEntity, result, allOvertimeRequestInfo, realAddTask);
                    }

                } finally {
                    // Both thread-locals are cleared after every tenant, including on an
                    // exception, so the next tenant or the next work on this thread does not
                    // inherit them.
                    RequestShardingTableUtil.removeSharingKey();
                    ShardingUtil.removeTenantKeyThreadLocal();
                }
            }
            if (runingDataEntity.isLoadAll()) {
                runingDataEntity.getCmdExecuteLogEntity().addExeCmdMsg(" allOvertimeRequestInfo总耗时：" + (System.currentTimeMillis() - t1));
            }
        } catch (Exception e) {
            logger.error("err", e);
            logger.info("超时扫描报错requestid：" + requestId + "   nodeid：" + nodeId + "  msg:" + e.getMessage(), e);
            if (!runingDataEntity.isLoadAll()) {
                flowLogUtil.writeLog(user, "scanovertimeerror", "超时扫描报错", runingDataEntity.getRandomNum(), 0, "超时扫描报错requestid：" + requestId + "   nodeid：" + nodeId + "  msg:" + e.getMessage());
            }
            return result;
        } finally {
            // Runs on normal completion, early return and exception alike; a failure looking up
            // the local host or serialising the log is noted or logged without stopping the final
            // save.
            if (runingDataEntity.isLoadAll()) {
                runingDataEntity.getCmdExecuteLogEntity().addExeCmdMsg(" 超时总数：" + result.size());
                try {
                    InetAddress addr = InetAddress.getLocalHost();
                    runingDataEntity.getCmdExecuteLogEntity().getExeCmdData().put("HostAddress", addr.getHostAddress());
                    runingDataEntity.getCmdExecuteLogEntity().getExeCmdData().put("HostName", addr.getHostName());
                } catch (Exception e) {
                    runingDataEntity.getCmdExecuteLogEntity().addExeCmdMsg("获取ip报错");
                }
                try {
                    logger.info("全盘扫描耗时日志：{}", JSON.toJSONString(runingDataEntity.getCmdExecuteLogEntity()));
                } catch (Exception e) {
                    logger.info("全盘扫描耗时日志打印报错", e);
                }
                // The end time is set before the flow log is written and the sync log saved, so
                // both carry it.
                runingDataEntity.getCmdExecuteLogEntity().setEnd(DateTimeUtil.getCurrentDate());
                flowLogUtil.writeLog(user, "scanallovertime", "超时全盘扫描", runingDataEntity.getRandomNum(), 0, runingDataEntity.getCmdExecuteLogEntity(), true);
                commandExecutor.execute(new SaveSyncLogCmd(runingDataEntity.getRandomNum(), GlobalSyncLogEnum.SCAN_ALL_OVERTIME, JSON.toJSONString(runingDataEntity.getCmdExecuteLogEntity())));
            }
        }
        return result;
    }

    /**
     * Processes one list of requests. With realAddTask false every request's tasks join result;
     * with it true, non-empty batches go to OvertimeBiz.addInThread and empty ones add nothing.
     * For three requests yielding 2, 0 and 1 tasks, result grows by 3 in the first case, while the
     * second makes two addInThread calls and adds none.
     */
    private void calculateOvertimeTask(OvertimeRuningDataEntity runingDataEntity, List<OvertimeTaskEntity> result, List<OvertimeOperateEntity> allOvertimeRequestInfo, boolean realAddTask) {
        Iterator<OvertimeOperateEntity> requestIdIter = allOvertimeRequestInfo.iterator();
        while (requestIdIter.hasNext()) {
            OvertimeOperateEntity overtimeOperateEntity = requestIdIter.next();
            // The sharding key is set per request before its commands run and is not removed here;
            // the caller clears it.
            RequestShardingTableUtil.addSharingKey(overtimeOperateEntity.getRequestId());
            List<OvertimeTaskEntity> overtimeTaskEntities = calculateOvertimeTask(runingDataEntity, overtimeOperateEntity);
            if (realAddTask && overtimeTaskEntities.size() > 0) {
                OvertimeBiz.getInstance().addInThread(overtimeTaskEntities);
            } else {
                result.addAll(overtimeTaskEntities);
            }
        }
    }


    /**
     * 计算单个requestId的超时任务
     */
    private List<OvertimeTaskEntity> calculateOvertimeTask(OvertimeRuningDataEntity runingDataEntity, OvertimeOperateEntity overtimeOperateEntity) {
        // Builds the tasks of one request, one pass per entry of its current-operator map. An
        // unknown module code falls back to WORKFLOW, and the module type is put in a thread-local
        // before the commands run and is not reset here. Any exception is logged and the tasks
        // gathered so far are returned.
        ArrayList<OvertimeTaskEntity> overtimeTaskList = new ArrayList<>();
        int module = overtimeOperateEntity.getModule();
        ModuleType moduleType = ModuleType.getModuleType(module);
        moduleType = moduleType == null ? ModuleType.WORKFLOW : moduleType;
        try {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
            Map<String, WfcOperatorEntity> currentOperatorMap = commandExecutor.execute(new GetRequestOperateCmd(overtimeOperateEntity));
            // With no current operators the request returns an empty list and skips the
            // minimum-overtime step.
            if (currentOperatorMap.size() <= 0) {
                return overtimeTaskList;
            }
            WeaUser oneOperator = null;
            for (String key : currentOperatorMap.keySet()) {
                WfcOperatorEntity wfcOperatorEntity = currentOperatorMap.get(key);
                // An entry that cannot be initialised is skipped and adds neither an operator nor
                // a task.
                OvertimeTempDataEntity overtimeTempDataEntity = commandExecutor.execute(new InitOvertimeTempDataCmd(moduleType, key, wfcOperatorEntity));
                if (overtimeTempDataEntity == null) {
                    continue;
                }
                // The return value is not used: the entry carries on even when the chain stops
                // early, and a task is added only if the entity ends up holding one.
                calculateOvertimeTask(runingDataEntity, overtimeTempDataEntity);
                if (overtimeTempDataEntity == null) {
                    continue;
                }
                // Keeps the operator of the first entry that got past initialisation; it is the
                // single operator given to the minimum-overtime calculation.
                oneOperator = oneOperator == null ? overtimeTempDataEntity.getOneRequestOperator() : oneOperator;
                OvertimeTaskEntity overtimeTaskEntity = overtimeTempDataEntity.getOvertimeTaskEntity();
                if (overtimeTaskEntity != null) {
                    overtimeTaskList.add(overtimeTaskEntity);
                }
            }

            //计算请求的最短超时时间
            Map<String, List<OvertimeParamsEntity>> calculateData = new HashMap<>();
            // Runs once per request after all entries, even when no task was produced, with a
            // one-entry map from the request's tenant key to its request id and that operator;
            // oneOperator is still null if no entry initialised.
            calculateData.put(overtimeOperateEntity.getTenantKey(), Arrays.asList(new OvertimeParamsEntity(overtimeOperateEntity.getRequestId(), oneOperator)));
            commandExecutor.execute(new CalculateRequestMinOvertimeCmd(calculateData));
        } catch (Exception e) {
            logger.error("{}计算单个超时任务报错tenantKey:{},moduleType:{}", overtimeOperateEntity.getRequestId(), overtimeOperateEntity.getTenantKey(), moduleType, e);
        }
        return overtimeTaskList;
    }

    //计算超时任务
    private OvertimeTempDataEntity calculateOvertimeTask(OvertimeRuningDataEntity overtimeRuningDataEntity, OvertimeTempDataEntity overtimeTempDataEntity) {
        // Runs the commands for one operator in a fixed order on the same entity: load the
        // overtime settings, check the node needs overtime, compute the request's overtime, then
        // derive remind and handle tasks and combine them into the task. Each of the first three
        // returning false stops the chain with null. An exception is logged and the partly filled
        // entity is returned rather than null.
        if (overtimeTempDataEntity == null) {
            return null;
        }
        try {
            //加载超时设置
            boolean judgement = commandExecutor.execute(new LoadOvertimeSetCmd(overtimeRuningDataEntity, overtimeTempDataEntity));
            if (!judgement) {
                return null;
            }
            //当前节点是否需要判断超时
            judgement = commandExecutor.execute(new JudgeNeedOvertimeCmd(overtimeTempDataEntity));
            if (!judgement) {
                return null;
            }
            //计算requestid超时
            judgement = commandExecutor.execute(new CalculateRequestOvertimeCmd(overtimeTempDataEntity));
            if (!judgement) {
                return null;
            }
            //计算超时的提醒任务
            commandExecutor.execute(new CalculateOvertimeRemindTaskCmd(overtimeTempDataEntity));
            //计算超时的处理任务
            commandExecutor.execute(new CalculateOvertimeHandleTaskCmd(overtimeTempDataEntity));


            commandExecutor.execute(new ParseToOvertimeTaskCmd(overtimeTempDataEntity));


        } catch (Exception e) {
            logger.error("{}计算单个节点超时任务报错nodeid:{},tenantKey:{}", overtimeTempDataEntity.getRequestId(), overtimeTempDataEntity.getNodeId(), overtimeTempDataEntity.getTenantKey(), e);
        }
        return overtimeTempDataEntity;
    }


    //====================================提醒===============================================
    /**
     * 流程提醒
     *
     * @param overtimeTaskEntity
     * @param remindTaskEntity
     * @return
     */

    @Override
    public boolean flowRemind(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity) {

        // Each remind method casts its command's result to boolean and adds no handling of its
        // own.
        return (boolean) commandExecutor.execute(new DoRemindFlowRemindCmd(overtimeTaskEntity, remindTaskEntity));
    }

    /**
     * 消息中心提醒
     *
     * @param overtimeTaskEntity
     * @param remindTaskEntity
     * @return
     */
    @Override
    public boolean msgRemind(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity) {
        return (boolean) commandExecutor.execute(new DoRemindMsgRemindCmd(overtimeTaskEntity, remindTaskEntity));
    }

    /**
     * 工作提醒
     *
     * @param overtimeTaskEntity
     * @param remindTaskEntity
     * @return
     */
    @Override
    public boolean infoCenterRemind(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity) {
        return (boolean) commandExecutor.execute(new DoRemindInfoCenterRemindCmd(overtimeTaskEntity, remindTaskEntity));
    }

    /**
     * 邮件提醒
     *
     * @param overtimeTaskEntity
     * @param remindTaskEntity
     * @return
     */
    @Override
    public boolean mailRemind(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity) {
        return (boolean) commandExecutor.execute(new DoRemindMailRemindCmd(overtimeTaskEntity, remindTaskEntity));
    }

    /**
     * 提醒成功后修改最后提醒时间
     *
     * @param overtimeTaskEntity
     * @param remindTaskEntity
     * @return
     */
    @Override
    public boolean UpdateLastRemindTime(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity) {
        // Sends nothing itself; it takes the same task pair as the remind methods.
        return (boolean) commandExecutor.execute(new UpdateLastRemindTimeCmd(overtimeTaskEntity, remindTaskEntity));
    }

    //====================================处理===============================================
    /**
     * 自动流转
     *
     * @param overtimeTaskEntity
     * @param handleTaskEntity
     * @return
     */
    @Override
    public boolean autoFlowHandle(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity) {
        // Unlike the reject, submit and intervener handlers, this does not run
        // DoHandleCommonProcessCmd itself; doHandleCommenProcess offers that step separately.
        return (boolean) commandExecutor.execute(new DoHandleAutoFlowCmd(overtimeTaskEntity, handleTaskEntity));
    }

    /**
     * 驳回到指定节点
     *
     * @param overtimeTaskEntity
     * @param handleTaskEntity
     * @return
     */
    @Override
    public boolean backToNodeHandle(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity) {
        // The common process runs with the reject outcome whether it is true or false; an
        // exception from the reject command skips it and propagates.
        boolean flag = (boolean) commandExecutor.execute(new DoHandleRejectToNodeCmd(overtimeTaskEntity, handleTaskEntity));
        commandExecutor.execute(new DoHandleCommonProcessCmd(overtimeTaskEntity, handleTaskEntity, flag));
        return flag;

    }

    /**
     * 指定干预人
     *
     * @param overtimeTaskEntity
     * @param handleTaskEntity
     * @return
     */
    @Override
    public boolean intervenerHandle(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity) {
        // Loads the request, fires the start event and looks up the interveners; if there are any,
        // it records a before-snapshot, inserts them under a fresh batch number, saves a request
        // log listing them as receivers, records the after-snapshot and fires the end event. An
        // exception inside the try sets the result to false instead of propagating.
        boolean result = true;

        try {
            RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(overtimeTaskEntity.getRequestId(), overtimeTaskEntity.getNodeId(), user));
            // Captured before the start event and passed to the before-snapshot.
            LocalDateTime currentDateTime = LocalDateTime.now();
            RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
            requestData.setRequestId(overtimeTaskEntity.getRequestId());
            requestData.setRequestBaseInfo(requestCommonEntity.getRequestBaseInfo());
            // The event payload uses CONSULTATION as its operate type, while the operation log
            // below uses OVERTIME_DESIGNATE_INTERVENER.
            requestData.setOperateType(RequestOperateTypeEnum.CONSULTATION);
            requestData.setUser(user);
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.OVERTIME_DESIGNATED_INTERVENER_START}, requestData, new HashMap<String, Object>());


            List<OperatorInfoEntity> operatorInfoEntities = commandExecutor.execute(new GetDesignatedIntervenersCmd(requestCommonEntity, overtimeTaskEntity, handleTaskEntity, user));
            // No interveners returns true from inside the try: the finally still clears the cached
            // modify data, but the end event is not fired and the common process after the finally
            // is skipped.
            if (operatorInfoEntities == null || operatorInfoEntities.size() <= 0) {
                return true;
            }

            // Run through the static CommandExecutorUtil rather than commandExecutor; the entity
            // it returns is what FlowTransAfterCmd later receives.
            RequestOperationLogEntity operationLogEntity = CommandExecutorUtil.execute(FlowTransBeforeCmd.init(overtimeTaskEntity.getRequestId(), overtimeTaskEntity.getWorkflowId(), overtimeTaskEntity.getNodeId(), user, RequestOperateTypeEnum.OVERTIME_DESIGNATE_INTERVENER, currentDateTime, new HashMap<>()));
            //流程指定干预人操作
            requestCommonEntity.setBatchNumber(IdGenerator.generate());//重置一个批次号

            commandExecutor.execute(new InsertDesignatedIntervenersCmd(operatorInfoEntities, requestCommonEntity, user));
            RequestLogEntity logEntity = new RequestLogEntity();
            // The id is assigned before the receiver command, which returns the entity that is
            // then saved, so the reassignment is needed.
            logEntity.setId(IdGenerator.generate());
            logEntity = commandExecutor.execute(new RequestCommentReceiverCmd(operatorInfoEntities, logEntity));
            commandExecutor.execute(new SaveDesignatedIntervenersRequestLogCmd(requestCommonEntity, overtimeTaskEntity, handleTaskEntity, logEntity, user));
            RequestOperationLogEntity operationLog = CommandExecutorUtil.execute(new FlowTransAfterCmd(operationLogEntity, user, requestCommonEntity.getBatchNumber()));
            // Copies the modify data from the after-snapshot into the event so the end event
            // carries it.
            requestData.setOperateModifyData(operationLog.getOperateModifyData());
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.OVERTIME_DESIGNATED_INTERVENER_END}, requestData, new HashMap<String, Object>());
            result = true;
        } catch (Exception e) {
            logger.error("~~intervenerHandle~error,requestid:{},nodeid:{}", overtimeTaskEntity.getRequestId(), overtimeTaskEntity.getNodeId(), e);
            result = false;
        } finally {
            // Clears the request's operate modify data on every path, including the early return
            // and failures.
            OperateDataCacheUtil.removeOperateModifyData(overtimeTaskEntity.getRequestId());
        }
        // Runs after the finally block with the success or failure outcome, but not when no
        // intervener was found.
        commandExecutor.execute(new DoHandleCommonProcessCmd(overtimeTaskEntity, handleTaskEntity, result));

        return result;

    }

    /**
     * 强制流转到指定节点
     *
     * @param overtimeTaskEntity
     * @param handleTaskEntity
     * @return
     */
    @Override
    public boolean submitToNodeHandle(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity) {
        // Same pattern as the reject handler: the command outcome is passed to the common process
        // and then returned.
        boolean flag = commandExecutor.execute(new DoHandleSubmitToNodeCmd(overtimeTaskEntity, handleTaskEntity));
        commandExecutor.execute(new DoHandleCommonProcessCmd(overtimeTaskEntity, handleTaskEntity, flag));

        return flag;
    }


    /**
     * 处理后的公共处理
     *
     * @param overtimeTaskEntity
     * @param handleTaskEntity
     * @param handleResult
     * @return
     */
    @Override
    public boolean doHandleCommenProcess(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity, boolean handleResult) {
        // Public entry to the step that the reject, submit and intervener handlers already run
        // themselves; calling it after those runs it a second time.
        return (boolean) commandExecutor.execute(new DoHandleCommonProcessCmd(overtimeTaskEntity, handleTaskEntity, handleResult));
    }


    //====================================后置校验操作===============================================
    /**
     * 处理任务的后置校验
     *
     * @param overtimeTaskEntity
     * @param handleTaskEntity
     * @return
     */
    @Override
    public boolean overtimeHandelValidate(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity) {
        // Handle and remind validation share DoOvertimeValidateCmd, with the constructor overload
        // chosen by the task type.
        return (boolean) commandExecutor.execute(new DoOvertimeValidateCmd(overtimeTaskEntity, handleTaskEntity));
    }

    /**
     * 提醒任务的后置校验
     *
     * @param overtimeTaskEntity
     * @param remindTaskEntity
     * @return
     */
    @Override
    public boolean overtimeRemindValidate(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity) {
        return (boolean) commandExecutor.execute(new DoOvertimeValidateCmd(overtimeTaskEntity, remindTaskEntity));
    }

    /**
     * 计算超时
     *
     * @param event
     * @param requestEntity
     * @param customPropertiesMap
     * @return
     */
    @Override
    public WorkflowExeEventListenerResult calculateOvertimeTask(WorkflowEvent event, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // Event-listener entry; the listener result comes straight from the command.
        return commandExecutor.execute(new CalculateOvertimeCmd(event, requestEntity, customPropertiesMap));
    }


    /**
     * 处理同步订阅方的超时节点数据
     */
    @Override
    public boolean handleSyncOvertimeData(List<UseOvertimeNodeEntity> overtimeNodeEntities) {
        // Passes no running data, so this runs outside a sync run; only the result status is
        // returned and its message is dropped.
        WeaResult<Object> result = commandExecutor.execute(new HandleSyncOvertimeDataCmd(null, overtimeNodeEntities));
        return result.isStatus();
    }


    /***
     * 同步源表的超时节点上用的基础数据
     * @param isIncrement 是否是增量调用
     * @param isThread 是否是多线程异步
     */
    @Override
    public WeaResult<Object> syncAllUsedOvertimeNode(boolean isIncrement, boolean isThread) {
        // Async mode submits the work and reports success at once, so the real result, including a
        // lock or mode failure, never reaches the caller. Both modes pass no query params, so
        // coreLogic loads them from config.
        if (isThread) {
            WfcThreadPoolUtil.getAsyncFlowThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    coreLogic(isIncrement, null);
                }
            });
            return WeaResult.success(I18nUtil.getMsg(110672, "异步执行", user));
        } else {
            return coreLogic(isIncrement, null);
        }
    }

    /***
     * 修复同步源表的超时节点上用的基础数据
     * @param isThread 是否是多线程异步
     */
    public WeaResult<Object> fixSyncAllUsedOvertimeNode(SyncOvertimeQueryParams queryParams, boolean isThread) {
        // Calls coreLogic in incremental mode with the supplied params, so the config load is
        // skipped and the mode check passes only if queryParams.isSyncAll() is already true; null
        // params fall back to the config load.
        if (isThread) {
            WfcThreadPoolUtil.getAsyncFlowThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    coreLogic(true, queryParams);
                }
            });
            return WeaResult.success(I18nUtil.getMsg(110672, "异步执行", user));
        } else {
            return coreLogic(true, queryParams);
        }
    }


    /**
     * Runs one sync: takes the lock, loads params if none were given, checks the mode, lists
     * tenants, pages through each tenant twice and marks completion. Early checks return fail; an
     * exception is logged, saved as SYNC_OVERTIME_NODE_ERROR, and then falls through to the
     * success return.
     */
    private WeaResult<Object> coreLogic(boolean isIncrement, SyncOvertimeQueryParams queryParams) {
        CmdExecuteLogEntity logEntity = CmdExecuteLogEntity.init("overtimeService-syncAllUsedOvertimeNode");
        try {
            // A failed host lookup is noted in the log entity and does not stop the sync.
            InetAddress addr = InetAddress.getLocalHost();
            logEntity.getExeCmdData().put("HostAddress", addr.getHostAddress());
            logEntity.getExeCmdData().put("HostName", addr.getHostName());
        } catch (Exception e) {
            logEntity.addExeCmdMsg("获取ip报错");
        }
        // Created before the try so the catch block can log through it even if the lock or config
        // step fails; it is replaced after the mode check.
        SyncRuningDataEntity runingDataEntity = new SyncRuningDataEntity(logEntity);
        boolean isGetLock = false;
        try {
            // When the lock is not acquired, isGetLock stays false and the finally block skips
            // unlock.
            isGetLock = distributionLockInterface.isSuccessTryLock("SYNC_OVERTIME_NODE_TASK_KEY");
            if (!isGetLock) {
                logger.info("其他节点正在同步");
                return WeaResult.fail(I18nUtil.getMsg(182440, "其他节点正在同步", user));
            }
            if (queryParams == null) {
                WeaResult<SyncOvertimeQueryParams> configResult = commandExecutor.execute(new LoadSyncOvertimeDataConfigCmd());
                if (!configResult.isStatus()) {
                    logger.info("syncAllUsedOvertimeNode-error:" + configResult.getMsg());
                    return WeaResult.fail(configResult.getMsg());
                }
                queryParams = configResult.getData();
            }
            // A full run is refused once syncAll is set and an incremental run is refused until it
            // is, so the first accepted call must be a full one.
            if (queryParams.isSyncAll() && !isIncrement) {
                logger.info("syncAllUsedOvertimeNode-error:已经全量同步过了");
                return WeaResult.fail(I18nUtil.getMsg(182441, "已经全量同步过了", user));
            }
            if ((!queryParams.isSyncAll()) && isIncrement) {
                logger.info("syncAllUsedOvertimeNode-error:还未全量同步过，此次增量调用作废");
                return WeaResult.fail(I18nUtil.getMsg(182442, "还未全量同步过，此次增量调用作废", user));
            }
            // Stores the opposite of isIncrement: a full call, where syncAll was false, sets it to
            // true, and an incremental call, where it was true, sets it to false; the updated
            // params go into the fresh running entity.
            queryParams.setSyncAll(!isIncrement);
            runingDataEntity = new SyncRuningDataEntity(logEntity);
            runingDataEntity.setQueryParams(queryParams);
            List<String> tenantKeys = commandExecutor.execute(new QueryAllNeedSyncTenantKeyCmd(runingDataEntity));
            // With no tenants the run is saved as SYNC_OVERTIME_NODE and returns fail without
            // marking completion.
            if (tenantKeys == null || tenantKeys.size() <= 0) {
                runingDataEntity.getCmdExecuteLogEntity().addExeCmdMsg("没用需要同步数据的租户");
                commandExecutor.execute(new SaveSyncLogCmd(runingDataEntity.getOperateId(), GlobalSyncLogEnum.SYNC_OVERTIME_NODE, JSON.toJSONString(runingDataEntity.getCmdExecuteLogEntity())));
                return WeaResult.fail(I18nUtil.getMsg(182443, "没有需要同步数据的租户", user));
            }
            runingDataEntity.getCmdExecuteLogEntity().addExeCmdMsg("allTenantKey-size:" + tenantKeys.size());
            // Saved once before the tenant loop with the tenant count, then again at the end or on
            // error.
            commandExecutor.execute(new SaveSyncLogCmd(runingDataEntity.getOperateId(), GlobalSyncLogEnum.SYNC_OVERTIME_NODE, JSON.toJSONString(runingDataEntity.getCmdExecuteLogEntity())));
            //遍历租户分页同步
            for (int i = 0; i < tenantKeys.size(); i++) {
                String tenantKey = tenantKeys.get(i);
                // Blank tenant keys are skipped rather than queried.
                if (StringUtils.isEmpty(tenantKey)) {
                    continue;
                }
                //先同步流程超时节点数据
                queryParams.setSyncWfpf(false);
                queryParams.setCurrentPage(1);
                queryParams.setTenantKey(tenantKey);
                pageHandleData(runingDataEntity);
                //再同步流程批量数据
                queryParams.setSyncWfpf(true);
                queryParams.setCurrentPage(1);
                queryParams.setTenantKey(tenantKey);
                pageHandleData(runingDataEntity);
            }
            //结束标志
            commandExecutor.execute(new MarkAsCompeleteCmd(runingDataEntity));
            commandExecutor.execute(new SaveSyncLogCmd(runingDataEntity.getOperateId(), GlobalSyncLogEnum.SYNC_OVERTIME_NODE_END, JSON.toJSONString(runingDataEntity.getCmdExecuteLogEntity())));
        } catch (Exception e) {
            runingDataEntity.getCmdExecuteLogEntity().addExeCmdMsg("error:" + e.getMessage());
            logger.error(runingDataEntity.getOperateId() + "syncovertimenode-error:", e);
            commandExecutor.execute(new SaveSyncLogCmd(runingDataEntity.getOperateId(), GlobalSyncLogEnum.SYNC_OVERTIME_NODE_ERROR, JSON.toJSONString(runingDataEntity.getCmdExecuteLogEntity())));
        } finally {
            try {
                // The unlock is guarded and its failure only logged, so it cannot replace the
                // method's result.
                if (isGetLock) {
                    distributionLockInterface.unLock("SYNC_OVERTIME_NODE_TASK_KEY");
                }
            } catch (Exception e) {
                logger.error("sync overtime node fail unlock", e);
            }
        }
        // Reached after success and after a caught exception alike, so a sync that failed mid-way
        // still returns success with its log entity.
        return WeaResult.success(logEntity);
    }


    /**
     * Handles one page and, while the query reports more, advances the shared page number and
     * recurses, one stack frame per page. For three pages it handles 1, 2 and 3 and stops when
     * page 3 reports no more. A null page stops the walk; only the data is checked, not the
     * query's status.
     */
    private void pageHandleData(SyncRuningDataEntity runingDataEntity) {
        SyncOvertimeQueryParams queryParams = runingDataEntity.getQueryParams();
        WeaResult<SyncOvertimeDatasEntity> dataResut = commandExecutor.execute(new PageQueryAllUsedOvertimeNodeCmd(runingDataEntity));
        SyncOvertimeDatasEntity data = dataResut.getData();
        if (data == null) {
            return;
        }
        //处理当前页数据
        commandExecutor.execute(new HandleSyncOvertimeDataCmd(runingDataEntity, data.getDatas()));
        if (!data.isHasMore()) {
            return;
        }
        queryParams.addCurrentPage();
        pageHandleData(runingDataEntity);
    }


}
