/*
 * Settles the queue entries waiting on a request's current node after a submit or an intervention
 * on that request. execute checks the runtime data and works out the request id and node id, then
 * takes up to three steps in order. On a failed submit it resets the operate rows and, if any row
 * changed, dispatches an ASYN_SUBMIT_END event. If the flow moved on successfully, it deletes the
 * node's queue rows and stops. Otherwise, on a submit, addTask2Mq hands the queue's first entry to
 * the async flow utility and deletes that entry; any exception is logged and yields false.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.FlowQueueEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.dao.flow.FlowQueueDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.flow.RequestFlowAsyncBean;
import com.zalmevel.workflow.core.job.flow.queue.RequestAsyncFlowUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
  * @Description:  流程提交成功后，判断对应的队列任务重试执行
 */
public class RetryAddQueueSubmitTaskCmd extends AbstractCommand<Boolean> {
    private static final       Logger logger            = LoggerFactory.getLogger(RetryAddQueueSubmitTaskCmd.class);
    /**
     * Set only by the constructor; execute returns false at once when it is null or carries no
     * request parameters.
     */
    private RequestRuntimeDataEntity runtimeData;
    /**
     * May be null: a null result counts as a failed submit and never as a successful flow.
     */
    private RequestOperationResultEntity operationResult;

    @Resource
    private OperateDao operateDao;

    @Resource
    private FlowQueueDao flowQueueDao;

    @Resource
    private RequestAsyncFlowUtil asyncFlowUtil;

    @Resource
    private WorkflowExeEventDispatch flowExeEventDispatch;

    /**
     * Copied from the request parameters inside execute; isSubmit and isIntervention compare
     * against it, so they only give meaningful answers after that assignment.
     */
    private String src;

    /**
     * 入参 用于判断请求是否成功
     * @param operationResult 流程提交后返回的结果
     * @param runtimeData 流程运行时数据实例，请求流程使用的数据都存储在里面
     * @param user 当前操作人
     */
    public RetryAddQueueSubmitTaskCmd(RequestOperationResultEntity operationResult,RequestRuntimeDataEntity runtimeData, WeaUser user) {
        this.runtimeData = runtimeData;
        this.operationResult = operationResult;
        // user is inherited from the base command; execute and addTask2Mq read its id and tenant
        // key, and a failure from that inside execute ends in the catch with false.
        this.user = user;
    }

