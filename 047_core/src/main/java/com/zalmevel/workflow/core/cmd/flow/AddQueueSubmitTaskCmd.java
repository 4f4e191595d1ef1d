/*
 * Turns a user's submit into a stored flow queue record for parallel processing. When the
 * parameters come from QUEUE_TASK_SUBMIT, a queue record is added directly. Otherwise the user's
 * eligible operates at the current node are marked processing, a queue record is stored, and
 * ASYN_SUBMIT_START is dispatched. Failures in that second path are caught: the operates are
 * handed to autoApproveFailRestOperate and any queue record built is rolled back. runtimeData
 * supplies ids for the record and is flagged with setAddFlowQueue(true) when queuing succeeds.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.FlowQueueEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.dao.flow.FlowQueueDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 并行提交，把 operate 转为队列任务放入队列
 */
public class AddQueueSubmitTaskCmd extends AbstractCommand<RequestOperationResultEntity> {
    private static final Logger logger = LoggerFactory.getLogger(AddQueueSubmitTaskCmd.class);
    /**
     * Supplies the request id and current node for the queue record and receives the addFlowQueue
     * flag.
     */
    private RequestRuntimeDataEntity runtimeData;
    @Resource
    private FlowQueueDao flowQueueDao;

    @Resource
    private WorkflowExeEventDispatch flowExeEventDispatch;

    @Resource
    private OperateDao operateDao;

    public AddQueueSubmitTaskCmd(RequestRuntimeDataEntity runtimeData, WeaUser user) {
        this.runtimeData = runtimeData;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        // In queue-task mode, the operate lookup, the processing update and the ASYN_SUBMIT_START
        // event are all skipped.
        if (requestParamData != null
                && requestParamData.getFlowOperateSource() == FlowOperateSourceEnum.QUEUE_TASK_SUBMIT) {
            //队列任务模式
            flowQueueDao.addQueue(this.initFlowQueue(requestParamData));
            runtimeData.setAddFlowQueue(true);
            return returnAsyncResult(requestParamData);
        }
        //放入到任务队列中(先检查当前操作人是否有待办，有的话才放队列)
        List<Long> operateIds = new ArrayList<>();
        long userCurrentNodeId = requestParamData.getUserCurrentNodeId();
        long requestId = requestParamData.getRequestId();
        // The node counts as known when its id is positive or NodeUtil.isFree accepts it. If it is
        // not known, the first eligible operate decides the node.
        boolean nodeExists = NodeUtil.isFree(userCurrentNodeId) || userCurrentNodeId > 0;
        // A null from the DAO becomes an empty list, so the loop does nothing and the method
        // returns null below.
        List<OperateEntity> userAllOperateList = Optional.ofNullable(operateDao.getUserAllOperateOrderByWeight(requestId,
                user.getUserId(),
                TenantUtil.getCurrentTenantKey())).orElse(new ArrayList<>());
        for (OperateEntity operate : userAllOperateList) {
            // An operate is skipped when it sits on a node other than the known one, or when its
            // isRemark is not one of the three listed operator kinds. For example, with node 0 and
            // operates A at node 5 and B at node 7, both NODE_OPERATOR, A fixes node 5 and B is
            // skipped. This means only operates of the first eligible node are taken, in weight
            // order.
            if ((nodeExists && operate.getNodeId() != userCurrentNodeId)
                    || !(operate.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR
                    || operate.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT || operate
                    .getIsRemark() == OperateRemarkEnum.OPERATED_BE_AGENT)) {
                continue;
            }

            userCurrentNodeId = operate.getNodeId();
            nodeExists = true;
            operateIds.add(operate.getId());
            // The parameters keep the chosen node, and initFlowQueue falls back to it when
            // runtimeData has no current node.
            requestParamData.setUserCurrentNodeId(userCurrentNodeId);
        }
        // Nothing is written, and null is returned instead of a result entity.
        if(operateIds.size() == 0) {
            logger.info("-----> 提交任务应加入队列，但operateIds = 0 ,requestId = {},nodeId = {},userId = {}", requestId,userCurrentNodeId ,user.getUserId());
            return null;
        }
        // vo is created before the try so the catch can read its id. It is still this empty entity
        // if the processing update throws.
        FlowQueueEntity vo = new FlowQueueEntity();
        try {
            //将待办任务分配给processing
            operateDao.updateProcessing(requestId, operateIds, LocalDateTime.now(), user.getTenantKey());
            vo = this.initFlowQueue(requestParamData);
            flowQueueDao.addQueue(vo);
            //流程流转异步提交后触发相关的事件
            RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
            // The event carries the request id, and its modify data names the submitting user.
            operateEventData.setRequestId(requestParamData.getRequestId());
            operateEventData.setUser(user);

            RequestOperateModifyDataEntity operateModify = new RequestOperateModifyDataEntity();
            operateModify.setUserId(user.getUserId());
            operateEventData.getOperateModifyData().add(operateModify);

            //记录异步流程事件开始标记
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.ASYN_SUBMIT_START, operateEventData , null);
            //添加到队列成功
            runtimeData.setAddFlowQueue(true);
        }catch (Exception e){
            // When an exception is caught, addFlowQueue is never set to true on runtimeData.
            logger.error("-----> 多人流转提交，添加任务到DB异常：requestId = {} ,userId = {},userCurrentNodeId = {}", requestId, user.getUserId(), userCurrentNodeId ,e);
            // This is called with the request, user and node whose operates were just marked
            // processing.
            operateDao.autoApproveFailRestOperate(requestId, user.getUserId(), userCurrentNodeId, user.getTenantKey(), LocalDateTime.now());
            // The id is non-null and non-zero only after initFlowQueue has run. A failure inside
            // updateProcessing therefore triggers no queue rollback.
            if (vo.getId() != null && vo.getId() != 0) {
                flowQueueDao.rollbackQueue(vo.getId(), user.getTenantKey(),  LocalDateTime.now());
            }
        }

