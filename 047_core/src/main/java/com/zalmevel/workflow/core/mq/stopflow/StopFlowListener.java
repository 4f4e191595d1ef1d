/*
 * Receives stop-flow messages and, for each distinct workflow id, cancels or re-adds that
 * workflow's overtime and robot scheduled tasks. listenStopFlowData validates the message and
 * hands off to calTask. calTask fetches each workflow's node list over RPC on the calling thread,
 * then submits two jobs to the shared stop-flow thread pool, and both jobs read that same list.
 * calOvertimeTask and calRobotTask choose by stopFlowData: 1 cancels, 0 adds, and any other value
 * does nothing.
 */
package com.zalmevel.workflow.core.mq.stopflow;

import com.google.gson.Gson;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfCreateBaseInfoMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfDeleteTypeChangeMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfStopFlowDataMessage;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.mq.handler.baseinfo.BaseInfoMqListener;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.overtime.OvertimeBiz;
import com.zalmevel.workflow.core.job.flow.robot.RobotTaskBiz;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 说明：停用流程 停用流程中的计划任务
 * <p>
 */
@Component
public class StopFlowListener implements BaseInfoMqListener {

    private static Logger log = LoggerFactory.getLogger(StopFlowListener.class);

    /**
     * Remote node-definition service in the workflow_engine RPC group; calTask uses it to load
     * each workflow's nodes by workflow id and user id.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    /**
     * The create and delete-type callbacks only defer to the BaseInfoMqListener defaults; this
     * listener's own work happens only for stop-flow messages.
     */
    @Override
    public void listenCreate(WfCreateBaseInfoMessage message) {
        BaseInfoMqListener.super.listenCreate(message);
    }

    @Override
    public void listenDeleteType(WfDeleteTypeChangeMessage message) {
        BaseInfoMqListener.super.listenDeleteType(message);
    }

    public void listenStopFlowData(WfStopFlowDataMessage message) {
        // A null message is logged and dropped, so no scheduled task changes.
        if(message==null){
            log.error("stopFlow listener message is null");
            return;
        }
        String tenantKey = message.getTenantKey();
        long userId = message.getUserId();
        // A negative userId or a tenant key equal to the empty string ends processing, while
        // userId 0 passes; for example userId -1 logs the param error and returns before any task
        // work.
        if("".equals(tenantKey)||userId<0){
            log.error("stopFlow listener message param error");
            return;
        }
        // A new Gson instance serializes the whole message on every call, just for this log line.
        log.info("stopFlow listener message:{}", new Gson().toJson(message));
        calTask(message.getWorkflowIds(), message.getStopFlowData(), tenantKey, userId);

    }

    @Override
    public ModuleType getModule() {
        return ModuleUtil.getModuleType();
    }

    /**
     * 停用流程操作超时、智能体定时任务
     * @param workflowIds
     * @param stopFlowData
     */
    private void calTask(List<Long> workflowIds, int stopFlowData, String tenantKey, long userId) {
        // Collecting into a Set drops duplicate ids, so [5, 5, 7] submits one pair of jobs for 5
        // and one pair for 7; an empty or null list submits nothing.
        if (!CollectionUtils.isEmpty(workflowIds)){
            for (Long workflowId : workflowIds.stream().collect(Collectors.toSet())){
                // The node list is fetched synchronously, before either job is queued, so an
                // exception from this RPC leaves the loop and skips later workflows; both queued
                // jobs then share this one list.
                List<WfpNodeBaseEntity> nodeBaseListInfo = wfpNodeRest.getNodeBaseListInfo(workflowId, userId);
                // Overtime and robot work run as separate pool jobs, so they may finish in either
                // order and after this method has returned.
                WfcThreadPoolUtil.getWfcStopFlowTaskThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        calOvertimeTask(nodeBaseListInfo, workflowId, stopFlowData, tenantKey);
                    }
                });
                WfcThreadPoolUtil.getWfcStopFlowTaskThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        calRobotTask(nodeBaseListInfo, workflowId, stopFlowData, tenantKey);
                    }
                });
            }
        }
    }

    private void calOvertimeTask(List<WfpNodeBaseEntity> nodeBaseListInfo, Long workflowId, int stopFlowData, String tenantKey){
        //停用流程，取消定时任务
        OvertimeBiz overtimeBiz = OvertimeBiz.getInstance();
        // On stop, cancellation covers every node of any type, one call per node id; on enable, a
        // single add is made per workflow with node id 0L rather than one per node.
        if (stopFlowData == 1){
            for (WfpNodeBaseEntity wfpNodeBase : nodeBaseListInfo){
                overtimeBiz.cancelOvertimeTaskByNodeId(wfpNodeBase.getId(), tenantKey);
            }
        }else if (stopFlowData == 0){
            //启用流程
            overtimeBiz.addOvertimeTask(workflowId, 0L, tenantKey);
        }
    }

    private void calRobotTask(List<WfpNodeBaseEntity> nodeBaseListInfo, Long workflowId, int stopFlowData, String tenantKey){
        //停用流程，取消定时任务
        RobotTaskBiz robotTaskBiz = RobotTaskBiz.getInstance();
        for (WfpNodeBaseEntity wfpNodeBase : nodeBaseListInfo){
            // Only WAIT nodes are handled here; nodes of other types are skipped for both cancel
            // and add, so a list with no WAIT node changes nothing.
            if (wfpNodeBase.getNodeType() == WfpNodeType.WAIT) {
                if (stopFlowData == 1){
                    robotTaskBiz.cancelRobotTaskByNodeId(wfpNodeBase.getId(), tenantKey);
                }else if (stopFlowData == 0){
                    //启用流程
                    robotTaskBiz.addRobotTaskByWorkflowId(workflowId, wfpNodeBase.getId(), tenantKey);
                }
            }
        }
    }


}
