/*
 * Deletes workflow requests, one at a time or as a batch, and wraps each deletion in DELETE_START
 * and DELETE_END events. For each request it loads the base info for the user's tenant and
 * dispatches DELETE_START. It then runs DeleteRequestCmd through CommandExecutorUtil with the id
 * and delete type, and dispatches DELETE_END only if the command reports success. Exceptions are
 * logged and counted as failure rather than propagated.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.flow.DeleteRequestCmd;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程表单 删除流程工具类
 *
 */
@Component
public class RequestDeleteUtil {

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Dispatches the DELETE_START and DELETE_END events that bracket each deletion.
     */
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;

    @Autowired
    private RequestCommonUtil requestCommonUtil;


    /**
     * Returns how many deletions succeeded; for example, with three ids where the second throws,
     * the result is at most 2, and an empty set gives 0.
     */
    public int batchDeleteRequest (Set<String> requestIds, RequestDeleteTypeEnum deleteTypeEnum ,WeaUser user) {
        int successNum = 0;
        for (String requestid : requestIds) {
            long requestId = DataTransUtil.getLongValue(requestid);
            //加入分库分表分库key
            RequestShardingTableUtil.addSharingKey(requestId);
            // The try covers a single id, so an exception only logs and the loop goes on with the
            // next request.
            try {
                Map<String, Object> params = new HashMap<>();
                RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
                operateEventData.setUser(user);
                operateEventData.setRequestId(requestId);
                // Base info is loaded before DELETE_START, so listeners and the command see the
                // request as it was before deletion.
                operateEventData.setRequestBaseInfo(requestCommonUtil.getRequestByRequestId(requestId, user.getTenantKey()));
                flowExeEventDispatch.dispatch(WorkflowOperateEventType.DELETE_START, operateEventData, null);
                params.put("requestId", requestId);
                // The type is resolved again from its code and passed to the command alongside the
                // id.
                params.put("deleteType", RequestDeleteTypeEnum.getRequestDeleteTypeEnum(deleteTypeEnum.getCode()));
                RequestOperationResultEntity operationResultEntity = CommandExecutorUtil.execute(new DeleteRequestCmd(params, user, operateEventData));
                // Only a successful command is counted and followed by DELETE_END.
                if (operationResultEntity.isStatus()) {
                    successNum++;
                    flowExeEventDispatch.dispatch(WorkflowOperateEventType.DELETE_END, operateEventData, null);
                }
            }catch (Exception e) {
                logger.error("err",e);
            }
        }
        return successNum;

    }

    /**
     * Same sequence as one pass of the batch loop, but it returns the command status instead of
     * counting.
     */
    public boolean deleteRequest(long requestId, RequestDeleteTypeEnum deleteTypeEnum ,WeaUser user) {
        // Created up front so the catch block can set a false status even if the exception comes
        // before the command result is assigned.
        RequestOperationResultEntity operationResultEntity = new RequestOperationResultEntity();
        try {
            Map<String, Object> params = new HashMap<>();
            RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
            operateEventData.setUser(user);
            operateEventData.setRequestId(requestId);
            operateEventData.setRequestBaseInfo(requestCommonUtil.getRequestByRequestId(requestId, user.getTenantKey()));
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.DELETE_START,operateEventData,null);
            params.put("requestId", requestId);
            params.put("deleteType", RequestDeleteTypeEnum.getRequestDeleteTypeEnum(deleteTypeEnum.getCode()));
            operationResultEntity = CommandExecutorUtil.execute(new DeleteRequestCmd(params,user,operateEventData));
            if (operationResultEntity.isStatus()) {
                flowExeEventDispatch.dispatch(WorkflowOperateEventType.DELETE_END,operateEventData,null);
            }
        }catch (Exception e) {
                logger.error("err",e);
            // Any exception yields false, including one thrown by the DELETE_END dispatch after
            // the command itself has succeeded.
            operationResultEntity.setStatus(false);
        }

        return operationResultEntity.isStatus();
    }
}