        // The async result is returned even after a caught exception.
        return returnAsyncResult(requestParamData);
    }

    private RequestOperationResultEntity returnAsyncResult(RequestParamDataEntity requestParamData) {
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setResultType(RequestOperationResultTypeEnum.ASYNC_SUBMIT);
        operationResult.setRequestId(requestParamData.getRequestId());
        operationResult.setStatus(true);
        return operationResult;
    }

    /**
     * Builds a queue record with a fresh generated id. The request id and node come from
     * runtimeData, with the parameters as a fallback: a request id of 0 or null takes the
     * parameters' request id, and a missing current node gives 0, which takes the parameters'
     * userCurrentNodeId.
     */
    private FlowQueueEntity initFlowQueue(RequestParamDataEntity requestParamData) {
        FlowQueueEntity vo = new FlowQueueEntity();
        vo.setId(IdGenerator.generate());
        vo.setRequestId(runtimeData.getRequestId());
        if(this.isNullOrZero(vo.getRequestId())) {
            vo.setRequestId(requestParamData.getRequestId());
        }
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        vo.setNodeId(userCurrentNode == null? 0L : userCurrentNode.getId());
        if(this.isNullOrZero(vo.getNodeId())) {
            vo.setNodeId(requestParamData.getUserCurrentNodeId());
        }

        vo.setUserId(user.getUserId());
        vo.setTimeStamp(System.currentTimeMillis());
        // DisableCircularReferenceDetect writes repeated references as full objects instead of
        // fastjson reference markers.
        vo.setParamJson(JSON.toJSONString(requestParamData, SerializerFeature.DisableCircularReferenceDetect));
        vo.setCreateTime(LocalDateTime.now());
        vo.setTenantKey(user.getTenantKey());
        return vo;
    }

    /**
     * Null and 0 are treated alike, and both trigger the fallbacks in initFlowQueue.
     */
    private boolean isNullOrZero(Long num) {
        if(num == null) return true;
        return num == 0L;
    }

}