    /**
     * 流程提交或干预后，处理队列中对应的任务
     * @param commandContext
     * @return 是否执行成功
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        try{
            if (runtimeData == null) {
                return false;
            }
            RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
            if (requestParamData == null) {
                return false;
            }

            // When the runtime data reports the request was added to the flow queue, nothing is
            // retried and false is returned.
            if(runtimeData.getAddFlowQueue()){
                return false;
            }

            src = requestParamData.getSrc();
            // 只在提交和干预的时候重试
            if(!isSubmit() && !isIntervention()){
                return false;
            }

            Long requestId = runtimeData.getRequestId();
            Long nodeId = null;
            // Falls back to the id in the request parameters when the runtime id is null or 0,
            // e.g. runtime id 0 with parameter id 123 uses 123.
            if (isNullOrZero(requestId)) {
                requestId = requestParamData.getRequestId();
            }
            WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
            if (userCurrentNode != null) {
                nodeId = userCurrentNode.getId();
            }

            // Both ids must be non-null and non-zero, since every later query is keyed by request
            // and node.
            if (isNullOrZero(requestId) || isNullOrZero(nodeId)) {
                return false;
            }

            // 提交失败，修改operate表isProcessing = 0
            if(isSubmit() && (operationResult == null || !operationResult.isStatus())){
                logger.info("-----> 流程提交失败，将isprocessing恢复为0：requestId = {},nodeId ={} ,userid = {}",requestId,nodeId,user.getUserId());
                int update = operateDao.autoApproveFailRestOperate(requestId,user.getUserId(),nodeId,user.getTenantKey(),LocalDateTime.now());
                // The event goes out only when at least one operate row was reset; it carries the
                // request id, the user and one modify entry holding just the user id.
                if(update > 0 ){
                    RequestOperateModifyDataEntity operateModify = new RequestOperateModifyDataEntity();
                    operateModify.setUserId(user.getUserId());

                    RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
                    operateEventData.setRequestId(requestId);
                    operateEventData.setUser(user);
                    operateEventData.getOperateModifyData().add(operateModify);
                    flowExeEventDispatch.dispatch(WorkflowOperateEventType.ASYN_SUBMIT_END, operateEventData,null);
                }
            }

            // 流转成功后，删除nodeId对应的非会签数据；
            if(runtimeData.isCanFlowToNextNode() && operationResult != null && operationResult.isStatus()){
                // Taken only when the result is non-null and successful and the runtime data
                // allows flowing to the next node, so a failed submit never reaches the delete.
                LocalDateTime now = LocalDateTime.now();
                Integer count = flowQueueDao.delQueueByRequestNodeId(requestId, nodeId, user.getTenantKey(),now);
                logger.info("-----> 流程提交成功后，删除队列中的非会签数据：requestId = {},nodeId = {},userId = {},time = {},count = {}",
                        requestId,nodeId,user.getUserId(),now.format(DateTimeFormatter.ISO_DATE_TIME),count);
                // Returns false even though the delete ran, so false from this command does not by
                // itself mean an error.
                return false;
            }

            // 如果当前的操作是提交
            if(isSubmit()){
                // 队首的数据加入mq
                FlowQueueEntity flowQueue = flowQueueDao.findQueueTopOne(requestId, nodeId, user.getTenantKey());
                // Reached after a failed submit as well as after a successful one that stayed on
                // the node, so in both cases the first queued entry for the node is pushed.
                if(flowQueue != null){
                    addTask2Mq(flowQueue,requestId,nodeId);
                }
            }

        }catch (Exception e){
            logger.error("-----> 流程提交成功后，重试CMD执行异常：",e);
            return  false;
        }

        // true whenever no early exit or exception happened, whether or not a queue entry was
        // found.
        return true;
    }

    private boolean isSubmit() {
        return RequestOperateTypeEnum.SUBMIT.getSrc().equals(src);
    }

    private boolean isIntervention() {
        return RequestOperateTypeEnum.INTERVENTION.getSrc().equals(src);
    }

    /**
     * Rebuilds the queued request parameters from the stored JSON, marks them as a queue-task
     * submit and runs them as the entry's own user.
     */
    private void addTask2Mq(FlowQueueEntity flowQueue,Long requestId,Long nodeId) {
        String paramJson = flowQueue.getParamJson();
        RequestParamDataEntity paramEntity = JSONObject.parseObject(paramJson, RequestParamDataEntity.class);
        paramEntity.setFlowOperateSource(FlowOperateSourceEnum.QUEUE_TASK_SUBMIT);
        Long userId = flowQueue.getUserId();
        // The local user shadows the command's field; a queued user id that is null or 0 makes the
        // tenant's robot user run the task instead.
        WeaUser user = isNullOrZero(userId) ? RobotUtil.getRoboter(TenantUtil.getCurrentTenantKey()) : OrgUtil.getUser(userId);

        // The queue row is deleted only after addFlowTask returns, so an exception there reaches
        // execute's catch and the row stays queued.
        RequestFlowAsyncBean flowAsyncBean = new RequestFlowAsyncBean();
        flowAsyncBean.setRequestParam(paramEntity);
        flowAsyncBean.setUser(user);
        //加入MQ队列
        asyncFlowUtil.addFlowTask(flowAsyncBean);

        // 删除已加入MQ的队列数据
        flowQueueDao.delQueue(Arrays.asList(flowQueue.getId()), user.getTenantKey(),LocalDateTime.now());

        logger.info("-----> 流程提交成功后，队列中的任务加入MQ：requestId = {},nodeId = {},userId = {},queue_id = {}",requestId,nodeId,flowQueue.getUserId(),flowQueue.getId());
    }

    /**
     * Treats null the same as 0, so both missing and unset ids fail the checks.
     */
    private boolean isNullOrZero(Long num){
        return num == null ? true : num == 0L;
    }
}
