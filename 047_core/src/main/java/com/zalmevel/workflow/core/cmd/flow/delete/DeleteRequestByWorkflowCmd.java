/*
 * Deletes every request of the given workflows in the background. execute submits one pooled task
 * that loads the matching requests for the user's tenant. That task then submits one more pooled
 * task per request, and each of those runs asynchronousEvent. The caller gets a success result
 * built right away. asynchronousEvent fires DELETE_START, removes form data as
 * requestDeleteTypeEnum selects, writes a delete log and fires DELETE_END, in that order. The
 * fields set by the constructor are shared by all those tasks.
 */
package com.zalmevel.workflow.core.cmd.flow.delete;

import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.flow.view.GetCurrentNodeEntityCmd;
import com.zalmevel.workflow.core.dao.delete.RequestDeleteDao;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.util.flow.RequestDeleteLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;

/**
 * 按工作流删除请求
 */

@Deprecated
public class DeleteRequestByWorkflowCmd extends AbstractCommand<RequestOperationResultEntity> {

    private static Logger logger = LoggerFactory.getLogger(DeleteRequestByWorkflowCmd.class);
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    RequestDeleteDao requestDeleteDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    WfcRelateFormDataUtil wfcRelateFormDataUtil;
    @Autowired
    RequestDeleteLogUtil deleteLogUtil;
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    /**
     * These workflow ids are passed unchanged to the dao query that picks which requests to
     * delete; only requests of these workflows are touched.
     */
    List<Long> workflowIds;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * This chooses the form-data removal for each request and is also written into each delete
     * log. A value other than the three handled cases skips form data, but the log and both events
     * still happen.
     */
    RequestDeleteTypeEnum requestDeleteTypeEnum;

    /**
     * The user supplies the tenant key for the query and the identity for every event, form-data
     * call and log entry. A null user fails inside the outer task at getTenantKey, not in execute.
     */
    WeaUser user;

    /**
     * workflowIds and user are recorded in the command's execute log data; requestDeleteTypeEnum
     * is not recorded there.
     */
    public DeleteRequestByWorkflowCmd(List<Long> workflowIds, WeaUser user, RequestDeleteTypeEnum requestDeleteTypeEnum) {
        this.workflowIds = workflowIds;
        this.user = user;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(DeleteRequestByWorkflowCmd.class.getName());
        this.requestDeleteTypeEnum = requestDeleteTypeEnum;

        this.cmdExecuteLog.getExeCmdData().put("workflowIds", workflowIds);
        this.cmdExecuteLog.getExeCmdData().put("user", user);
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // The query itself runs inside this pooled task, not directly in execute, so execute does
        // no database read of its own.
        ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "DeleteRequestByWorkflowCmd", new LocalRunnable() {
            public void execute() throws Exception {
              // The dao receives delete-type filter values 0, 1 and 4, so requests with any other
              // delete type are not loaded and stay untouched.
              List<Integer> deleteTypes = Arrays.asList(new Integer[] { Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(4) });
              List<RequestBaseInfoEntity> flowByWorkflowIds = DeleteRequestByWorkflowCmd.this.requestBaseDao.findFlowByWorkflowIdsAndDeleteType(DeleteRequestByWorkflowCmd.this.workflowIds, deleteTypes, DeleteRequestByWorkflowCmd.this.user.getTenantKey());
              // Terminal info is read once per batch on the outer task's thread. The same map is
              // then handed to every per-request task as the event params.
              Map<String, Object> terminalInfo = RequestParamUtil.getTerminalInfo();
              for (RequestBaseInfoEntity requestBaseInfoEntity : flowByWorkflowIds) {
                // Null entries from the query are skipped rather than submitted.
                if (requestBaseInfoEntity == null)
                  continue; 
                // The enhanced-for variable is effectively final, so each task captures its own
                // entity from that iteration.
                LocalRunnable asynchronousEventTask = new LocalRunnable() {
                    public void execute() throws Exception {
                      DeleteRequestByWorkflowCmd.this.asynchronousEvent(requestBaseInfoEntity, terminalInfo);
                    }
                  };
                ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "DeleteRequestByWorkflowCmd-asynchronousEvent", asynchronousEventTask);
              } 
            }
        });
        // The result is built without waiting for or inspecting the submitted work. It reports
        // success even when no request matched.
        RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);
        requestOperationResultEntity.setStatus(true);
        return requestOperationResultEntity;
    }

    /**
     * Runs on a pool thread for a single request. Example: COMPLETE_DELETE calls
     * completeDeleteFormData, while LOGIC_DELETE and WORKFLOW_DELETE call deleteFormData. Then
     * insertDeleteLog records the chosen type and DELETE_END fires with the same event data and
     * params as DELETE_START.
     */
    final void asynchronousEvent(RequestBaseInfoEntity requestBaseInfoEntity, Map<String, Object> params) {
        RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
        operateEventData.setRequestId(requestBaseInfoEntity.getRequestId());
        operateEventData.setRequestBaseInfo(requestBaseInfoEntity);
        operateEventData.setOperateType(RequestOperateTypeEnum.LOGIC_DELETE);
        operateEventData.setUser(this.user);
        operateEventData.setWorkflowId(requestBaseInfoEntity.getWorkflowId());
        // Current nodes are looked up before DELETE_START and before any form data is removed.
        // Listeners of both events therefore see the nodes as they were before deletion.
        List<WfpNodeEntity> currentNodeList = CommandExecutorUtil.execute(new GetCurrentNodeEntityCmd(requestBaseInfoEntity.getRequestId(), this.user, 0L, false, operateEventData));
        operateEventData.setReqCurrentNodes(currentNodeList);
        // 1 删除开始事件
        this.flowExeEventDispatch.dispatch(WorkflowOperateEventType.DELETE_START, operateEventData, params);
        // 2 删除表单数据
        switch (requestDeleteTypeEnum) {
            case LOGIC_DELETE: {
                this.wfcRelateFormDataUtil.deleteFormData(requestBaseInfoEntity.getRequestId(), user);
                break;
            }
            case COMPLETE_DELETE: {
                this.wfcRelateFormDataUtil.completeDeleteFormData(requestBaseInfoEntity.getRequestId(), user);
                break;
            }
            // WORKFLOW_DELETE removes form data the same way as LOGIC_DELETE. Within this method
            // the two differ only in the type passed to insertDeleteLog.
            case WORKFLOW_DELETE: {
                this.wfcRelateFormDataUtil.deleteFormData(requestBaseInfoEntity.getRequestId(), user);
            }
        }

        // 插入删除日志
        deleteLogUtil.insertDeleteLog(requestBaseInfoEntity, requestDeleteTypeEnum, user);
        // 4 删除结束事件
        this.flowExeEventDispatch.dispatch(WorkflowOperateEventType.DELETE_END, operateEventData, params);
    }
}
