/*
 * Decides whether a submit action should be treated as already queued. It returns true only when
 * the flow queue table holds rows for the request and the user's current node in the tenant.
 * Operations other than submit, submissions whose source is the queue task itself, and cases
 * without a user id, request id or node id all return false before the query runs. A positive
 * result is also logged at the configured log level.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.FlowQueueDao;
import com.zalmevel.workflow.core.util.flow.log.RequestWriteLogUtil;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 校验队列待办/流程提交
 */
public class CheckQueueSubmitTaskCmd extends AbstractCommand<Boolean> {

    /**
     * Passed to the log util so that entries written there carry this class's logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(CheckQueueSubmitTaskCmd.class);

    private RequestRuntimeDataEntity runtimeData;

    @Resource
    private FlowQueueDao flowQueueDao;

    @Resource
    private RequestWriteLogUtil requestWriteLogUtil;

    public CheckQueueSubmitTaskCmd(RequestRuntimeDataEntity runtimeData, WeaUser user) {
        this.runtimeData = runtimeData;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A missing user or a user id of 0 leaves nothing to key the lookup on, so the answer is
        // false.
        if(user == null || isNullOrZero(user.getUserId())) {
            return false;
        }
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        // Only submit operations are checked, matched by comparing the src string.
        if (!RequestOperateTypeEnum.SUBMIT.getSrc().equals(requestParamData.getSrc())) {
            return false;
        }
        // Submissions whose source is the queue task itself return false, so only submits from
        // other sources are matched against the queue.
        if (FlowOperateSourceEnum.QUEUE_TASK_SUBMIT == requestParamData.getFlowOperateSource()) {
            return false;
        }
        Long requestId = runtimeData.getRequestId();
        Long nodeId = null;
        // The runtime request id is used first; the parameter's request id is used only when the
        // runtime one is null or 0.
        if(isNullOrZero(requestId))
            requestId = requestParamData.getRequestId();
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        if(userCurrentNode != null) {
            nodeId = userCurrentNode.getId();
        }
        // Both keys must be non-zero. For example, runtime data with no current node gives a null
        // node id and returns false.
        if(isNullOrZero(requestId) || isNullOrZero(nodeId)) {
            return false;
        }

        //从flowQueue表中查询是否有数据
        List<Long> queueTaskId = this.flowQueueDao.findQueue(requestId, nodeId, user.getTenantKey());
        // One or more queue rows count as queued.
        boolean isAddQueue = queueTaskId.size() > 0;
        if (isAddQueue) {
            requestWriteLogUtil.writeLogByCongfigLevel(logger, "-----> CheckQueueSubmitTaskCmd flowQueue有数据存在 requestId:{},nodeId = {},user:{},tenantKey:{}",requestId,nodeId,user.getUserName(),user.getTenantKey());
        }
        return isAddQueue;
    }

    /**
     * 判断是否为空或0
     */
    private boolean isNullOrZero(Long num) {
        // Treats null and 0 alike, so unset ids and zero ids take the same early-return path.
        return num == null ? true : num == 0;
    }
}
