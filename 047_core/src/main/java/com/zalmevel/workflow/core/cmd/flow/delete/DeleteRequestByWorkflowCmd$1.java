package com.zalmevel.workflow.core.cmd.flow.delete;

import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Loads the requests of the command's workflows whose delete type is 0, 1 or 4, within the user's
 * tenant. It then hands each request to the WORKFLOW pool as its own task.
 */
class DeleteRequestByWorkflowCmd$1 extends LocalRunnable {
  final DeleteRequestByWorkflowCmd deleteCmd;

  DeleteRequestByWorkflowCmd$1(final DeleteRequestByWorkflowCmd deleteCmd) {
    this.deleteCmd = deleteCmd;
  }
  
  public void execute() throws Exception {
    List<Integer> deleteTypes = Arrays.asList(new Integer[] { Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(4) });
    List<RequestBaseInfoEntity> flowByWorkflowIds = this.deleteCmd.requestBaseDao.findFlowByWorkflowIdsAndDeleteType(this.deleteCmd.workflowIds, deleteTypes, this.deleteCmd.user.getTenantKey());
    // Terminal info is read once here, on the submitting thread. The same map is passed to every
    // per-request task.
    Map<String, Object> terminalInfo = RequestParamUtil.getTerminalInfo();
    for (RequestBaseInfoEntity requestBaseInfoEntity : flowByWorkflowIds) {
      // Null entries in the query result are skipped.
      if (requestBaseInfoEntity == null)
        continue; 
      LocalRunnable asynchronousEventTask = new LocalRunnable() {
          public void execute() throws Exception {
            DeleteRequestByWorkflowCmd$1.this.deleteCmd.asynchronousEvent(requestBaseInfoEntity, terminalInfo);
          }
        };
      // Each request is processed in a separate pool task, so the loop does not wait for one
      // request to finish before submitting the next.
      ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "DeleteRequestByWorkflowCmd-asynchronousEvent", asynchronousEventTask);
    } 
  } }
