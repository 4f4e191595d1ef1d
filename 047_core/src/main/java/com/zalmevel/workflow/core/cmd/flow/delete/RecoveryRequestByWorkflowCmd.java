/*
 * Restores every request of the given workflows in the background. execute submits one pooled task
 * that loads the matching requests for the user's tenant. That task submits one more pooled task
 * per request, and each of those runs asynchronousEvent. The caller gets a success result
 * immediately. asynchronousEvent fires RESTORED_START, recovers form data for requests whose
 * delete type is 0, writes a log with type RECOVER and fires RESTORED_END.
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
 * 恢复请求
 */
@Deprecated
public class RecoveryRequestByWorkflowCmd extends AbstractCommand<RequestOperationResultEntity> {

    private static Logger logger = LoggerFactory.getLogger(RecoveryRequestByWorkflowCmd.class);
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
     * restore.
     */
    List<Long> workflowIds;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * The user supplies the tenant key for the query and the identity for every event, form-data
     * call and log entry. A null user fails inside the outer task at getTenantKey.
     */
    WeaUser user;

    /**
     * Unlike the delete command, there is no delete-type argument; the recovery path is fixed and
     * the log type is always RECOVER.
     */
    public RecoveryRequestByWorkflowCmd(List<Long> workflowIds, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(RecoveryRequestByWorkflowCmd.class.getName());

        this.cmdExecuteLog.getExeCmdData().put("workflowIds", workflowIds);
        this.cmdExecuteLog.getExeCmdData().put("user", user);
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // The query runs inside this pooled task, so execute itself performs no database read.
        ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "RecoveryRequestByWorkflowCmd", new LocalRunnable() {
            public void execute() throws Exception {
              // The dao receives the same delete-type filter values 0, 1 and 4 as the delete
              // command, so both commands select the same set of requests.
              List<Integer> deleteTypes = Arrays.asList(new Integer[] { Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(4) });
              List<RequestBaseInfoEntity> flowByWorkflowIds = RecoveryRequestByWorkflowCmd.this.requestBaseDao.findFlowByWorkflowIdsAndDeleteType(RecoveryRequestByWorkflowCmd.this.workflowIds, deleteTypes, RecoveryRequestByWorkflowCmd.this.user.getTenantKey());
              // Terminal info is read once on the outer task's thread and shared by every
              // per-request task as event params.
              Map<String, Object> terminalInfo = RequestParamUtil.getTerminalInfo();
              for (RequestBaseInfoEntity requestBaseInfoEntity : flowByWorkflowIds) {
                // Null entries from the query are skipped rather than submitted.
                if (requestBaseInfoEntity == null)
                  continue; 
                // The enhanced-for variable is effectively final, so each task captures its own
                // entity from that iteration.
                LocalRunnable asynchronousEventTask = new LocalRunnable() {
                    public void execute() throws Exception {
                      RecoveryRequestByWorkflowCmd.this.asynchronousEvent(requestBaseInfoEntity, terminalInfo);
                    }
                  };
                ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "RecoveryRequestByWorkflowCmd-asynchronousEvent", asynchronousEventTask);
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
     * Runs on a pool thread for a single request. Listeners receive operate type LOGIC_DELETE here
     * too, so only the RESTORED_START and RESTORED_END event types tell recovery apart from
     * deletion.
     */
    final void asynchronousEvent(RequestBaseInfoEntity requestBaseInfoEntity, Map<String, Object> params) {
        RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
        operateEventData.setRequestId(requestBaseInfoEntity.getRequestId());
        operateEventData.setRequestBaseInfo(requestBaseInfoEntity);
        operateEventData.setOperateType(RequestOperateTypeEnum.LOGIC_DELETE);
        operateEventData.setUser(this.user);
        operateEventData.setWorkflowId(requestBaseInfoEntity.getWorkflowId());
        // This call differs from the delete command's only in the boolean argument (true here).
        // Current nodes are fetched before RESTORED_START, so both events carry the same node
        // list.
        List<WfpNodeEntity> currentNodeList = CommandExecutorUtil.execute(new GetCurrentNodeEntityCmd(requestBaseInfoEntity.getRequestId(), this.user, 0L, true, operateEventData));
        operateEventData.setReqCurrentNodes(currentNodeList);
        // 1 恢复开始事件
        this.flowExeEventDispatch.dispatch(WorkflowOperateEventType.RESTORED_START, operateEventData, params);
        // 2 恢复表单数据
        if (requestBaseInfoEntity.getDeleteType() == 0) {
            // Form data is recovered only when the request's delete type equals 0. Requests loaded
            // with type 1 or 4 get no form-data call but still get the log entry and both events.
            this.wfcRelateFormDataUtil.recoverFormData(requestBaseInfoEntity.getRequestId(), user);
        }

        // 插入恢复日志
        deleteLogUtil.insertDeleteLog(requestBaseInfoEntity, RequestDeleteTypeEnum.RECOVER, user);

        // 4 恢复结束事件
        this.flowExeEventDispatch.dispatch(WorkflowOperateEventType.RESTORED_END, operateEventData, params);
    }
}
