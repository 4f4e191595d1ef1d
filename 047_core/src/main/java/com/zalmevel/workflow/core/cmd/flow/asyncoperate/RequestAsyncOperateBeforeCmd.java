/*
 * Prepares an asynchronous submit. It finds the current user's operate rows on the request that
 * belong to one node, records an in-execution async log entry listing them, marks those rows as
 * processing and dispatches the ASYN_SUBMIT_START event. The node comes from the request
 * parameters or, when unknown, from the first qualifying operate row, and it is written back into
 * the parameters. A null return means no qualifying operate was found and nothing was written.
 */
package com.zalmevel.workflow.core.cmd.flow.asyncoperate;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncSubmitStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.dao.flow.AsyncOperateLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestAsyncOperateBeforeCmd extends AbstractCommand<RequestAsyncOperateLogEntity> {

    private static Logger logger = LoggerFactory.getLogger(RequestAsyncOperateBeforeCmd.class);

    private RequestParamDataEntity requestParam;

    @Autowired
    OperateDao operateDao;

    @Autowired
    AsyncOperateLogDao asyncOperateLogDao;

    @Autowired
    private WorkflowExeEventDispatch workflowExeEventDispatchImpl;

    public RequestAsyncOperateBeforeCmd(RequestParamDataEntity requestParam, WeaUser user) {
        this.requestParam = requestParam;
        this.user = user;
    }

    @Override
    public RequestAsyncOperateLogEntity execute(CommandContext commandContext) {
        List<Long> operateIds = new ArrayList<>();
        long userCurrentNodeId = requestParam.getUserCurrentNodeId();
        long requestId = requestParam.getRequestId();
        // The node counts as known when its id is positive or NodeUtil.isFree accepts it;
        // otherwise any operate row may fix the node.
        boolean nodeExists =  NodeUtil.isFree(userCurrentNodeId) || userCurrentNodeId >0;
        // Rows come ordered by weight, so when the node is unknown the qualifying row with the
        // first weight decides it.
        List<OperateEntity> userAllOperateList = operateDao.getUserAllOperateOrderByWeight(requestId, user.getUserId(), TenantUtil.getCurrentTenantKey());
        for (OperateEntity operate : userAllOperateList) {
            // Only rows where the user is the node operator, the acting agent or the agented
            // operator qualify. Example: with node -1 not free and rows (node 5, operator), (node
            // 7, operator), (node 5, agented), the first row pins node 5, the second is skipped,
            // and the ids of the first and third rows are collected.
            if ((!nodeExists || operate.getNodeId() == userCurrentNodeId)
                    && (operate.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR || operate.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT || operate.getIsRemark() == OperateRemarkEnum.OPERATED_BE_AGENT) ) {
                userCurrentNodeId = operate.getNodeId();
                nodeExists = true;
                operateIds.add(operate.getId());
                // Writes the resolved node back into the request parameters passed in, so any
                // holder of the same object sees it.
                requestParam.setUserCurrentNodeId(userCurrentNodeId);
            }
        }

        // No qualifying row means there is nothing to run asynchronously, so no log is written and
        // null is returned.
        if (operateIds.size() == 0) {
            return null;
        }
        // 创建异步表数据
        RequestAsyncOperateLogEntity asyncOperateLog = new RequestAsyncOperateLogEntity();
        asyncOperateLog.setId(IdGenerator.generate());
        asyncOperateLog.setRequestId(requestId);
        asyncOperateLog.setNodeId(userCurrentNodeId);
        asyncOperateLog.setUserId(user.getUserId());
        asyncOperateLog.setStatus(RequestAsyncSubmitStatusEnum.IN_EXECUTION);
        RequestAsyncTypeEnum asyncType = requestParam.getAsyncType();
        if (asyncType == null) {
            asyncType = RequestAsyncTypeEnum.SINGLE;
        }
        asyncOperateLog.setType(asyncType);
        // Operate ids are stored as one comma-separated string, for example 101,102.
        asyncOperateLog.setOperateIds(StringUtils.join(operateIds, ","));
        asyncOperateLog.setCreateTime(DateTimeUtil.getCurrentDate());
        asyncOperateLog.setCreator(user.getUserId());
        asyncOperateLog.setTenantKey(TenantUtil.getCurrentTenantKey());
        try {
            // The insert, the processing update and the event dispatch share one try block. If any
            // of them throws, the error is logged, autoApproveFailRestOperate is called for this
            // request, user and node, and the built entity is returned anyway.
            asyncOperateLogDao.insert(asyncOperateLog);
            operateDao.updateProcessing(requestId, operateIds, LocalDateTime.now(), user.getTenantKey());
            logger.info("RequestAsyncOperateBeforeCmd updateInfo requestId:{},operateIds:{}",requestId, JSON.toJSONString(operateIds));
            RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
            operateEventData.setRequestId(requestParam.getRequestId());
            operateEventData.setUser(user);
            RequestOperateModifyDataEntity operateModify = new RequestOperateModifyDataEntity();
            operateModify.setUserId(user.getUserId());
            operateEventData.getOperateModifyData().add(operateModify);
            workflowExeEventDispatchImpl.dispatch(WorkflowOperateEventType.ASYN_SUBMIT_START, operateEventData,null);
        } catch (Exception e) {
            logger.error(" RequestAsyncOperateBeforeCmd error requestId:{},userId:{}",requestId, user.getUserId(),e);
             operateDao.autoApproveFailRestOperate(requestId,user.getUserId(),userCurrentNodeId,user.getTenantKey(),LocalDateTime.now());
            logger.info("RequestAsyncOperateBeforeCmd error rollback requestId:{},operateIds:{}",requestId, JSON.toJSONString(operateIds));
        }
        return asyncOperateLog;
    }
}
